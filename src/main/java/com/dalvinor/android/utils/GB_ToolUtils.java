/*
 * Static helpers for Android screens: showing and hiding the soft keyboard for an EditText, making
 * a TextView bold, null and emptiness checks, and opening the install screen for an APK file. The
 * progress-dialog calls all forward to the GB_ProgressUtils object returned by getIntance, so they
 * share whatever dialog state that object keeps. lastObject relies on the null check; the other
 * helpers are independent of each other.
 */
package com.dalvinor.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.listeners.GB_OnProgressDialogCancelListener;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小工具对象
 *
 */
public class GB_ToolUtils {

    /**
     * 取消第一响应者(结束输入模式)
     *
     * @param activity
     * @param editText
     */
    public static void resignFirstResponder(Activity activity, EditText editText) {
        // The keyboard is hidden through the EditText's window token before focus is cleared; flag
        // 0 adds no extra hide conditions.
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }


    /**
     * 设置第一响应者(开始进入输入模式)
     *
     * @param activity
     * @param editText
     */
    public static void becomeFirstResponder(Activity activity, EditText editText) {
        // Focus is set up before showSoftInput because the input method opens for the focused
        // view; making the view focusable in touch mode lets requestFocusFromTouch succeed.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.requestFocusFromTouch();

        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 传入TextView对象设置字体加粗效果
     *
     * @param textView
     */
    public static void setBoldText(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * 获取列表内的最后一个对象
     *
     * @param list
     * @return
     */
    public static <T> T lastObject(List<T> list) {
        // A null list and an empty list both give null, as does a list whose last element is null,
        // so callers cannot tell these cases apart.
        if (GB_ToolUtils.isNull(list) || list.size() == 0) {
            return null;
        }

        return list.get(list.size() - 1);
    }

    /**
     * 判断对象是否为空
     *
     * @param object
     * @return
     */
    public static boolean isBlank(Object object) {
        if (isNull(object)) return true;

        // Only these four container types are checked for emptiness; any other non-null object,
        // for example an empty String "", counts as not blank.
        if (((object instanceof JSONArray) && ((JSONArray) object).length() == 0) ||
                ((object instanceof JSONObject) && ((JSONObject) object).length() == 0) ||
                ((object instanceof List) && ((List) object).size() == 0) ||
                ((object instanceof Map) && ((Map) object).size() == 0)) {
            return true;
        }

        return isNull(object);
    }

    public static boolean isNotBlank(Object object) {
        return !isBlank(object);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return !isNull(object);
    }


    /**
     * 执行Apk文件
     *
     * @param path     文件路径
     * @param exit     是否关闭程序
     * @param activity 上下文环境
     * @return
     */
    public static boolean runApk(String path, boolean exit, Activity activity) {
        File file = new File(path);
        // When nothing exists at the path, no intent is sent and false is returned.
        if (!file.exists()) {
            return false;
        }
        // 设置intent新的任务在activity的栈上运行如果已经存在直接使用
        final Intent intent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(GB_DalviNorStatic.getContext(), activity.getPackageName() + ".fileprovider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        }

        // startActivity throws ActivityNotFoundException when no app handles the intent.
        activity.startActivity(intent);

        // With exit true, the process ends right after the install screen is requested, so true is
        // returned only when exit is false.
        if (exit) {
            System.exit(0);
        }

        return true;
    }


    /**
     * 设置缺省等待显示对话框
     *
     * @param context
     */
    public static void showProgressDialog(Activity context) {
        // Shows the default dialog with no title, the message "正在加载" and no cancel listener.
        GB_ProgressUtils
                .getIntance()
                .showProgressDialog(null, "正在加载", null, context);
    }

    /**
     * 设置等待显示对话框
     *
     * @param title
     * @param message
     * @param activity
     */
    public static void showProgressDialog(String title, String message, Activity activity) {
        GB_ProgressUtils
                .getIntance()
                .showProgressDialog(title, message, null, activity);
    }

    public static void showProgressDialog(String title, String message, GB_OnProgressDialogCancelListener listener, Activity activity) {
        GB_ProgressUtils
                .getIntance()
                .showProgressDialog(title, message, listener, activity);
    }

    /**
     * Synchronized on the GB_ToolUtils class, so concurrent dismiss calls run one at a time.
     */
    public static synchronized void dismissProgressDialog() {
        GB_ProgressUtils
                .getIntance()
                .dismissProgressDialog();
    }

    public static boolean isShowing() {
        return GB_ProgressUtils
                .getIntance()
                .isShowing();
    }
}
