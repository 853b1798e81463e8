/*
 * Share targets, each with a fixed int code. Lookups map a target to a fixed app package name and
 * activity class name.
 */
package com.dalvinor.android.options;

public enum GB_AppShareType {
	GB_AppShareTypeSMS(0x01),
	GB_AppShareTypeEmail(0x02),
	GB_AppShareTypeSinaWeiBo(0x03),
	GB_AppShareTypeTencentWeiBo(0x04),
	GB_AppShareTypeTencentQQHaoYou(0x05),
	GB_AppShareTypeTencentQQKongJian(0x06);
	
	private int value;
	
	private GB_AppShareType(int value) {
		this.value = value;
	}
	
	public static String getPackageName(GB_AppShareType type) {
		// SMS and Email have no case here or in getClassName, so both lookups return the initial
		// value unchanged for them.
		String pack = "";
		// A null type makes the switch throw NullPointerException.
		switch (type) {
		case GB_AppShareTypeSinaWeiBo:
			pack = "com.sina.weibo";
			break;
		case GB_AppShareTypeTencentWeiBo:
			pack = "com.tencent.WBlog";
			break;
		case GB_AppShareTypeTencentQQHaoYou:
			pack = "com.tencent.mobileqq";
			break;
		case GB_AppShareTypeTencentQQKongJian:
			pack = "com.qzone";
			break;
		}
		return pack;
	}
	
	public static String getClassName(GB_AppShareType type) {
		String clazz = "";
		switch (type) {
		case GB_AppShareTypeSinaWeiBo:
			clazz = "com.sina.weibo.EditActivity";
			break;
		case GB_AppShareTypeTencentWeiBo:
			clazz = "com.tencent.WBlog.intentproxy.TencentWeiboIntent";
			break;
		case GB_AppShareTypeTencentQQHaoYou:
			clazz = "com.tencent.mobileqq.activity.JumpActivity";
			break;
		case GB_AppShareTypeTencentQQKongJian:
			clazz = "com.qzone.ui.operation.QZonePublishMoodActivity";
			break;
		}
		return clazz;
	}

	/**
	 * Returns the code set in the constructor, 1 through 6 in declaration order.
	 */
	public int getValue() {
		return value;
	}
}
