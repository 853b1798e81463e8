/*
 * Lets an activity get a Bitmap from the camera or the image picker, optionally passed through a
 * crop step, and hands it to a listener. One shared instance keeps the pending activity, listener
 * and crop settings in fields between the start call and the later onActivityResult, which the
 * host activity must forward here. While mActivity is non-null a request is pending and new
 * requests are ignored. Work that differs by OS version (output Uri, crop intent, decoding, saving
 * to the gallery) goes to a Photo strategy chosen once by SDK level. The path is take method, then
 * permission check, then startActivityForResult, then onActivityResult, an optional crop round
 * trip, and finally onTakeResult, after which the state is cleared.
 */
package com.dalvinor.android.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.dalvinor.android.helpers.photo.Before19;
import com.dalvinor.android.helpers.photo.Before29;
import com.dalvinor.android.helpers.photo.Last;
import com.dalvinor.android.listeners.GH_HelperListener;
import com.dalvinor.android.listeners.GH_OnPermissionGrantedListener;
import com.dalvinor.android.utils.GB_FileUtils;

import java.io.File;

public class GH_PhotoHelper extends GH_BaseHelper {
    /**
     * Acts as the busy flag: set when a request starts, and reset on cancel, on permission denial
     * or after the result is delivered.
     */
    private Activity mActivity;
    private GH_HelperListener<Bitmap> mListener;
    private final File sdcardTempFile;
    private final File sdcardResultFile;
    private final String sdcardPath;
    /**
     * Captured when a request starts and read in onActivityResult to decide whether to launch the
     * crop activity and at what size.
     */
    private boolean flagCrop;
    private int cropWidth;
    private int cropHeight;
    /**
     * Fixed for the life of the instance, since it is chosen only in the constructor.
     */
    private Photo photo;


