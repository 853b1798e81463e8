/*
 * Small view helpers: thin wrappers that add and remove global layout listeners on a view's tree
 * observer, and a poller that waits on the main looper until a fragment is attached and has a view
 * before calling back.
 */
package com.belvarix.android.utils;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belvarix.android.fragment.BaseFragment;
import com.belvarix.android.listener.FragmentListener;

public class UIUtils {

	private static final long WAIT_STEP_MS = 50;

	public static void addOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}

	public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}

	/**
	 * Calls the listener on the UI thread once the fragment is added and has its view. A committed
	 * transaction runs later, so this checks again every 50 ms; it gives up when the activity is
	 * finishing.
	 */
	public static void waitFragmentAdded(final BaseFragment fragment, final Activity activity, final FragmentListener listener) {
		// The handler is bound to the activity's main looper, so every check and the listener call
		// run on the UI thread wherever this is called from.
		final Handler handler = new Handler(activity.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				if (fragment.isAdded() && fragment.getView() != null) {
					listener.onFragmentAdded(fragment);
				} else {
					// The same Runnable re-posts itself, so polling goes on until the fragment is
					// ready or the activity is finishing.
					handler.postDelayed(this, WAIT_STEP_MS);
				}
			}
		});
	}
}
