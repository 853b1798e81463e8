// Stand-in for the WeChat open SDK's BaseReq (com.tencent.mm.opensdk), which the app cannot use here.
// Base type of the requests handed to IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase;

/**
 * Empty here, while the WeChat SDK's BaseReq carries transaction and openId fields and a checkArgs
 * method.
 */
public abstract class BaseReq {
}
