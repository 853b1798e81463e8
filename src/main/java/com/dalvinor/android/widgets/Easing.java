/*
 * Easing curves that turn elapsed animation time into a value; GB_TouchImageView calls easeOut to
 * animate its zoom.
 */
package com.dalvinor.android.widgets;

/**
 * t is elapsed time, b the start value, c the change and d the duration.
 */
interface Easing {
    double easeIn(double t, double b, double c, double d);

    double easeOut(double t, double b, double c, double d);

    double easeInOut(double t, double b, double c, double d);
}
