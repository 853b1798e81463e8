/*
 * Extends JPush's JCommonService unchanged and adds no behavior of its own.
 */
package com.belvarix.android.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
