/*
 * Keeps the app's activities in a list used as a stack, newest last, behind one lazily created
 * shared instance. Activities enter only through pushActivity. The pop methods walk from the top,
 * finishing and removing entries until a class match or an empty list stops them. Classes are
 * compared with getClass().equals, so a subclass never matches. exit adds a press-twice-to-quit
 * gate, and kill ends the process.
 */
package com.dalvinor.android.managers;

import android.app.Activity;
import android.content.Context;

import com.dalvinor.android.utils.GB_AlertUtils;

import java.util.ArrayList;
import java.util.List;

public class GH_ActivityManager {

    /**
     * Index 0 is the bottom of the stack; the last index is the top.
     */
    private List<Activity> activityStack = new ArrayList<>(); // 用于栈管理 Activity
    /**
     * Time of the last exit prompt; it starts at 0, so the first exit call always prompts.
     */
    private long time;// 退出应用
    private Activity mainActivity;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class loading keeps it to
     * one instance.
     */
    private static class LazyHolder {
        private static final GH_ActivityManager INSTANCE = new GH_ActivityManager();
    }

    public static final GH_ActivityManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * 返回当前活动的Activity
     */
    public Activity getActivity() {
        // Peeks at the top without removing it; an empty list gives null.
        if (this.getActivityStack() != null && this.getActivityStack().size() > 0) {
            return this.getActivityStack().get(this.getActivityStack().size() - 1);
        } else {
            return null;
        }
    }

    /**
     * 关闭当前活动的Activity
     */
    public void popActivity() {
        if (activityStack.size() > 0) {
            Activity activity = activityStack.remove(activityStack.size() - 1);
            if (null != activity) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭指定Activity
     */
    public void popActivity(Activity activity) {
        if (null != activity) {
            activity.finish();
            // Finishes the activity even if it is not in the list; remove(Object) drops only the
            // first equal entry.
            activityStack.remove(activity);
        }
    }

    /**
     * 从堆栈移除并返回当前活动的Activity
     */
    public Activity currentActivity() {
        // Removes the top entry without finishing it, unlike popActivity.
        if (activityStack.size() > 0) {
            return activityStack.remove(activityStack.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * 添加指定Activity到堆栈
     */
    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 弹出到指定的Activity
     */
    public void popToActivity(Class<?> objectClass) {
        // Example: with [Main, List, Detail] and List.class, Detail is finished and List stays on
        // top; with no match, every entry is finished.
        while (true) {
            Activity activity = null;
            if (activityStack.size() > 0) {
                activity = activityStack.get(activityStack.size() - 1);
            }
            if (activity == null) {
                break;
            }
            if (!activity.getClass().equals(objectClass)) {
                popActivity(activity);
            } else {
                break;
            }
        }
    }

    /**
     * 是否有Activity
     */
    public boolean hasActivity(Class<?> objectClass) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(objectClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 弹出到指定的Activity，并关闭该Activity
     */
    public void popPassActivity(Class<?> objectClass) {
        // Also finishes the match: [Main, List, Detail] with List.class leaves [Main].
        while (true) {
            Activity activity = null;
            if (activityStack.size() > 0) {
                activity = activityStack.get(activityStack.size() - 1);
            }
            if (activity == null) {
                break;
            }
            if (!activity.getClass().equals(objectClass)) {
                popActivity(activity);
            } else {
                popActivity(activity);
                break;
            }
        }
    }

    /**
     * 保存指定类型的Activity
     */
    public void saveActivity(Class<?> objectClass) {
        // Keeps only the topmost instance of objectClass. Once a match is on top, i becomes 1 and
        // every entry below it is popped, including other instances of that class. With [Main,
        // List, Detail] and List.class, Detail is popped, List is kept and Main is popped, leaving
        // [List]; with no match the list empties.
        Activity activity = null;
        int i = 0;
        while (true) {
            if (activityStack.size() > i) {
                activity = activityStack.get(activityStack.size() - i - 1);
            } else {
                return;
            }
            if (activity.getClass().equals(objectClass) && i == 0) {
                i = 1;
            } else {
                popActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finish() {
        // Removes each entry before finishing it, from the top down; null entries are just
        // dropped.
        while (true) {
            Activity activity = null;
            if (activityStack.size() > 0) {
                activity = activityStack.remove(activityStack.size() - 1);
            } else {
                break;
            }
            if (null != activity) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用程序
     */
    public void exit(Activity context) {
        // A press more than 1500 ms after the last prompt shows the prompt again. A press within
        // 1500 ms finishes only the given activity, not the stack.
        if (System.currentTimeMillis() - time > 1500) {
            GB_AlertUtils.alertMsgInContext("再按一下退出");
            time = System.currentTimeMillis();
        } else {
            context.finish();
        }
    }

    /**
     * 强制关闭应用
     */
    public void kill(Context context) {
        // The context argument is unused; this call ends the whole process.
        android.os.Process.killProcess(android.os.Process.myPid());//主动杀死程序,不干净
    }

    public List<Activity> getActivityStack() {
        // Returns the live list, so changes a caller makes alter this manager's stack.
        return activityStack;
    }

    public void setActivityStack(List<Activity> activityStack) {
        this.activityStack = activityStack;
    }


    public Activity getMainActivity() {
        return mainActivity;
    }


    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
