/*
 * Compares version numbers to decide whether an update is required, optional or not needed, shows
 * update dialogs, downloads the package with a progress dialog and then passes the file to
 * GB_ToolUtils.runApk. One shared instance remembers the outcome of the last check and a saved
 * listener, so an optional prompt can be deferred. saveOptionalUpdate stores that prompt,
 * showOptionalUpdate shows it once and cancelUpdate drops it. Downloads go through
 * GH_DownloadHelper, whose listener callbacks drive the progress bar and finally the install step.
 */
package com.dalvinor.android.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.listeners.GH_DownloadListener;
import com.dalvinor.android.listeners.GH_UpdateListener;
import com.dalvinor.android.listeners.GH_UpdateNoneListener;
import com.dalvinor.android.managers.GH_CallbackManager;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_FileUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;

public class GH_UpdateHelper {
    private GH_UpdateListener updateListener;
    /**
     * Set by the last checkRequiredUpdate call; showOptionalUpdate chooses the required or the
     * optional dialog from them, so a check must run before a saved prompt is shown.
     */
    private boolean flagRequired;
    private boolean flagOptional;
    /**
     * True only between a save and the next show or cancel, which makes showOptionalUpdate fire at
     * most once per save.
     */
    private boolean flagSave;

    public static final GH_UpdateHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final GH_UpdateHelper INSTANCE = new GH_UpdateHelper();
    }

    /**
     * If GB_ToolUtils.isNull is true for any of the three versions, this returns without calling
     * the listener and leaves the flags unchanged.
     */
    public void checkRequiredUpdate(long currentVersion, long requiredVersion, long lastvestVersion, GH_UpdateListener listener, final Activity activity) {
        if (GB_ToolUtils.isNull(currentVersion)) {
            return;
        }
        if (GB_ToolUtils.isNull(requiredVersion)) {
            return;
        }
        if (GB_ToolUtils.isNull(lastvestVersion)) {
            return;
        }
        // The required check comes first. With current 5, required 6 and latest 8 the update is
        // required. With current 6, required 6 and latest 8 it is optional. With current 8,
        // required 6 and latest 8 there is none.
        if (currentVersion < requiredVersion) {
            flagRequired = true;
            flagOptional = false;
            listener.onRequiredUpdate(activity);
        } else {
            if (lastvestVersion > currentVersion) {
                flagRequired = false;
                flagOptional = true;
                listener.onOptionalUpdate(activity);
            } else {
                flagRequired = false;
                flagOptional = false;
                listener.onNoneUpdate();
            }
        }
    }

    /**
     * A required update shows the default blocking dialog at once. An optional update is only
     * saved and reported to the caller as none, so the app goes on and can show it later through
     * showOptionalUpdate.
     */
    public void checkRequiredUpdate(final int currentVersion, final long requiredVersion, final long lastvestVersion, final String url, final String title, final String message, final long size, final GH_UpdateNoneListener listener, final Activity activity) {
        checkRequiredUpdate(currentVersion, requiredVersion, lastvestVersion, new GH_UpdateListener() {
            @Override
            public void onNoneUpdate() {
                listener.onNoneUpdate();
            }

            @Override
            public void onRequiredUpdate(Activity activity) {
                defaultUpdateListener(url, title, message, size).onRequiredUpdate(activity);
            }

            @Override
            public void onOptionalUpdate(Activity activity) {
                saveOptionalUpdate(url, title, message, size);
                listener.onNoneUpdate();
            }
        }, activity);
    }

    public void update(final String id, String url, long size, GH_DownloadListener downloadListener) {
        // Downloads into the temp directory with a null file name; the id is what
        // cancelDownloadFile needs to stop it.
        GH_DownloadHelper.getInstance().downLoadFile(id, url, GB_FileUtils.getDalviNorTempPath(), null, size, downloadListener);
    }

    public void cancelUpdate() {
        flagSave = false;
    }

    public void saveOptionalUpdate(String url, String title, String message, long size) {
        updateListener = defaultUpdateListener(url, title, message, size);
        flagSave = true;
    }

    public void saveOptionalUpdate(GH_UpdateListener updateListener) {
        this.updateListener = updateListener;
        flagSave = true;
    }

    public void showOptionalUpdate(final Activity activity) {
        if (!flagSave) {
            return;
        }
        // The flag is cleared before dispatch. If neither outcome flag is set, the saved prompt is
        // used up without showing anything.
        flagSave = false;
        if (flagRequired) {
            updateListener.onRequiredUpdate(activity);
        } else if (flagOptional) {
            updateListener.onOptionalUpdate(activity);
        }
    }

    /**
     * Builds the default prompts. The required dialog can't be dismissed and offers only to
     * upgrade or to exit the process. The optional dialog can be closed with its neutral button.
     */
    private GH_UpdateListener defaultUpdateListener(final String url, final String title, final String message, final long size) {
        return new GH_UpdateListener() {
            @Override
            public void onNoneUpdate() {

            }

            @Override
            public void onRequiredUpdate(final Activity activity) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null cancel id makes the progress dialog non-cancelable with no cancel
                        // button. runApk then receives true, because cancelId == null. The file
                        // name is fixed as DalviNor.apk.
                        GH_DownloadHelper.getInstance().downLoadFile(null, url, GB_FileUtils.getDalviNorTempPath(), "DalviNor.apk", size, defaultUpdateDownloadListener("正在升级${p}", null, null, activity));
                    }
                });
                builder.setNeutralButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                });
                builder.create().show();
            }

            @Override
            public void onOptionalUpdate(Activity activity) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The current time in milliseconds serves as the download id. It is also
                        // the cancel id, so this progress dialog can be cancelled and can stop the
                        // download.
                        String id = System.currentTimeMillis() + "";
                        GH_DownloadHelper.getInstance().downLoadFile(id, url, GB_FileUtils.getDalviNorTempPath(), null, size, defaultUpdateDownloadListener("正在升级${p}", null, id, activity));
                    }
                });
                builder.setNeutralButton("取消", null);
                builder.create().show();
            }
        };
    }

    /**
     * Creates and shows the progress dialog immediately and returns a listener that updates it. A
     * ${p} placeholder in the title or message is replaced by the percentage: "X${p}" first shows
     * "X0%", then "X37%" at 37 percent. Formats without the placeholder are used unchanged.
     */
    private GH_DownloadListener defaultUpdateDownloadListener(String titleFormat, String messageFormat, final String cancelId, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String title = GB_StringUtils.isNotBlank(titleFormat) && titleFormat.indexOf("${p}") != -1 ? titleFormat.replace("${p}", "0%") : titleFormat;
        String message = GB_StringUtils.isNotBlank(messageFormat) && messageFormat.indexOf("${p}") != -1 ? messageFormat.replace("${p}", "0%") : messageFormat;
        builder.setTitle(title);
        builder.setMessage(message);
        // The dialog can be dismissed by back or outside touch only when there is an id the
        // download can be cancelled by.
        builder.setCancelable(cancelId != null);
        final ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgress(0);
        LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives 5dp of horizontal margin and 10dp of vertical margin around the bar. The
        // horizontal values are converted with the application context and the vertical ones with
        // the activity.
        params.setMargins(GB_DeviceUtils.dp2px(GB_DalviNorStatic.getContext(), 5), GB_DeviceUtils.dp2px(activity, 10), GB_DeviceUtils.dp2px(GB_DalviNorStatic.getContext(), 5), GB_DeviceUtils.dp2px(activity, 10));
        layout.addView(progressBar, params);
        builder.setView(layout);
        if (cancelId != null) {
            // Added only with an id: it stops the download through GH_DownloadHelper and then
            // closes the dialog.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GH_DownloadHelper.getInstance().cancelDownloadFile(cancelId);
                    dialog.dismiss();
                }
            });
        }
        final AlertDialog progressBarDialog = builder.create();
        progressBarDialog.show();

        return new GH_DownloadListener() {
            @Override
            public void onFileSizeChanged(int currentSize, int totalSize, int percent) {
                if (GB_StringUtils.isNotBlank(titleFormat) && titleFormat.indexOf("${p}") != -1) {
                    progressBarDialog.setTitle(titleFormat.replace("${p}", percent + "%"));
                }
                if (GB_StringUtils.isNotBlank(messageFormat) && messageFormat.indexOf("${p}") != -1) {
                    progressBarDialog.setMessage(messageFormat.replace("${p}", percent + "%"));
                }
                progressBar.setProgress(percent);
            }

            @Override
            public void onDownLoadDidFailed(int status, Long timeCosts) {
                // Reported on the download thread; the dialog belongs to the main thread.
                GH_CallbackManager.getInstance().post(() -> progressBarDialog.dismiss());
            }

            // Nothing is done on cancel; the cancel button has already dismissed the dialog.
            @Override
            public void onDownLoadDidCanceled(int status, Long timeCosts) {
            }

            @Override
            public void onDownLoadDidFinished(byte[] file, String fileName, Long timeCosts) {
                // fileName comes from the download helper and is passed on to runApk, whose flag
                // is true only for the required-update path, where cancelId is null.
                progressBarDialog.dismiss();
                GB_ToolUtils.runApk(fileName, cancelId == null, activity);
            }
        };
    }
}
