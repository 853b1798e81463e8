/*
 * Static helpers that start image downloads into an ImageView or Button through Universal Image
 * Loader, and run HTTP POST, multipart POST and GET requests on AsyncTask's thread pool, reporting
 * results to a GH_NetWorkListener. Each request starter first checks GB_HttpUtils.hasNetwork, and
 * when offline it reports failure to the listener straight away. A started task is built by
 * getAsyncTask, recorded in requestSet by executeRequest, and removes itself at the end of
 * doInBackground; cancelRequest cancels whatever is still recorded. requestSet is only read or
 * changed while holding requestSyncObj, and view updates from useBitmap or an image listener are
 * posted through the shared handler.
 */
package com.dalvinor.android.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalvinor.android.GB_DalviNorConfig;
import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.generics.GB_File;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.generics.GH_NameObject;
import com.dalvinor.android.listeners.GB_OnLoadImageListener;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.dalvinor.android.listeners.GH_NetWorkProgressListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.options.GH_ContentType;
import com.dalvinor.android.widgets.GB_NetWorkAsyncTask;
import com.dalvinor.other.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class GB_NetWorkUtils {

    /**
     * Used by the form/JSON POST path whenever the caller gave no content type. It is read when
     * the task runs, not when it is created, so a later setDefaultContentType also changes
     * requests that are queued but not yet running.
     */
    private static GH_ContentType defaultContentType = GH_ContentType.ContentTypeFrom;
    private static UsingFreqLimitedMemoryCache memoryCache = new UsingFreqLimitedMemoryCache(25000);
    /**
     * Weak keys let a view be collected while it is still mapped. The map is synchronized and read
     * by isSame to tell whether a view's recorded key still equals a given URL.
     */
    private static Map<Object, String> cacheKeyForObject = Collections.synchronizedMap(new WeakHashMap<Object, String>());
    private static boolean download_cancel;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * initialises this class; image listener callbacks and useBitmap post through it.
     */
    private static final Handler handler = new Handler();
    /**
     * Key under which doInBackground stores the response and onPostExecute reads it back.
     */
    private static String GH_KEY_RESULT = "GH_KEY_RESULT";
    /**
     * Holds tasks started by executeRequest that have not yet finished doInBackground. It is
     * guarded by requestSyncObj because background threads remove entries while callers add or
     * cancel them.
     */
    private static Set<AsyncTask<Object, Integer, HashMap<String, Object>>> requestSet = new HashSet<AsyncTask<Object, Integer, HashMap<String, Object>>>();
    private static Object requestSyncObj = new Object();

    /**
     * Returns false when there is no network, and shows an alert only if
     * GB_DalviNorStatic.isAlert() is set.
     */
    public static boolean checkNetWork() {
        if (GB_HttpUtils.hasNetwork()) {
            return true;
        } else {
            if (GB_DalviNorStatic.isAlert()) {
                GB_AlertUtils.alertMsgInContext(GB_DalviNorConfig.GB_AlertNoNetWorkText);
            }

        }
        return false;
    }

    /**
     * Affects later POSTs that pass no content type, including ones already queued but not yet in
     * doInBackground.
     */
    public static void setDefaultContentType(GH_ContentType contentType) {
        defaultContentType = contentType;
    }

    // loadImage
    public static boolean loadImage(String path, ImageView imageView) {
        return startLoadImage(path, imageView, GB_ImageCacheType.GB_ImageCacheTypeNone, null, 0, null);
    }

    public static boolean loadImage(String path, ImageView imageView, GB_OnLoadImageListener onLoadImageListener) {
        return startLoadImage(path, imageView, GB_ImageCacheType.GB_ImageCacheTypeAll, null, 0, onLoadImageListener);
    }

    public static boolean loadImage(String path, Button button) {
        return startLoadImage(path, button, GB_ImageCacheType.GB_ImageCacheTypeNone, null, 0, null);
    }

    public static boolean loadImage(String path, Button button, GB_OnLoadImageListener onLoadImageListener) {
        return startLoadImage(path, button, GB_ImageCacheType.GB_ImageCacheTypeNone, null, 0, onLoadImageListener);
    }

    public static boolean loadImage(String path, ImageView imageView, GB_ImageCacheType imageCacheType) {
        return startLoadImage(path, imageView, imageCacheType, null, 0, null);
    }

    public static boolean loadImage(String path, Button button, GB_ImageCacheType imageCacheType) {
        return startLoadImage(path, button, imageCacheType, null, 0, null);
    }

    public static boolean loadImage(String path, ImageView imageView, GB_ImageCacheType imageCacheType, GB_OnLoadImageListener onLoadImageListener) {
        return startLoadImage(path, imageView, imageCacheType, null, 0, onLoadImageListener);
    }

    public static boolean loadImage(String path, Button button, GB_ImageCacheType imageCacheType, GB_OnLoadImageListener onLoadImageListener) {
        return startLoadImage(path, button, imageCacheType, null, 0, onLoadImageListener);
    }

    public static boolean loadImage(String path, ImageView imageView, GB_ImageCacheType imageCacheType, String imageCachePath) {
        return startLoadImage(path, imageView, imageCacheType, imageCachePath, 0,null);
    }

    public static boolean loadImage(String path, Button button, GB_ImageCacheType imageCacheType, String imageCachePath) {
        return startLoadImage(path, button, imageCacheType, imageCachePath, 0, null);
    }

    public static boolean loadImage(String path, ImageView imageView, GB_ImageCacheType imageCacheType, String imageCachePath, GB_OnLoadImageListener onLoadImageListener) {
        return startLoadImage(path, imageView, imageCacheType, imageCachePath, 0, onLoadImageListener);
    }

    public static boolean loadImage(String path, Button button, GB_ImageCacheType imageCacheType, String imageCachePath, GB_OnLoadImageListener onLoadImageListener) {
        return startLoadImage(path, button, imageCacheType, imageCachePath, 0, onLoadImageListener);
    }

    public static boolean loadImage(String path, ImageView imageView, GB_ImageCacheType imageCacheType, String imageCachePath, int tag) {
        return startLoadImage(path, imageView, imageCacheType, imageCachePath, tag, null);
    }

    public static boolean loadImage(String path, Button button, GB_ImageCacheType imageCacheType, String imageCachePath, int tag) {
        return startLoadImage(path, button, imageCacheType, imageCachePath, tag, null);
    }

    public static boolean loadImage(String path, ImageView imageView, GB_ImageCacheType imageCacheType, String imageCachePath, int tag, GB_OnLoadImageListener onLoadImageListener) {
        return startLoadImage(path, imageView, imageCacheType, imageCachePath, tag, onLoadImageListener);
    }

    public static boolean loadImage(String path, Button button, GB_ImageCacheType imageCacheType, String imageCachePath, int tag, GB_OnLoadImageListener onLoadImageListener) {
        return startLoadImage(path, button, imageCacheType, imageCachePath, tag, onLoadImageListener);
    }

    /**
     * Returns true as soon as a load is handed to the ImageLoader singleton, not when the image
     * arrives. A path that fails GB_VerificationUtils.isUrl returns false and starts nothing. The
     * Object parameter lets one body serve both Button and ImageView callers.
     */
    private static boolean startLoadImage(String path, Object imageView, final GB_ImageCacheType imageCacheType, String imageCachePath, final int tag, final GB_OnLoadImageListener onLoadImageListener) {
        final Object container = imageView;
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (GB_VerificationUtils.isUrl(path)) {
            // Without a listener, the loaded bitmap is put straight into the container. With a
            // listener, the container is left untouched and the listener decides what to do with
            // the bitmap.
            if (GB_ToolUtils.isNull(onLoadImageListener)) {
                imageLoader.loadImage(path, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A Button gets the bitmap as its background drawable and an ImageView
                        // gets it as its image; any other object is ignored.
                        if (container instanceof Button)
                            ((Button) container).setBackgroundDrawable(GB_BitmapUtils.bitmap2Drawable(loadedImage));

                        if (container instanceof ImageView)
                            ((ImageView) container).setImageBitmap(loadedImage);
                    }
                });
            } else {
                imageLoader.loadImage(path, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                        // Posting through handler runs the listener on that handler's thread. The
                        // listener receives the caller's tag so it can tell several loads apart.
                        handler.post(new Runnable() {
                            public void run() {
                                onLoadImageListener.GB_loadImageDidFinish(loadedImage, container, tag);
                            }
                        });
                    }
                });
            }
            return true;
        }
        return false;
    }
    // Request

    public static void cancelRequest() {
        // Cancels every task still recorded, with interruption allowed, then forgets them all. A
        // task that has already passed its removal step in doInBackground is no longer in the set
        // and is not affected. Holding requestSyncObj stops executeRequest and the tasks' own
        // removals from changing the set during the loop.
        synchronized (requestSyncObj) {
            for (AsyncTask<Object, Integer, HashMap<String, Object>> task : requestSet) {
                task.cancel(true);
            }
            requestSet.clear();
        }
    }

    private static void executeRequest(AsyncTask<Object, Integer, HashMap<String, Object>> task) {
        synchronized (requestSyncObj) {
            // Adding the task before starting it means a cancelRequest issued right after this
            // call still finds it. The task is passed as its own parameter so doInBackground can
            // remove params[0] from the set. The thread pool executor lets several requests run in
            // parallel.
            requestSet.add(task);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);
        }
    }

    public static void startPostAsyncRequest(String url, List<GH_NameObject> nameObjects, GH_ContentType contentType, int tag, GH_NetWorkListener netWorkListener) {
        // When offline, the listener's failure callback runs at once on the caller's thread and no
        // alert is shown, unlike a failure that happens after the request has run.
        if (GB_HttpUtils.hasNetwork()) {
            executeRequest(getAsyncTask(url, nameObjects, null, contentType, tag, netWorkListener, GB_RequestType.GB_RequestTypePost));
        } else {
            if (netWorkListener != null) {
                netWorkListener.GB_requestDidFailed(tag);
            }
        }
    }

    /**
     * This form has no listener and uses tag 0, so nothing is reported back. When offline it does
     * nothing at all.
     */
    public static void startPostAsyncRequest(String url, List<GH_NameObject> nameObjects) {
        if (GB_HttpUtils.hasNetwork()) {
            executeRequest(getAsyncTask(url, nameObjects, null, 0, null, GB_RequestType.GB_RequestTypePost));
        }
    }

    public static void startPostAsyncRequest(String url, List<GH_NameObject> nameObjects, int tag, GH_NetWorkListener netWorkListener) {
        if (GB_HttpUtils.hasNetwork()) {
            // Passes no files and no content type, so the body is sent with defaultContentType.
            executeRequest(getAsyncTask(url, nameObjects, null, tag, netWorkListener, GB_RequestType.GB_RequestTypePost));
        } else {
            if (netWorkListener != null) {
                netWorkListener.GB_requestDidFailed(tag);
            }
        }
    }

    public static void startMultipartPostAsyncRequest(String url, List<GH_NameObject> nameObjects, Map<String, GB_File> fileObjects, int tag, GH_NetWorkListener netWorkListener) {
        // If GB_ToolUtils.isBlank reports fileObjects as blank, the task falls back to a plain
        // POST with defaultContentType; otherwise the multipart post is used.
        if (GB_HttpUtils.hasNetwork()) {
            executeRequest(getAsyncTask(url, nameObjects, fileObjects, null, tag, netWorkListener, GB_RequestType.GB_RequestTypePost));
        } else {
            if (netWorkListener != null) {
                netWorkListener.GB_requestDidFailed(tag);
            }
        }
    }

    public static void startGetAsyncRequest(String url, int tag, GH_NetWorkListener netWorkListener) {
        if (GB_HttpUtils.hasNetwork()) {
            // Sends only the URL, with no name objects.
            executeRequest(getAsyncTask(url, null, null, tag, netWorkListener, GB_RequestType.GB_RequestTypeGet));
        } else {
            if (netWorkListener != null) {
                netWorkListener.GB_requestDidFailed(tag);
            }
        }
    }

    /**
     * Shorthand that leaves the content type null, so doInBackground falls back to
     * defaultContentType.
     */
    private static GB_NetWorkAsyncTask getAsyncTask(final String url, final List<GH_NameObject> nameObjects, final Map<String, GB_File> fileObjects, final int tag, final GH_NetWorkListener netWorkListener, final GB_RequestType type) {
        return getAsyncTask(url, nameObjects, fileObjects, null, tag, netWorkListener, type);
    }

    private static GB_NetWorkAsyncTask getAsyncTask(final String url, final List<GH_NameObject> nameObjects, final Map<String, GB_File> fileObjects, final GH_ContentType contentType, final int tag, final GH_NetWorkListener netWorkListener, final GB_RequestType type) {
        // Each call builds a new task whose steps close over the request arguments; only
        // doInBackground, onPostExecute and onCancelled do any work.
        return new GB_NetWorkAsyncTask(new GB_NetWorkAsyncTask.AsyncTaskSteps() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public HashMap<String, Object> doInBackground(Object... params) {
                // The map stays empty when no result was produced, and onPostExecute treats an
                // empty map as failure.
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                Object resultData = null;
                switch (type) {
                    case GB_RequestTypePost:
                        GB_Response res;
                        // Files decide the branch: without files the content type is chosen and
                        // used, and with files the multipart call takes no content type.
                        if (GB_ToolUtils.isBlank(fileObjects)) {
                            GH_ContentType finalContentType = contentType;
                            // Example: startPostAsyncRequest(url, list, 1, l) passes null here, so
                            // the body is sent with whatever defaultContentType holds when this
                            // line runs.
                            if (null ==  finalContentType)
                                finalContentType = defaultContentType;
                            // The URL and body are logged at error level only on this
                            // non-multipart path, and the body only when nameObjects is not null.
                            // The log shows JSON text for ContentTypeJSON and name-value text for
                            // any other type.
                            Log.e("gb_request", "request-url:" + url);
                            if (null != nameObjects) {
                                if (finalContentType == GH_ContentType.ContentTypeJSON) {
                                    Log.e("gb_request", "request-data:" + GB_HttpUtils.nameValJsonString(nameObjects));
                                } else {
                                    Log.e("gb_request", "request-data:" + GB_HttpUtils.nameValString(nameObjects));
                                }
                            }
                            res = GB_HttpUtils.post(url, finalContentType, nameObjects);
                        } else {
                            GH_NetWorkProgressListener progressListener = null;
                            // Upload progress is reported only when the listener also implements
                            // GH_NetWorkProgressListener; otherwise null is passed and no progress
                            // is sent.
                            if (netWorkListener instanceof GH_NetWorkProgressListener) {
                                progressListener = (GH_NetWorkProgressListener) netWorkListener;
                            }
                            res = GB_HttpUtils.post(url, nameObjects, fileObjects, progressListener);
                        }
                        // Logged for both POST branches. A null response is logged as null and
                        // later becomes a failure.
                        Log.e("gb_request", "request-res:" + (res != null ? res.getResultStr() : null));
                        resultData = res;
                        break;
                    case GB_RequestTypeGet:
                        resultData = GB_HttpUtils.get(url);
                        break;
                    default:

                        break;
                }
                if (null != resultData)
                    hashMap.put(GH_KEY_RESULT, resultData);

                // Removal happens on the background thread before onPostExecute. By the time the
                // listener hears back, cancelRequest can no longer reach this task.
                synchronized (requestSyncObj) {
                    requestSet.remove(params[0]);
                }
                return hashMap;
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(HashMap<String, Object> result) {
                // Both the POST and GET branches must store a GB_Response under GH_KEY_RESULT,
                // because the result is cast here. A missing entry means failure: the alert is
                // shown only when GB_DalviNorStatic.isAlert(), and the listener's
                // GB_requestDidFailed is called.
                GB_Response responseData = (GB_Response) result.get(GH_KEY_RESULT);
                if (GB_ToolUtils.isNotNull(responseData)) {
                    // A null listener makes success a no-op, but on failure the alert can still
                    // appear.
                    if (null != netWorkListener)
                        netWorkListener.GB_requestDidSuccess(responseData, tag);
                } else {
                    if (GB_DalviNorStatic.isAlert()) {
                        GB_AlertUtils.alertMsgInContext(GB_DalviNorConfig.GB_AlertLoadingFailedText);
                    }
                    if (null != netWorkListener)
                        netWorkListener.GB_requestDidFailed(tag);
                }
            }

            @Override
            public void onCancelled() {
                // This step only writes a log; it tells the listener nothing.
                GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogNetWorkBaseActivityOnCancelled);
            }
        });
    }

    /**
     * Selects the branch in doInBackground. With only these two values, the default branch there
     * is never taken.
     */
    private enum GB_RequestType {
        GB_RequestTypePost,
        GB_RequestTypeGet
    }

    private static boolean isSame(String url, Object imageView) {

        // Returns true only when cacheKeyForObject maps this view to a string equal to url; a view
        // with no entry gives false. url must not be null, since equals is called on it.
        String currentCacheKey = cacheKeyForObject.get(imageView);
        if (!url.equals(currentCacheKey))
            return false;
        return true;
    }

    public static void useBitmap(final Bitmap bitmap, final Object imageView) {
        // Public helper that posts the update through handler, so it can be called from any
        // thread. A Button gets the bitmap as its background and an ImageView gets it as its
        // image; other objects are left alone.
        handler.post(new Runnable() {
            public void run() {
                if (imageView instanceof Button)
                    ((Button) imageView).setBackgroundDrawable(GB_BitmapUtils.bitmap2Drawable(bitmap));

                if (imageView instanceof ImageView)
                    ((ImageView) imageView).setImageBitmap(bitmap);
            }
        });

    }

}
