/*
 * Single-method callback interface, called with no arguments to signal a book change.
 */
package com.belvarix.android.listener;

public interface BookChangedListener {
	void onBookChanged();
}
