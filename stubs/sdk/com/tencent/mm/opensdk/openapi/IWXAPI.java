// Stand-in for the WeChat open SDK's IWXAPI (com.tencent.mm.opensdk): the two calls the app makes.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Only these two calls are here, while the WeChat SDK's IWXAPI also declares others, such as
 * isWXAppInstalled and handleIntent.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
