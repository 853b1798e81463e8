/*
 * Tints a drawable through DrawableCompat; callers must use the returned drawable, because the
 * tint is applied to the wrapped instance.
 */
package com.dalvinor.android.utils;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class GH_DrawableUtils {

    public static Drawable setTintColor(Drawable drawable, int color) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);

        DrawableCompat.setTint(wrappedDrawable, color);

        return wrappedDrawable;
    }
}
