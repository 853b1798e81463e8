package com.dalvinor.android.listeners;

/**
 * Download callbacks; timeCosts is the time the download took in milliseconds, 0 when it failed.
 */
public interface GH_DownloadListener {
    // 下载成功
    void onDownLoadDidFinished(byte[] response, String path, Long timeCosts);

    // 下载失败
    void onDownLoadDidFailed(int code, Long timeCosts);

    // 下载取消
    void onDownLoadDidCanceled(int code, Long timeCosts);

    // 文件大小改变
    void onFileSizeChanged(int currentSize, int totalSize, int percent);
}
