/*
 * Downloads a URL fully into memory on the shared thread pool and saves it to a file. The pool
 * task reads 1 KB chunks and sends a Handler a progress message after every read, then one message
 * carrying the whole buffer. The Handler writes the bytes to the target path and calls the
 * listener. Cancelling removes the id from a shared set, which the task checks after each chunk.
 */
package com.dalvinor.android.helpers;

import android.os.Handler;
import android.os.Message;

import com.dalvinor.android.GB_DalviNorConfig;
import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.listeners.GH_DownloadListener;
import com.dalvinor.android.utils.GB_FileUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GH_DownloadHelper {

    /**
     * Ids of downloads allowed to continue; synchronized because callers add and remove ids while
     * pool threads check them.
     */
    private Set<String> downloadIdSet = Collections.synchronizedSet(new HashSet<String>());

    public final static GH_DownloadHelper getInstance() {
        return GH_DownloadHelper.LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final GH_DownloadHelper INSTANCE = new GH_DownloadHelper();
    }

    /**
     * The task notices after its current chunk and then reports onDownLoadDidCanceled; an unknown
     * id changes nothing.
     */
    public void cancelDownloadFile(String downloadId) {
        downloadIdSet.remove(downloadId);
    }

    /**
     * The checks are joined with | rather than ||, so every one runs and createPath is attempted
     * even when the url is blank. A null saveFileName falls back to the url's last path component.
     * Two downloads sharing an id share one set entry, so cancelling one stops both.
     */
    public void downLoadFile(String downloadId, String url, String savePath, String saveFileName,
                             long longOfFile, GH_DownloadListener onDownLoadListener) {
        // 验证参数与文件存储路径（每项检查都会执行）
        if (GB_StringUtils.isBlank(url) | GB_StringUtils.isBlank(savePath)
                | GB_ToolUtils.isNull(longOfFile) | !GB_FileUtils.createPath(savePath, false)
                | GB_ToolUtils.isNull(onDownLoadListener)) {
            if (onDownLoadListener != null) {
                onDownLoadListener.onDownLoadDidFailed(0, 0L);
            }
        } else {
            // Added before the task is queued, since the loop stops as soon as the id is missing.
            downloadIdSet.add(downloadId);
            final Long startTimeLong = System.currentTimeMillis();
            final String path = GB_FileUtils.getCompletePath(savePath, saveFileName == null ? GB_StringUtils.getLastPathComponent(url) : saveFileName);

            // The no-argument Handler binds to the Looper of the calling thread, so downLoadFile
            // must be called on a thread with a Looper, and progress and finish callbacks run
            // there.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.obj instanceof ByteArrayOutputStream) {
                        byte[] bytes = ((ByteArrayOutputStream) msg.obj).toByteArray();
                        GB_FileUtils.writeByteToPath(bytes, path);
                        // 下载结束
                        onDownLoadListener.onDownLoadDidFinished(bytes, path, System.currentTimeMillis() - startTimeLong);
                    } else if (msg.obj instanceof String) {
                        // Progress travels as one string joined by "DalviNor". For example,
                        // "2048DalviNor10000" splits into 2048 read of 10000.
                        String[] strArray = GB_StringUtils.split((String) msg.obj, GB_DalviNorConfig.GB_Name);
                        int currentSize = Integer.valueOf(strArray[0]), totalSize = Integer.valueOf(strArray[1]);
                        // 更新进度
                        onDownLoadListener.onFileSizeChanged(currentSize, totalSize, msg.what);
                    }
                }
            };

            // 创建子线程执行下载
            Runnable runnable = new Runnable() {
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.connect();

                        // 下载文件大小
                        long fileSize = conn.getContentLength();
                        // getContentLength returns -1 when the server sends no length; the
                        // caller's longOfFile then serves as the total.
                        fileSize = fileSize == -1 ? longOfFile : fileSize;
                        InputStream inputStream = conn.getInputStream();
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int bufferLength = 0;

                        while (true) {
                            int readLong = inputStream.read(buffer);
                            // read returns -1 at end of stream, which must not lower the count.
                            bufferLength += Math.max(readLong, 0);
                            Message msg = new Message();
                            msg.obj = bufferLength + GB_DalviNorConfig.GB_Name + fileSize;
                            // For example, 2048 of 10000 bytes gives obj "2048DalviNor10000" and
                            // what = (int)(0.2048 * 100) = 20.
                            msg.what = (int) (((float) bufferLength / (float) fileSize) * 100);
                            handler.sendMessage(msg);
                            // 没下载完成
                            if (readLong > 0) {
                                // 写入输出流
                                output.write(buffer, 0, readLong);
                            } else {
                                Message msgFinished = new Message();
                                msgFinished.obj = output;
                                // The final message carries the total negated, for example -10000;
                                // handleMessage tells the two kinds apart by the type of obj, not
                                // by what.
                                msgFinished.what = -1 * bufferLength;
                                handler.sendMessage(msgFinished);
                                break;
                            }
                            // 是否取消下载
                            if (!downloadIdSet.contains(downloadId)) {
                                // Checked after each chunk is stored, so at most one more read
                                // happens after a cancel.
                                break;
                            }
                        }
                        inputStream.close();
                        conn.disconnect();

                        if (!downloadIdSet.contains(downloadId)) {
                            // Cancel and failure callbacks run on the pool thread, not on the
                            // Handler's thread.
                            onDownLoadListener.onDownLoadDidCanceled(bufferLength, System.currentTimeMillis() - startTimeLong);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // disconnect also closes the input stream.
                        if (conn != null) {
                            conn.disconnect();
                        }
                        onDownLoadListener.onDownLoadDidFailed(0, 0L);
                    }
                }
            };

            // Requires welcomeToDalviNor to have run, because getPool returns null before that.
            GB_DalviNorStatic.getPool().execute(runnable);

        }
    }
}
