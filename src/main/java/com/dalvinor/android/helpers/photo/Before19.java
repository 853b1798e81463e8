/*
 * Implements GH_PhotoHelper.Photo with two fixed files in the temp folder. The camera output goes
 * to the file behind getBitmapUri, and onCamera decodes it. getCropIntent sends a source image to
 * the system crop activity with its output set to getResultUri, and onCrop decodes that file.
 * Subclasses change only how those files are exposed as uris, so the file locations stay shared.
 */
package com.dalvinor.android.helpers.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalvinor.android.helpers.GH_PhotoHelper;
import com.dalvinor.android.utils.GB_FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Photos through plain file uris, as systems before Android 4.4 take them. The camera writes to
 * the temp folder's tmp_mnying.png and the crop to tmp_result_mnying.png.
 */
public class Before19 implements GH_PhotoHelper.Photo {

    @Override
    public Bitmap onCamera(Object data, Activity activity) {
        // Decodes whatever the last camera run left in the temp file; BitmapFactory returns null
        // when the file is missing or can't be decoded.
        return BitmapFactory.decodeFile(getTempFile().getAbsolutePath());
    }

    /**
     * data is the picked image's uri.
     */
    @Override
    public Bitmap onAlbum(Object data, Activity activity) {
        if (!(data instanceof Uri)) {
            return null;
        }
        try {
            // A picked image comes as a content uri, so it is read through the resolver rather
            // than as a file path.
            InputStream inputStream = activity.getContentResolver().openInputStream((Uri) data);
            if (inputStream == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                // Runs in finally, so the stream is closed even when decoding throws.
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Crops the picked image (data is its uri), or the camera photo when data is null, to width by
     * height pixels.
     */
    @Override
    public Intent getCropIntent(Object data, int width, int height, Activity activity) {
        // Null data crops the camera's temp file, and any Uri is cropped directly.
        Uri source = data instanceof Uri ? (Uri) data : getBitmapUri(activity);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // The aspect ratio equals the output size, so the crop box has exactly the target ratio;
        // for example, 300 by 200 gives a 3:2 box scaled to 300x200 px.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        // The result is not returned in the intent; it is written to EXTRA_OUTPUT, which is the
        // file onCrop decodes.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getResultUri(activity));
        return intent;
    }

    @Override
    public Bitmap onCrop(Object data, Activity activity) {
        return BitmapFactory.decodeFile(getResultFile().getAbsolutePath());
    }

    @Override
    public boolean saveImageToGallery(Bitmap bitmap, Activity activity) {
        String name = "IMG_" + System.currentTimeMillis();
        // insertImage returns the new item's uri, or null on failure, which is reported as false.
        return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, name, name) != null;
    }

    /**
     * Where the camera writes its photo.
     */
    @Override
    public Uri getBitmapUri(Activity activity) {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Where the crop writes its result.
     */
    protected Uri getResultUri(Activity activity) {
        return Uri.fromFile(getResultFile());
    }

    protected File getTempFile() {
        // createPath runs on every call, so the folder exists before the file is used; the true
        // flag adds .nomedia so temp images stay out of the gallery.
        GB_FileUtils.createPath(GB_FileUtils.getDalviNorTempPath(), true);
        return new File(GB_FileUtils.getDalviNorTempPath() + "/tmp_mnying.png");
    }

    protected File getResultFile() {
        GB_FileUtils.createPath(GB_FileUtils.getDalviNorTempPath(), true);
        return new File(GB_FileUtils.getDalviNorTempPath() + "/tmp_result_mnying.png");
    }
}
