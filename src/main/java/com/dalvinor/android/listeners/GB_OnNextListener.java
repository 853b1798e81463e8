/*
 * Callback with no arguments for loading more when a list reaches its end.
 */
package com.dalvinor.android.listeners;

/**
 * Called on the main thread when the list is pulled up at its end.
 */
public interface GB_OnNextListener {
    void onNext();
}
