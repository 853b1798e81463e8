/*
 * Network request callback that also reports progress as a float fraction.
 */
package com.dalvinor.android.listeners;

public interface GH_NetWorkProgressListener extends GH_NetWorkListener {
    void onProgressUpdate(float fraction);
}
