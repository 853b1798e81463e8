/*
 * No-argument callback for a single user click action.
 */
package com.belvarix.android.listener;

public interface UserActionListener {
	void onClick();
}
