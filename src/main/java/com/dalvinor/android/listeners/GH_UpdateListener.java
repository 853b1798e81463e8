/*
 * Update check callback that adds optional and required outcomes, each receiving an Activity, to
 * no-update.
 */
package com.dalvinor.android.listeners;

import android.app.Activity;

public interface GH_UpdateListener extends GH_UpdateNoneListener {
    /**
     * 可选更新
     */
    void onOptionalUpdate(Activity activity);

    /**
     * 必选更新
     */
    void onRequiredUpdate(Activity activity);
}
