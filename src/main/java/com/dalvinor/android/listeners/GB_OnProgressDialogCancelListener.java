/*
 * Callback with no arguments that tells the dialog's owner it was cancelled.
 */
package com.dalvinor.android.listeners;

/**
 * Called when a cancelable progress dialog is cancelled by the user.
 */
public interface GB_OnProgressDialogCancelListener {
    void GB_progressDialogCancel();
}
