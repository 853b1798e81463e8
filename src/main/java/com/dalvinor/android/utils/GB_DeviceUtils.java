/*
 * Static queries about the device and the app: dp to pixel conversion, screen width, a device
 * identifier, the model, an OS label and the app's version code. Each one handles a null context
 * by falling back to system resources or by returning an empty string or zero, so callers need no
 * null checks.
 */
package com.dalvinor.android.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class GB_DeviceUtils {

    /**
     * Rounded to the nearest pixel. A null context uses the system display metrics.
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds the value; 10 dp at density 2.625 gives 26.25 + 0.5 =
        // 26.75, which casts to 26.
        return (int) (dp * getResources(context).getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // widthPixels is the width in the current orientation.
        return getResources(context).getDisplayMetrics().widthPixels;
    }

    /**
     * The IMEI where the system still hands it out (before Android 10, with READ_PHONE_STATE), else
     * the ANDROID_ID. Never null: "" when neither can be read, e.g. for a null context.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String deviceId = null;
        try {
            // The SDK check comes first, so the permission and telephony calls never run from
            // Android 10 on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                }
            }
            // Any blank IMEI, null included, falls back to ANDROID_ID.
            if (GB_StringUtils.isBlank(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return deviceId != null ? deviceId : "";
    }

    public static String getModel() {
        return Build.MODEL != null ? Build.MODEL : "";
    }

    public static String getOperatingSystem() {
        // For example, release 9 gives "Android 9".
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * The versionCode of the app's package, or 0 when it can't be read (e.g. a null context).
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Shared by dp2px and getScreenWidth; system resources give the device's display metrics when
     * no context is given.
     */
    private static Resources getResources(Context context) {
        return context != null ? context.getResources() : Resources.getSystem();
    }
}
