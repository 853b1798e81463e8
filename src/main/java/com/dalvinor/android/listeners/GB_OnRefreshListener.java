/*
 * Pull-to-refresh callback with no arguments; the receiver decides what to reload.
 */
package com.dalvinor.android.listeners;

/**
 * Called on the main thread when the list is pulled down at its top.
 */
public interface GB_OnRefreshListener {
    void onRefresh();
}
