/*
 * Runs one permission check at a time and queues the rest. checkPermission claims the current
 * slot, asks the system for the whole array when any permission is missing, and otherwise reports
 * onGranted at once. The activity must forward its onRequestPermissionsResult here: that records
 * the outcome in two JSON lists kept in shared preferences, posts onGranted or onDenied, frees the
 * slot and posts the next queued check. Without that call the slot stays taken and every later
 * check waits in the queue.
 */
package com.dalvinor.android.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.listeners.GH_OnPermissionGrantedListener;
import com.dalvinor.android.managers.GH_CallbackManager;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class GH_PermissionHepler extends GH_BaseHelper {

    /**
     * Key of the JSON list of permissions that came back granted; entries are appended and never
     * removed.
     */
    private static final String GH_PERMISSION_HEPLER = "GH_PERMISSION_HEPLER";
    // 记录所有申请过的权限
    private static final String GH_PERMISSION_FIRST = "GH_PERMISSION_FIRST";
    /**
     * Guards currentCheckPermissionBean and the queue.
     */
    private Object syncObj = new Object();
    /**
     * Non-null while a request is waiting for its result.
     */
    private CheckPermissionBean currentCheckPermissionBean;
    private List<CheckPermissionBean> checkPermissionBeanList = new ArrayList<>();

    public final static GH_PermissionHepler getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final GH_PermissionHepler INSTANCE = new GH_PermissionHepler();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both lists are appended without removing duplicates, so a permission granted twice is
        // stored twice.
        List<String> grantedPermissions = GB_SharedPreferenceUtils.hasString(GH_PERMISSION_HEPLER) ?
                GB_JsonUtils.getBeanList(GB_SharedPreferenceUtils.getStringForKey(GH_PERMISSION_HEPLER), String.class) : new ArrayList<String>();
        // Assumes grantResults matches permissions index for index.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permissions[i]);
            }
        }
        GB_SharedPreferenceUtils.setString(GH_PERMISSION_HEPLER, GB_JsonUtils.toJson(grantedPermissions));
        List<String> requestedPermissions = GB_SharedPreferenceUtils.hasString(GH_PERMISSION_FIRST) ?
                GB_JsonUtils.getBeanList(GB_SharedPreferenceUtils.getStringForKey(GH_PERMISSION_FIRST), String.class) : new ArrayList<String>();
        // Every permission in the result is recorded as requested, whether granted or not.
        for (int i = 0; i < permissions.length; i++) {
            requestedPermissions.add(permissions[i]);
        }
        GB_SharedPreferenceUtils.setString(GH_PERMISSION_FIRST, GB_JsonUtils.toJson(requestedPermissions));

        synchronized (syncObj) {
            // A result with another request code skips the listener but still frees the slot and
            // advances the queue.
            if (currentCheckPermissionBean != null && requestCode == REQUEST_TAKE_PERMISSION_CODE) {
                final GH_OnPermissionGrantedListener  listener = currentCheckPermissionBean.getListener();
                // onGranted only when every permission was granted; an interrupted request has no results.
                boolean granted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    // For example, results GRANTED and DENIED give false, so onDenied is posted.
                    granted = granted && grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    GH_CallbackManager.getInstance().post(()-> listener.onGranted());
                } else {
                    GH_CallbackManager.getInstance().post(()-> listener.onDenied());
                }
            }
            currentCheckPermissionBean = null;
            if (checkPermissionBeanList.size() > 0) {
                CheckPermissionBean bean = checkPermissionBeanList.remove(0);
                // The next check is posted rather than run here; if another call claims the slot
                // first, this one is queued again at the end.
                GH_CallbackManager.getInstance().post(()-> checkPermission(bean.getPermissions(), bean.getActivity(), bean.getListener()));
            }
        }

    }

    /**
     * Empty input gives true. A permission counts as held when the system grants it or when it is
     * in the requested list, so one that was requested and denied still counts.
     */
    public boolean hasPermission(String[] permissions) {
        boolean result = true;
        List<String> permissionCache = GB_SharedPreferenceUtils.hasString(GH_PERMISSION_FIRST) ?
                GB_JsonUtils.getBeanList(GB_SharedPreferenceUtils.getStringForKey(GH_PERMISSION_FIRST), String.class) : new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            // Needs welcomeToDalviNor to have run, as getContext returns null before that.
            int permissionCheck  = ActivityCompat.checkSelfPermission(GB_DalviNorStatic.getContext(), permissions[i]);
            if (result && (permissionCheck == PackageManager.PERMISSION_GRANTED || permissionCache.indexOf(permissions[i]) > -1)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * A null array calls onGranted straight away without queuing, so listener must then be
     * non-null.
     */
    public void checkPermission(final String[] permissions, Activity activity, GH_OnPermissionGrantedListener listener) {
        if (permissions == null) {
            listener.onGranted();
            return;
        }
        synchronized (syncObj){
            CheckPermissionBean bean = new CheckPermissionBean();
            bean.setPermissions(permissions);
            bean.setActivity(activity);
            bean.setListener(listener);

            // A busy slot means the request waits in the queue and gets no callback until a result
            // frees the slot.
            if (currentCheckPermissionBean == null) {
                currentCheckPermissionBean = bean;
            } else {
                checkPermissionBeanList.add(bean);
                return;
            }

            // 检查是否取得授权
            for (int i = 0; i < permissions.length; i++) {
                // A permission in the stored granted list is still checked with the system, as the
                // user may have revoked it since.
                if (GB_SharedPreferenceUtils.hasString(GH_PERMISSION_HEPLER)) {
                    boolean isHas = GB_JsonUtils.getBeanList(GB_SharedPreferenceUtils.getStringForKey(GH_PERMISSION_HEPLER), String.class)
                            .indexOf(permissions[i])  > -1
                            && ActivityCompat.checkSelfPermission(GB_DalviNorStatic.getContext(), permissions[i]) == PackageManager.PERMISSION_GRANTED;
                    if (isHas) {
                        continue;
                    }
                }

                int permissionCheck  = ActivityCompat.checkSelfPermission(GB_DalviNorStatic.getContext(), permissions[i]);

                // The whole array is requested, including permissions already granted, and the
                // bean stays current until onRequestPermissionsResult.
                if (permissionCheck  != PackageManager.PERMISSION_GRANTED) {
                    // 没有授权
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_TAKE_PERMISSION_CODE);
                    return;
                }
            }

            // 返回结果
            currentCheckPermissionBean = null;

            // Every permission passed, so the slot was freed just above and onGranted runs on the
            // calling thread.
            if (listener != null) {
                listener.onGranted();
            }
        }
    }

    /**
     * Holds one call's arguments while it is current or queued.
     */
    private class CheckPermissionBean {
        private String[] permissions;
        private Activity activity;
        private GH_OnPermissionGrantedListener  listener;

        public String[] getPermissions() {
            return permissions;
        }

        public void setPermissions(String[] permissions) {
            this.permissions = permissions;
        }

        public Activity getActivity() {
            return activity;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        public GH_OnPermissionGrantedListener getListener() {
            return listener;
        }

        public void setListener(GH_OnPermissionGrantedListener listener) {
            this.listener = listener;
        }
    }
}
