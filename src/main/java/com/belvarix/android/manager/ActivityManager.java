/*
 * Keeps a process-wide list of open activities, newest on top, and finishes them one at a time,
 * down to a class, or all at once. Activities enter through pushActivity. The popTo, popPass and
 * save methods repeatedly take the top element and hand it to popActivity(Activity), which
 * finishes it and drops it from the list, until their stop condition holds. The exit method turns
 * two calls within 1.5 seconds into finishing every activity.
 */
package com.belvarix.android.manager;

import android.app.Activity;
import android.content.Context;

import com.dalvinor.android.utils.GB_AlertUtils;
import com.belvarix.android.MainActivity;
import com.belvarix.android.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
	private static ActivityManager instance = null;
	private MainActivity mainActivity;
	/**
	 * Static, so it is shared by every instance and by the static getter and setter; each
	 * constructor call replaces it with a new empty list.
	 */
	private static List<Activity> activityStack;
	/**
	 * Time of the last exit prompt in milliseconds; it starts at 0, so the first exit call always
	 * prompts instead of finishing.
	 */
	private long time;

	public static ActivityManager getInstance() {
		if (instance == null) {
			synchronized (ActivityManager.class) {
				if (instance == null) {
					instance = new ActivityManager();
				}
			}
		}
		return instance;
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public ActivityManager() {
		activityStack = new ArrayList<Activity>();
	}

	public void popActivity() {
		if (activityStack.size() > 0) {
			Activity activity = activityStack.remove(activityStack.size() - 1);
			if (activity != null) {
				activity.finish();
			}
		}
	}

	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}

	}

	public Activity currentActivity() {
		if (activityStack.size() > 0) {
			return activityStack.get(activityStack.size() - 1);
		}
		return null;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Matches by exact class, not subclass; if no activity matches, the loop pops until the list
	 * is empty.
	 */
	public void popToActivity(Class<?> cls) {
		while (true) {
			Activity currtentActivity = null;
			if (activityStack.size() > 0) {
				currtentActivity = activityStack.get(activityStack.size() - 1);
			}
			if (currtentActivity == null) {
				break;
			}
			if (currtentActivity.getClass().equals(cls)) {

				break;
			}
			popActivity(currtentActivity);
		}
	}

	public boolean hasActivity(Class<?> cls) {
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Like popToActivity, but the matching activity is finished as well.
	 */
	public void popPassActivity(Class<?> cls) {
		while (true) {
			Activity currtentActivity = null;
			if (activityStack.size() > 0) {
				currtentActivity = activityStack.get(activityStack.size() - 1);
			}
			if (currtentActivity == null) {
				break;
			}
			if (currtentActivity.getClass().equals(cls)) {
				popActivity(currtentActivity);
				break;
			}
			popActivity(currtentActivity);
		}
	}

	public void saveActivity(Class<?> cls) {
		boolean one = false;
		// i counts activities kept at the top; a popped activity leaves the list, so the same
		// index then points at the next one down. Example: [A,B,C] with cls B pops C, keeps B,
		// pops A, leaving [B].
		for (int i = 0; activityStack.size() > i;) {
			Activity activity = activityStack.get(activityStack.size() - i - 1);
			if (activity.getClass().equals(cls) && !one) {
				one = true;
				i++;
				continue;
			}
			popActivity(activity);
		}
	}

	public void finish() {
		while (activityStack.size() > 0) {
			Activity activity = activityStack.remove(activityStack.size() - 1);
			if (activity != null) {
				activity.finish();
			}
		}
	}

	public void exit(Context context) {
		if (System.currentTimeMillis() - time > 1500d) {
			GB_AlertUtils.alertMsgInContext(context.getString(R.string.text_zaianyicituichu));
			time = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	public static List<Activity> getActivityStack() {
		return activityStack;
	}

	public static void setActivityStack(List<Activity> activityStack) {
		ActivityManager.activityStack = activityStack;
	}

}
