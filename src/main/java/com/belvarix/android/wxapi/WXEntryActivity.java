/*
 * Inherits all its behaviour from WXCallbackActivity and adds no code.
 */
package com.belvarix.android.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{}
