/*
 * Adds no code of its own; layout, tag label and tap target all come from NewsListAdapter.
 */
package com.belvarix.android.adapter;

import android.app.Activity;

/**
 * Rows of the news-info list; they look and open the same as a channel list's rows.
 */
public class NewsInfoListAdapter extends NewsListAdapter {

    public NewsInfoListAdapter(Activity activity) {
        super(activity);
    }
}
