/*
 * Callback for an asynchronous image load; container and tag return what the caller supplied, so
 * one listener can serve many loads.
 */
package com.dalvinor.android.listeners;

import android.graphics.Bitmap;

/**
 * Receives a loaded image together with the container and tag given to GB_NetWorkUtils.loadImage.
 */
public interface GB_OnLoadImageListener {
    void GB_loadImageDidFinish(Bitmap bitmap, Object container, int tag);
}
