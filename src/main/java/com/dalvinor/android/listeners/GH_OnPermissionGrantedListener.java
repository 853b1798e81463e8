/*
 * Permission request callback with separate outcomes for a grant and a denial.
 */
package com.dalvinor.android.listeners;

public interface GH_OnPermissionGrantedListener {
    /**
     * 允许
     */
    void onGranted();

    /**
     * 拒绝
     */
    void onDenied();
}
