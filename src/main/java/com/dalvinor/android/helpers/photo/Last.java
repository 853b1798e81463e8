/*
 * Inherits camera and crop handling from Before29 and changes only how pictures are saved to the
 * gallery. It inserts a pending MediaStore row, streams a PNG into it, and then publishes it. Any
 * failure after the insert removes the row again, and false is returned.
 */
package com.dalvinor.android.helpers.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dalvinor.android.GB_DalviNorStatic;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Photos from Android 10 on (scoped storage): as Before29, but pictures are saved to the gallery
 * through MediaStore, into Pictures/&lt;project tag&gt;.
 */
public class Last extends Before29 {

    @Override
    public boolean saveImageToGallery(Bitmap bitmap, Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + GB_DalviNorStatic.getProjectTag());
        // While IS_PENDING is 1 other apps don't see the row, so the picture shows up only once it
        // is complete.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try {
            OutputStream outputStream = resolver.openOutputStream(uri);
            if (outputStream == null) {
                // A stream that can't be opened, or a failed write, deletes the inserted row, so
                // no empty pending entry is left behind.
                resolver.delete(uri, null, null);
                return false;
            }
            try {
                // PNG is lossless, so the quality value 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } finally {
                outputStream.close();
            }
            values.clear();
            // Clearing IS_PENDING publishes the finished picture.
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            resolver.delete(uri, null, null);
            return false;
        }
    }
}