    public GH_PhotoHelper() {
        // For example, on API 28 Before29 is used because 28 is at least KITKAT but below Q (29).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            photo = new Before19();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            photo = new Before29();
        } else {
            photo = new Last();
        }
        sdcardTempFile = new File(GB_FileUtils.getDalviNorTempPath() + "/tmp_mnying.png");
        sdcardResultFile = new File(GB_FileUtils.getDalviNorTempPath() + "/tmp_result_mnying.png");
        sdcardPath = GB_FileUtils.getDalviNorTempPath() + "/tmp_path.png";
    }

    /**
     * The JVM initializes LazyHolder once, on first access, so the instance is created on the
     * first call to this method.
     */
    public static final GH_PhotoHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final GH_PhotoHelper INSTANCE = new GH_PhotoHelper();
    }

    /**
     * For RESULT_OK with a request code other than the three handled here, bitmap stays null, the
     * listener receives null and the state is cleared.
     */
    public void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        // A cancel on any of the three codes only releases the busy flag so a new request can
        // start; the listener is not called.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == REQUEST_TAKE_PHOTO_BY_CAMERA_CODE) {
                mActivity = null;
            }
            if (requestCode == REQUEST_TAKE_PHOTO_BY_ALBUM_CODE) {
                mActivity = null;
            }
            if (requestCode == REQUEST_CUT_PHOTO_CODE) {
                mActivity = null;
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            if (requestCode == REQUEST_TAKE_PHOTO_BY_CAMERA_CODE) {
                // With crop on, the photo is not decoded here: the crop activity is started and
                // the method returns with the state kept, so the bitmap arrives in a later call
                // with REQUEST_CUT_PHOTO_CODE. Null data is passed because the camera wrote to the
                // Uri given through EXTRA_OUTPUT.
                if (flagCrop) {
                    Intent cropIntent = photo.getCropIntent(null, cropWidth, cropHeight, mActivity);
                    mActivity.startActivityForResult(cropIntent, REQUEST_CUT_PHOTO_CODE);
                    return;
                } else {
                    bitmap = photo.onCamera(null, mActivity);
                }
            }
            if (requestCode == REQUEST_TAKE_PHOTO_BY_ALBUM_CODE) {
                if (flagCrop) {
                    // The picker returns the chosen image's content Uri as intent data, which is
                    // passed on to crop or decode.
                    Intent cropIntent = photo.getCropIntent(intent.getData(), cropWidth, cropHeight, mActivity);
                    mActivity.startActivityForResult(cropIntent, REQUEST_CUT_PHOTO_CODE);
                    return;
                } else {
                    bitmap = photo.onAlbum(intent.getData(), mActivity);
                }
            }
            if (requestCode == REQUEST_CUT_PHOTO_CODE) {
                // The cropped image is read by the strategy without intent data.
                bitmap = photo.onCrop(null, mActivity);
            }
            if (mListener != null) {
                mListener.onTakeResult(bitmap);
            }
            // Clearing both fields ends the request, so a repeated result for the same request no
            // longer reaches this listener.
            mActivity = null;
            mListener = null;
        }
    }

    public void takePhotoForCameraOrAlbum(Activity activity, GH_HelperListener<Bitmap> listener) {
        // Width and height of 0 with crop off; the four-argument overload below passes the given
        // size with crop on.
        takePhotoForCameraOrAlbum(0, 0, false, activity, listener);
    }

    public void takePhotoForCameraOrAlbum(int cropWidth, int cropHeight, final Activity activity, final GH_HelperListener<Bitmap> listener) {
        takePhotoForCameraOrAlbum(cropWidth, cropHeight, true, activity, listener);
    }

    /**
     * Request state is not touched until an item is picked: index 0 goes to the camera path and
     * index 1 to the album path. The negative button only closes the dialog.
     */
    public void takePhotoForCameraOrAlbum(final int cropWidth, final int cropHeight, final boolean flagCrop, final Activity activity, final GH_HelperListener<Bitmap> listener) {
        String[] items = new String[]{"相机", "相册"};
        new AlertDialog.Builder(activity).setItems(items, (dialog, which) -> {
            if (which == 0) {
                takePhotoForCamera(cropWidth, cropHeight, flagCrop, activity, listener);
            } else if (which == 1) {
                takePhotoForAlbum(cropWidth, cropHeight, flagCrop, activity, listener);
            }
        }).setNegativeButton("取消", null).create().show();
    }

    public void takePhotoForCamera(Activity activity, GH_HelperListener<Bitmap> listener) {
        takePhotoForCamera(0, 0, false, activity, listener);
    }

    public void takePhotoForCamera(int cropWidth, int cropHeight, final Activity activity, GH_HelperListener<Bitmap> listener) {
        takePhotoForCamera(cropWidth, cropHeight, true, activity, listener);
    }

    public void takePhotoForCamera(int cropWidth, int cropHeight, boolean flagCrop, final Activity activity, GH_HelperListener<Bitmap> listener) {
        // A second request while one is pending returns silently, with no callback to its
        // listener.
        if (mActivity != null) {
            return;
        }
        mActivity = activity;
        mListener = listener;
        this.flagCrop = flagCrop;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below M there are no runtime permissions, so the camera starts at once. Otherwise it
        // starts only after camera and storage permissions are granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photo.getBitmapUri(activity));
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO_BY_CAMERA_CODE);
        } else {
            GH_PermissionHepler.getInstance().checkPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, activity, new GH_OnPermissionGrantedListener() {
                @Override
                public void onGranted() {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photo.getBitmapUri(activity));
                    // Lets the camera app write the photo to the output Uri supplied by the
                    // strategy.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO_BY_CAMERA_CODE);
                }

                @Override
                public void onDenied() {
                    // Denial releases the busy flag so the caller can try again.
                    mActivity = null;
                }
            });
        }
    }


    public void takePhotoForAlbum(Activity activity, GH_HelperListener<Bitmap> listener) {
        takePhotoForAlbum(0, 0, false, activity, listener);
    }

    public void takePhotoForAlbum(int cropWidth, int cropHeight, final Activity activity, GH_HelperListener<Bitmap> listener) {
        takePhotoForAlbum(cropWidth, cropHeight, true, activity, listener);
    }

    /**
     * Same busy guard as the camera path. Here the crop size is stored only when the picker is
     * actually launched, inside onGranted or in the pre-M branch.
     */
    public void takePhotoForAlbum(int cropWidth, int cropHeight, boolean flagCrop, final Activity activity, GH_HelperListener<Bitmap> listener) {
        if (mActivity != null) {
            return;
        }
        mActivity = activity;
        mListener = listener;
        this.flagCrop = flagCrop;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            GH_PermissionHepler.getInstance().checkPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, activity, new GH_OnPermissionGrantedListener() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    GH_PhotoHelper.this.cropWidth = cropWidth;
                    GH_PhotoHelper.this.cropHeight = cropHeight;
                    activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO_BY_ALBUM_CODE);
                }

                @Override
                public void onDenied() {
                    mActivity = null;
                }
            });

        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            this.cropWidth = cropWidth;
            this.cropHeight = cropHeight;
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO_BY_ALBUM_CODE);
        }
    }

    public boolean saveImageToGallery(Bitmap bitmap, Activity activity) {
        // Delegates to the version strategy and does not depend on or change any pending request
        // state.
        return photo.saveImageToGallery(bitmap, activity);
    }

    /**
     * Implemented once per API level. In this class, data is the picked image's Uri for album
     * results and null for camera and crop results.
     */
    public interface Photo {
        public Bitmap onCamera(Object data, final Activity activity);

        public Bitmap onAlbum(final Object data, Activity activity);

        public Intent getCropIntent(final Object data, int width, int height, final Activity activity);

        public Bitmap onCrop(final Object data, final Activity activity);

        public boolean saveImageToGallery(final Bitmap bitmap, Activity activity);

        public Uri getBitmapUri(final Activity activity);


    }

}
