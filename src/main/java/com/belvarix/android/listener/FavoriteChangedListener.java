/*
 * No-argument callback interface for signalling that a favorite changed.
 */
package com.belvarix.android.listener;

public interface FavoriteChangedListener {
	void onFavoriteChanged();
}
