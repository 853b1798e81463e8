// Stand-in for the Umeng share SDK's ShareAction (com.umeng.socialize). open() hands the link,
// title and description to Android's own share sheet (ACTION_SEND text/plain in a chooser).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list == null ? new SHARE_MEDIA[0] : list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public void open() {
        SHARE_MEDIA media = displayList.length > 0 ? displayList[0] : null;
        StringBuilder text = new StringBuilder();
        String title = null;
        if (web != null) {
            title = web.getTitle();
            append(text, title);
            append(text, web.getDescription());
            append(text, web.getUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (callback != null) {
            callback.onStart(media);
        }
        try {
            activity.startActivity(Intent.createChooser(intent, "分享"));
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(media, e);
            }
            return;
        }
        // onResult comes as soon as the chooser starts, whether anything is shared or not, and
        // onCancel never comes, whereas Umeng reports what the chosen platform answers.
        if (callback != null) {
            callback.onResult(media);
        }
    }

    private static void append(StringBuilder text, String part) {
        if (part == null || part.length() == 0) {
            return;
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(part);
    }
}
