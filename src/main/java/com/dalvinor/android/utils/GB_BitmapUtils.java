/*
 * Wraps a Bitmap in a BitmapDrawable whose density comes from the app context when one is set.
 */
package com.dalvinor.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dalvinor.android.GB_DalviNorStatic;

public class GB_BitmapUtils {

    /**
     * Uses the resources of GB_DalviNorStatic's context for the density, or the system's before
     * welcomeToDalviNor.
     */
    public static Drawable bitmap2Drawable(Bitmap bitmap) {
        Context context = GB_DalviNorStatic.getContext();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        // The resources are used here only for display density, which Resources.getSystem() also
        // supplies.
        return new BitmapDrawable(resources, bitmap);
    }
}
