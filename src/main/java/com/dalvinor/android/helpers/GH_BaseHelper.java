/*
 * Gives each helper five distinct request codes for activity results and permission requests.
 */
package com.dalvinor.android.helpers;

public class GH_BaseHelper {
    // request codes are handed out consecutively starting at 1001
    private int REQUEST_BASE_CODE = 1000;

    /**
     * Initializers run in declaration order, so these are 1001 to 1005.
     */
    protected final int REQUEST_TAKE_VIDEO_CODE = ++REQUEST_BASE_CODE;

    protected final int REQUEST_TAKE_PHOTO_BY_ALBUM_CODE = ++REQUEST_BASE_CODE;

    protected final int REQUEST_TAKE_PHOTO_BY_CAMERA_CODE = ++REQUEST_BASE_CODE;

    protected final int REQUEST_CUT_PHOTO_CODE = ++REQUEST_BASE_CODE;

    protected final int REQUEST_TAKE_PERMISSION_CODE = ++REQUEST_BASE_CODE;
}
