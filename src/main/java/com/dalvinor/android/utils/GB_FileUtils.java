/*
 * File helpers built around one root folder. getRootPath picks shared external storage when it is
 * writable, and app-specific folders otherwise. The cache, temp and error paths append configured
 * subpaths to that root. createPath and writeByteToPath make folders as needed and report failure
 * by logging and returning false rather than throwing. Callers such as the crash handler and the
 * photo helpers make a folder with createPath before writing into it.
 */
package com.dalvinor.android.utils;

import android.content.Context;
import android.os.Environment;

import com.dalvinor.android.GB_DalviNorConfig;
import com.dalvinor.android.GB_DalviNorStatic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GB_FileUtils {

    /**
     * The root of the external storage, or null when none is mounted.
     */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    public static String getDalviNorCachePath() {
        // The root is worked out again on every call, so these paths can change when the storage
        // state changes.
        return getRootPath() + GB_DalviNorConfig.GB_CachePath;
    }

    public static String getDalviNorTempPath() {
        return getRootPath() + GB_DalviNorConfig.GB_TempPath;
    }

    public static String getDalviNorErrorPath() {
        return getRootPath() + GB_DalviNorConfig.GB_ErrorPath;
    }

    /**
     * dir and name joined by one '/'.
     */
    public static String getCompletePath(String dir, String name) {
        // For example, "/x/logs/" and "/x/logs" with "c.log" both give "/x/logs/c.log".
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }

    /**
     * Makes the folder with its parents; with nomedia a ".nomedia" file in it keeps the gallery
     * from scanning it. False when the folder can't be made; a missing .nomedia file is only logged.
     */
    public static boolean createPath(String path, boolean nomedia) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists, which must not count as a failure.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogFileUtilsCreatePathFailed);
            return false;
        }
        if (nomedia) {
            File nomediaFile = new File(dir, ".nomedia");
            try {
                // An existing .nomedia file is left alone, and a failed create is only logged; the
                // method still returns true.
                if (!nomediaFile.exists() && !nomediaFile.createNewFile()) {
                    GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogFileUtilsCreateNomediaFileFailed);
                }
            } catch (IOException e) {
                GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogFileUtilsCreateNomediaFileFailed);
            }
        }
        return true;
    }

    public static boolean hasFile(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        // File.delete returns false for a missing file or a non-empty folder.
        return path != null && new File(path).delete();
    }

    /**
     * Writes bytes to path, replacing the file and making its folder if needed.
     */
    public static boolean writeByteToPath(byte[] bytes, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogFileUtilsCreatePathFailed);
            return false;
        }
        FileOutputStream outputStream = null;
        try {
            // FileOutputStream truncates an existing file, so the write replaces its whole
            // content.
            outputStream = new FileOutputStream(file);
            outputStream.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // A failure on close is only printed and doesn't change the result returned from the
            // try block.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The external storage root when it is mounted and writable; else (no card, or scoped storage)
     * the app's external files folder, its cache folder, and at last the system temp folder.
     */
    private static String getRootPath() {
        String sdPath = getSDPath();
        // canWrite excludes storage that is mounted but not writable by the app, as under scoped
        // storage.
        if (sdPath != null && new File(sdPath).canWrite()) {
            return sdPath;
        }
        Context context = GB_DalviNorStatic.getContext();
        if (context != null) {
            // getExternalFilesDir(null) is null when shared storage is unavailable, and the
            // internal cache folder is used then.
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getCacheDir();
            }
            if (dir != null) {
                return dir.getAbsolutePath();
            }
        }
        // Last resort when no context has been set.
        return System.getProperty("java.io.tmpdir");
    }
}
