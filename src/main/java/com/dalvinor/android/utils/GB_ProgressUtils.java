/*
 * Keeps one app-wide ProgressDialog. getIntance lazily creates a single shared instance, and
 * showProgressDialog dismisses any dialog it holds before it builds and shows a new one for the
 * given activity. The instance remembers that activity, so dismissProgressDialog can skip
 * dismissing when the activity is finishing. Methods that replace or clear the dialog are
 * synchronized on the instance, and a dismiss listener clears the field when the dialog goes away
 * by other means. A cancelable dialog also cancels all pending GB_NetWorkUtils requests when it is
 * cancelled.
 */
package com.dalvinor.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.dalvinor.android.listeners.GB_OnProgressDialogCancelListener;

public class GB_ProgressUtils {
    private static GB_ProgressUtils intance;
    private ProgressDialog progressDialog;
    private Activity activity;

    /**
     * Lazily creates the shared instance. The method is synchronized on the class, so two threads
     * cannot create two instances.
     */
    public static synchronized GB_ProgressUtils getIntance() {
        if (intance == null)
            intance = new GB_ProgressUtils();
        return intance;
    }

    /**
     * Builds a new dialog only for a non-null activity. Otherwise it returns the current field,
     * which showProgressDialog has already cleared, so nothing is shown.
     */
    private synchronized ProgressDialog getProgressDialog(final GB_OnProgressDialogCancelListener progressDialogCancelListener, Activity activity , boolean cancelable) {
        if (GB_ToolUtils.isNotNull(activity)) {
            progressDialog = new ProgressDialog(activity);
            if (cancelable) {
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (null != progressDialogCancelListener)
                            progressDialogCancelListener.GB_progressDialogCancel();
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                });
            }
            progressDialog.setCancelable(cancelable);
            // The dismiss listener may run after a newer dialog has been stored. It therefore
            // clears the field only when the stored dialog is not showing, which keeps a newer
            // visible dialog in place.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    synchronized (GB_ProgressUtils.this) {
                        if (!isShowing()) {
                            progressDialog = null;
                        }
                    }
                }
            });
        }
        return progressDialog;
    }

    public void showProgressDialog(Activity activity) {
        // Uses a fixed default message and no title, and the dialog is not cancelable.
        showProgressDialog(null,"正在加载", null, activity);
    }

    public void showProgressDialog(String title , String message , Activity activity) {
        showProgressDialog(title,message, null, activity);
    }

    public synchronized void showProgressDialog(String title , String message, GB_OnProgressDialogCancelListener progressDialogCancelListener, Activity activity) {
        showProgressDialog(title,message, progressDialogCancelListener, activity, false);
    }

    public synchronized void showProgressDialog(String title , String message, final GB_OnProgressDialogCancelListener progressDialogCancelListener, Activity activity, boolean cancelable) {
        // Any dialog already held is dismissed first, so at most one is kept.
        if (null != progressDialog) {
            dismissProgressDialog();
        }
        this.activity = activity;
        // This local variable shadows the field; the field itself is set inside getProgressDialog.
        ProgressDialog progressDialog = getProgressDialog(progressDialogCancelListener, activity,cancelable);
        if (null != progressDialog) {
            // A blank title or message leaves the dialog's own default in place.
            if (GB_StringUtils.isNotBlank(title))
                progressDialog.setTitle(title);
            if (GB_StringUtils.isNotBlank(message))
                progressDialog.setMessage(message);
            if (cancelable) {
                // This replaces the cancel listener set in getProgressDialog, and tells the caller's
                // listener too. Cancelling the dialog cancels every pending GB_NetWorkUtils
                // request, not just one tied to this dialog.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        synchronized (GB_ProgressUtils.this) {
                            if (null != progressDialogCancelListener)
                                progressDialogCancelListener.GB_progressDialogCancel();
                            GB_NetWorkUtils.cancelRequest();
                            GB_ProgressUtils.this.progressDialog.dismiss();
                            GB_ProgressUtils.this.progressDialog = null;
                        }
                    }
                });
            }
            progressDialog.show();
        }
    }

    public synchronized void dismissProgressDialog() {
        if (GB_ToolUtils.isNotNull(progressDialog)) {
            // If the remembered activity is finishing, the reference is dropped without calling
            // dismiss.
            if (null != activity && activity.isFinishing()) {
                this.progressDialog = null;
                return;
            }
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public boolean isShowing() {
        // Reads the field without taking the lock itself; the dismiss listener calls it while
        // already holding the instance lock.
        return null != progressDialog && progressDialog.isShowing();
    }

}
