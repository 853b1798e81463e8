/*
 * One helper that sets a view's background drawable; a null view throws a NullPointerException.
 */
package com.dalvinor.android.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

public class GB_UIUtils {

    /**
     * A null drawable removes the background.
     */
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
