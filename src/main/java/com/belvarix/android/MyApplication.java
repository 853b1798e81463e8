/*
 * Application start-up: runs the base crash-handling application's setup, initializes the library
 * under the "belvarix" key, reapplies a saved language choice to the app resources, then
 * initializes the camera manager with the application context.
 */
package com.belvarix.android;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.models.GB_CrashApplication;
import com.dalvinor.android.utils.GB_SharedPreferenceUtils;
import com.belvarix.android.lib.zxing.CameraManager;

import java.util.Locale;

public class MyApplication extends GB_CrashApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        GB_DalviNorStatic.welcomeToDalviNor("belvarix", getApplicationContext());
        // Runs only when "k_local" is stored. The value is matched against three locale strings,
        // for example Locale.TAIWAN.toString() gives "zh_TW". An unmatched value leaves the
        // current locale, but updateConfiguration still runs.
        if (GB_SharedPreferenceUtils.hasString("k_local", getApplicationContext())) {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            String localKey = GB_SharedPreferenceUtils.getStringForKey("k_local", getApplicationContext());
                if (localKey.equals(Locale.ENGLISH.toString())){
                    configuration.locale = Locale.ENGLISH;
                }
                if (localKey.equals(Locale.SIMPLIFIED_CHINESE.toString())){
                    configuration.locale = Locale.SIMPLIFIED_CHINESE;
                }
                if (localKey.equals(Locale.TAIWAN.toString())){
                    configuration.locale = Locale.TAIWAN;
                }
            resources.updateConfiguration(configuration, displayMetrics);
        }
        CameraManager.init(getApplicationContext());
    }
}
