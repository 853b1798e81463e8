/*
 * Network request callback; success delivers a GB_Response, and both outcomes echo the action
 * code.
 */
package com.dalvinor.android.listeners;

import com.dalvinor.android.generics.GB_Response;

public interface GH_NetWorkListener {
    // 网络请求成功
    void GB_requestDidSuccess(GB_Response response, int action);

    // 网络请求失败
    void GB_requestDidFailed(int action);
}
