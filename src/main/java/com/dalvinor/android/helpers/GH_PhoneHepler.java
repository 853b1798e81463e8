package com.dalvinor.android.helpers;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dalvinor.android.listeners.GH_HelperListener;
import com.dalvinor.android.listeners.GH_OnPermissionGrantedListener;

public class GH_PhoneHepler extends GH_BaseHelper {

    public final static GH_PhoneHepler getInstance() {
        return GH_PhoneHepler.LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final GH_PhoneHepler INSTANCE = new GH_PhoneHepler();
    }

    public void takePhoneNum(Activity activity, final GH_HelperListener<String> listener) {
        // Fetched before the check so the callback can use it whenever it fires.
        final TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        GH_PermissionHepler.getInstance().checkPermission(new String[]{android.Manifest.permission.READ_SMS,
                        android.Manifest.permission.READ_PHONE_NUMBERS, android.Manifest.permission.READ_PHONE_STATE},
                activity, new GH_OnPermissionGrantedListener() {
                    @Override
                    public void onGranted() {
                        // Runs at once when every permission is already held, otherwise after the
                        // permission result arrives; getLine1Number may return null or an empty
                        // string.
                        listener.onTakeResult(tm.getLine1Number());
                    }

                    @Override
                    public void onDenied() {

                    }
                });
    }
}
