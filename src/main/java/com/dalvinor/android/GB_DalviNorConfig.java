/*
 * Collects the library's fixed strings and a log helper that writes one of them at error level.
 * The library name also serves as the log tag, the default project tag and the separator inside
 * download progress messages. The rest are three directory names, user-facing alert texts in
 * Chinese, and log messages.
 */
package com.dalvinor.android;

import android.util.Log;

public class GB_DalviNorConfig {

    public static final String GB_Header = "DalviNor_";
    public static final String GB_END = "GB_end";
    public static final String GB_Name = "DalviNor";
    public static final String GB_Domain = "http://www.sample-sdk.example";
    public static final String GB_PrivateKey = "YOUR_PRIVATE_KEY";

    /**
     * Directory names for cache, temporary and error files, each under a common DalviNor folder.
     */
    public static final String GB_CachePath = "/DalviNor/cache";
    public static final String GB_TempPath = "/DalviNor/temp";
    public static final String GB_ErrorPath = "/DalviNor/error";

    /**
     * Shown to the user: authorization succeeded or failed.
     */
    public static final String GB_AlertAuthorizeSuccessText = "授权成功";
    public static final String GB_AlertAuthorizeFailedText = "授权失败";

    /**
     * Share succeeded, share failed, and sharing in progress.
     */
    public static final String GB_AlertShareSuccessText = "分享成功";
    public static final String GB_AlertShareFailedText = "分享失败";
    public static final String GB_AlertShareLoadingText = "正在分享";

    /**
     * Network error, loading failed, and loading in progress.
     */
    public static final String GB_AlertNoNetWorkText = "网络异常";
    public static final String GB_AlertLoadingFailedText = "加载失败";
    public static final String GB_AlertRequestLoadingText = "正在加载";

    /**
     * Each English log message starts with a class name such as GB_NetWorkBaseActivity followed by
     * a colon, so a log line names where it came from.
     */
    public static final String GB_LogShareBaseActivityTypeError = "GB_ShareBaseActivity: share type is error !";
    public static final String GB_LogAuthorizeBaseActivityTypeError = "GB_AuthorizeBaseActivity: share type is error !";
    public static final String GB_LogAuthorizeBaseActivitySMSNoAuthorize = "GB_AuthorizeBaseActivity: sms type can not authorize !";
    public static final String GB_LogNetWorkBaseActivityLoadUrlPicture = "GB_NetWorkBaseActivity: load picture through the url !";
    public static final String GB_LogNetWorkBaseActivityLoadLocalPicture = "GB_NetWorkBaseActivity: load picture through the local !";
    public static final String GB_LogNetWorkBaseActivityLoadMemoryCachePicture = "GB_NetWorkBaseActivity: load picture through the memory cache !";
    public static final String GB_LogNetWorkBaseActivityOnCancelled = "GB_NetWorkBaseActivity: request did cancel !";
    public static final String GB_LogDatabaseInfoNoColumn = "GB_DatabaseUtils: can not found this column !";
    public static final String GB_LogDatabaseUtilsIsClosed = "GB_DatabaseUtils: database is closed !";
    public static final String GB_LogDatabaseUtilsIsOpened = "GB_DatabaseUtils: database has been opened !";
    public static final String GB_LogDatabaseUtilsOpenSuccess = "GB_DatabaseUtils: open database successfully !";
    /**
     * Logged by both getContext and getPool in GB_DalviNorStatic while their field is still null.
     */
    public static final String GB_LogDalviNorStaticNotInitContext = "GB_DalviNorStatic: 请在程序入口处调用：GB_DalviNorStatic" +
            "类的welcomeToDalviNor()方法";
    /**
     * Chinese text asking the caller to invoke setActivity() of GB_DalviNorStatic at program
     * entry, in the same form as the message above, which names welcomeToDalviNor().
     */
    public static final String GB_LogDalviNorStaticNotInitActivity = "GB_DalviNorStatic: 请在程序入口处调用：GB_DalviNorStatic" +
            "类的setActivity()方法";
    /**
     * Messages for when GB_FileUtils fails to create a .nomedia file or a directory.
     */
    public static final String GB_LogFileUtilsCreateNomediaFileFailed = "GB_FileUtils: can not create .nomedia file !";
    public static final String GB_LogFileUtilsCreatePathFailed = "GB_FileUtils: can not create path !";

    /**
     * Every entry is written at error level under the fixed tag "DalviNor".
     */
    public static void Log(String message) {
        Log.e(GB_DalviNorConfig.GB_Name, message);
    }
}
