/*
 * Keeps the library's process-wide state in static fields. welcomeToDalviNor must run first, at
 * program entry: it stores the context and project tag, creates the thread pool that downloads run
 * on, creates the cache, temp and error directories, and initializes the Universal Image Loader
 * singleton. Until then getContext and getPool return null and log a reminder.
 */
package com.dalvinor.android;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalvinor.android.utils.GB_FileUtils;
import com.dalvinor.android.widgets.GB_ThreadPool;
import com.dalvinor.android.widgets.GH_AuthImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class GB_DalviNorStatic {

    private static GB_ThreadPool pool = null;
    private static String projectTag = null;
    private static Context context = null;
    /**
     * Defaults to false; only setAlert changes it and only isAlert reads it here.
     */
    private static boolean isAlert;

    public static void welcomeToDalviNor(String tag, Context context) {
        GB_DalviNorStatic.context = context;
        GB_DalviNorStatic.pool = new GB_ThreadPool(3);
        GB_DalviNorStatic.projectTag = tag;

        GB_FileUtils.createPath(GB_FileUtils.getDalviNorCachePath(), false);
        // Only the temp directory is created with true as the second argument.
        GB_FileUtils.createPath(GB_FileUtils.getDalviNorTempPath(), true);
        GB_FileUtils.createPath(GB_FileUtils.getDalviNorErrorPath(), false);

        // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888; images
        // are cached both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .imageDownloader(new GH_AuthImageDownloader(context))
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static void setAlert(boolean alert) {
        isAlert = alert;
    }

    public static boolean isAlert() {
        return isAlert;
    }

    /**
     * Logs but still returns null when welcomeToDalviNor has not run, so callers must handle null.
     */
    public static Context getContext() {
        if (context == null) {
            GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogDalviNorStaticNotInitContext);
        }
        return context;
    }

    /**
     * GH_DownloadHelper calls execute on this result directly.
     */
    public static GB_ThreadPool getPool() {
        if (pool == null) {
            GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogDalviNorStaticNotInitContext);
        }
        return pool;
    }

    /**
     * Falls back to "DalviNor" until a tag is set.
     */
    public static String getProjectTag() {
        return projectTag != null ? projectTag : GB_DalviNorConfig.GB_Name;
    }
}
