/*
 * Base update check callback, invoked when no update is needed.
 */
package com.dalvinor.android.listeners;

public interface GH_UpdateNoneListener {
    /**
     * 不需要更新
     */
    void onNoneUpdate();
}
