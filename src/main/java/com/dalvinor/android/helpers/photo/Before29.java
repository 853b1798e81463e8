/*
 * Changes only how the two temp files are exposed. FileProvider content uris replace plain file
 * uris, and the crop intent carries grant flags so the crop app can read the source and write the
 * result. The files themselves, and the decoding in onCamera and onCrop, stay those of Before19.
 */
package com.dalvinor.android.helpers.photo;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

/**
 * Photos for Android 4.4 to 9: the camera and crop files are shared through the app's
 * FileProvider ("&lt;package&gt;.fileprovider"), with read and write grants.
 */
public class Before29 extends Before19 {

    @Override
    public Intent getCropIntent(Object data, int width, int height, Activity activity) {
        Intent intent = super.getCropIntent(data, width, height, activity);
        // The output uri travels as clip data too, so the grant flags reach it.
        intent.setClipData(ClipData.newRawUri("output", getResultUri(activity)));
        // The grant flags apply to both the intent's data and its clip data, so they cover the
        // source uri and the output uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    @Override
    public Uri getBitmapUri(Activity activity) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", getTempFile());
    }

    @Override
    protected Uri getResultUri(Activity activity) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", getResultFile());
    }
}
