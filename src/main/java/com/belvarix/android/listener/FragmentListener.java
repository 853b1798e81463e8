/*
 * Callback that receives the BaseFragment instance that has just been added.
 */
package com.belvarix.android.listener;

import com.belvarix.android.fragment.BaseFragment;

public interface FragmentListener {

	public void onFragmentAdded(BaseFragment baseFragment);
}
