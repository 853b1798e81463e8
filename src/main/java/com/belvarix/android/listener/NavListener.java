/*
 * No-argument callback pair for taps on the right and left navigation controls.
 */
package com.belvarix.android.listener;

public interface NavListener {
	void onClickRight();

	void onClickLeft();
}
