package com.dalvinor.android.widgets;

import android.content.Context;
import android.util.Base64;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image downloader for Universal Image Loader that logs in with HTTP basic authentication when the
 * image url carries a user, as in http://user:password@host/a.png.
 */
public class GH_AuthImageDownloader extends BaseImageDownloader {

    public GH_AuthImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        String userInfo = new URL(url).getUserInfo();
        if (userInfo != null) {
            String credentials = Base64.encodeToString(userInfo.getBytes("UTF-8"), Base64.NO_WRAP);
            connection.setRequestProperty("Authorization", "Basic " + credentials);
        }
        return connection;
    }
}
