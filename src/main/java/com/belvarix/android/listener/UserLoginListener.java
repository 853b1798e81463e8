/*
 * No-argument callback signalling that the login status changed.
 */
package com.belvarix.android.listener;

public interface UserLoginListener {
	void onLoginStatusChanged();
}
