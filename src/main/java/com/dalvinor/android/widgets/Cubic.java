/*
 * Cubic easing curves where t is elapsed time, b the start value, c the total change and d the
 * duration; with b=0, c=10, d=2 and t=1, easeIn gives 1.25, easeOut 8.75 and easeInOut 5.
 */
package com.dalvinor.android.widgets;

class Cubic implements Easing {
  public double easeIn(double t,double b , double c, double d) {
    return c * (t /= d) * t * t + b;
  }

  public double easeOut(double t,double b , double c, double d) {
    return c * ((t = t / d - 1) * t * t + 1) + b;
  }

  public double easeInOut(double t,double b , double c, double d) {
    if ((t /= d / 2) < 1) return c / 2 * t * t * t + b;
    return c / 2 * ((t -= 2) * t * t + 2) + b;
  }
}
