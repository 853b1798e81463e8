/*
 * Generic single-result callback; implementations receive the typed result once it is available.
 */
package com.dalvinor.android.listeners;

public interface GH_HelperListener<T> {
    // 返回结果时调用
    void onTakeResult(T result);
}
