package com.dalvinor.android.listeners;

/**
 * Download callbacks; sid is a Long here except in onFileSizeChanged, where it is an int.
 */
public interface GH_DownloadListener {
    // 下载成功
    void onDownLoadDidFinished(byte[] response, String path, Long sid);

    // 下载失败
    void onDownLoadDidFailed(int code, Long sid);

    // 下载取消
    void onDownLoadDidCanceled(int code, Long sid);

    // 文件大小改变
    void onFileSizeChanged(int infoType, int extraInfo, int sid);
}
