/*
 * Callback passing a set of integers that the tool view should change to.
 */
package com.belvarix.android.listener;

import java.util.Set;

public interface ToolListener {
	void onToolViewShouldChange(Set<Integer> tSet);
}
