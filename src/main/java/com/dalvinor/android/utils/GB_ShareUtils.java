/*
 * Builds Android intents that share text through the system chooser, an SMS composer, an email
 * chooser, or one specific installed app chosen by GB_AppShareType. appShareText sends the Email
 * and SMS types to the matching system helpers. Any other type is first checked with
 * isInstallApplication, then sent as an explicit ACTION_SEND to that app's component.
 */
package com.dalvinor.android.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.options.GB_AppShareType;

public class GB_ShareUtils {

	/**
	 * The chooser is started from the given activity with a fixed title; the NEW_TASK flag is set
	 * on the inner send intent.
	 */
	public static void systemShareText(String shareStr , Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareStr);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
	
	public static void systemSMSShareText(String smsTo , String shareStr , Activity activity) {
		// Opens the SMS composer addressed to smsTo (none when null or empty). The body is added
		// only when shareStr is not blank.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (smsTo == null ? "" : smsTo)));
		if (GB_StringUtils.isNotBlank(shareStr)) {
			intent.putExtra("sms_body", shareStr);
		}
		activity.startActivity(intent);
	}
	
	/**
	 * Each extra is added only when it is present, and a blank chooser title falls back to a fixed
	 * default.
	 */
	public static void systemEmailShareText(String[] address ,String subject , String content , String shareDialogTitle , Activity activity) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("plain/email");
		if (GB_ToolUtils.isNotBlank(address)) {
			sendIntent.putExtra(Intent.EXTRA_EMAIL, address);
		}
		if (GB_StringUtils.isNotBlank(subject)) {
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (GB_StringUtils.isNotBlank(content)) {
			sendIntent.putExtra(Intent.EXTRA_TEXT, content);
		}
		activity.startActivity(Intent.createChooser(sendIntent, GB_StringUtils.isBlank(shareDialogTitle) ? "请选择邮件发送软件":shareDialogTitle));
	}
	
	public static void appShareText(String shareStr, GB_AppShareType appShareType , Activity activity) {
		// Example: the Email type calls systemEmailShareText with no address or subject and
		// shareStr as the body, and the SMS type calls systemSMSShareText with an empty recipient.
		if (appShareType == GB_AppShareType.GB_AppShareTypeEmail) {
			systemEmailShareText(null, null, shareStr, null , activity);
		} else if (appShareType == GB_AppShareType.GB_AppShareTypeSMS) {
			systemSMSShareText("", shareStr ,activity);
		} else {
			// A missing app is skipped silently. The intent is started from GB_DalviNorStatic's
			// context rather than the activity argument, which is why FLAG_ACTIVITY_NEW_TASK is
			// set.
			if (isInstallApplication(appShareType)) {
				ComponentName comp = new ComponentName(GB_AppShareType.getPackageName(appShareType), GB_AppShareType.getClassName(appShareType));
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT,shareStr);
				intent.setType("text/plain");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(comp);
				Context context = GB_DalviNorStatic.getContext();
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * Tests whether the package exists by letting getApplicationInfo throw NameNotFoundException;
	 * the returned info itself is not used. GET_UNINSTALLED_PACKAGES also lets packages that still
	 * have data on the device count as found.
	 */
	public static boolean isInstallApplication(GB_AppShareType appShareType) {
        ApplicationInfo applicationInfo;
        try {
        	Context context = GB_DalviNorStatic.getContext();
        	applicationInfo = context.getPackageManager().getApplicationInfo(GB_AppShareType.getPackageName(appShareType), PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
	
}
