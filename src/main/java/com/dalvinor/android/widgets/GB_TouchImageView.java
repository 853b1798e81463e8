/*
 * Keeps the image's on-screen transform as two matrices. baseMatrix places the drawable by the
 * chosen scale type, and suppMatrix holds the user's zoom and pan; getImageViewMatrix joins them
 * and applyMatrix installs the result. Touches feed a ScaleGestureDetector for pinches and a
 * GestureDetector for taps, double taps and drags. Each change is posted into suppMatrix, after
 * which center pulls the image back so no gap opens at an edge. A new drawable, a new scale type
 * or a layout change rebuilds baseMatrix and clears the zoom.
 */
package com.dalvinor.android.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers and double taps and pans a zoomed image. The scale type
 * set from outside (FIT_CENTER, CENTER_INSIDE, ...) places the image at scale 1; zooming multiplies
 * that. Zoom is kept between the min and max scale.
 */
public class GB_TouchImageView extends ImageView {

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    private Matrix baseMatrix;
    private Matrix suppMatrix;
    private Matrix displayMatrix;
    private final float[] values = new float[9];
    /**
     * Has no initializer, so a value stored by setScaleType while the super constructor runs
     * survives; an initializer would run afterwards and replace it.
     */
    private ScaleType baseScaleType;
    private float minScale = 1f;
    private float maxScale = 3f;
    private final Easing easing = new Cubic();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnImageViewTouchSingleTapListener singleTapListener;

    public GB_TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public GB_TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        displayMatrix = new Matrix();
        // Keeps a scale type the super constructor already set from XML; FIT_CENTER applies only
        // when none was set.
        if (baseScaleType == null) {
            baseScaleType = ScaleType.FIT_CENTER;
        }
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each scale event multiplies the current zoom and then clamps it. At 2.5 with a
                // factor of 1.5 and a maxScale of 3, the target is 3, not 3.75.
                float target = Math.min(maxScale, Math.max(minScale, getScale() * detector.getScaleFactor()));
                zoomTo(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap zooms in about the tap, or back out when already zoomed.
                float target = getScale() > minScale + 0.01f ? minScale : Math.min(maxScale, minScale * 3f);
                zoomTo(target, e.getX(), e.getY(), 200);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags pan only while zoomed past minScale. GestureDetector gives distance as the
                // previous position minus the current one, so the negated values move the image
                // with the finger, and center then stops it at the edges.
                if (getScale() > minScale) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    center();
                }
                return true;
            }
        });
    }

    /**
     * Kept as the base placement; the view itself always draws through its matrix.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX goes straight to ImageView. Any other type becomes the base placement and the
        // matrix is rebuilt, which clears the zoom.
        if (scaleType == ScaleType.MATRIX) {
            super.setScaleType(scaleType);
            return;
        }
        baseScaleType = scaleType;
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change re-places the image and clears the zoom, because baseMatrix depends on the
        // view's size.
        if (changed) {
            resetMatrix();
        }
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public float getMinScale() {
        return minScale;
    }

    /**
     * The zoom on top of the base placement; 1 means not zoomed.
     */
    public float getScale() {
        // Zoom is always uniform and unrotated, so the x scale alone gives it, and translations
        // leave it unchanged.
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Animates the zoom to scale about the view's center over durationMs milliseconds.
     */
    public void zoomTo(float scale, float durationMs) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    /**
     * Whether a drag of dx pixels (positive to the right) would still move the image rather than
     * run past its edge.
     */
    public boolean canScroll(int dx) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return false;
        }
        // Example: a zoomed image whose left edge sits at -40 can still move right, so
        // canScroll(5) is true. At -0.3, the 0.5 px tolerance treats the image as already at the
        // edge.
        if (dx > 0) {
            return rect.left < -0.5f;
        }
        if (dx < 0) {
            return rect.right > getWidth() + 0.5f;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The scale detector sees every event, but the gesture detector is skipped mid-pinch so
        // that two fingers do not also pan or tap. Returning true keeps the rest of the gesture
        // coming here.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        // The start time and start scale are fixed once. Each frame posted to the view's queue
        // applies the eased scale for the time so far and reposts itself until elapsed reaches
        // durationMs. Because elapsed is capped, the last frame uses t = d; a duration of 0 or
        // less applies scale in the first frame.
        final long startTime = SystemClock.uptimeMillis();
        final float oldScale = getScale();
        final float deltaScale = scale - oldScale;
        post(new Runnable() {
            @Override
            public void run() {
                float elapsed = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
                float target = durationMs > 0 ? (float) easing.easeOut(elapsed, oldScale, deltaScale, durationMs) : scale;
                zoomTo(target, centerX, centerY);
                if (elapsed < durationMs) {
                    post(this);
                }
            }
        });
    }

    private void zoomTo(float scale, float centerX, float centerY) {
        // Works in ratios because postScale multiplies: going from 1.5 to 3 posts a factor of 2
        // about the focus point. This lets animation frames compose without tracking the scale
        // between them.
        float deltaScale = scale / getScale();
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        center();
    }

    /**
     * Centers an image smaller than the view and keeps a larger one from leaving a gap at an edge.
     */
    private void center() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        int width = getWidth();
        int height = getHeight();
        // Example: in a view 1000 wide, an image 600 wide at left 100 gives dx = 200 - 100 = 100,
        // which centres it. An image 1500 wide at left 50 gives dx = -50, which closes the gap on
        // the left.
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || baseMatrix == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    private Matrix getImageViewMatrix() {
        // Base comes first and supp second, so zoom and pan act in view coordinates on the already
        // placed image. The same Matrix object is returned every time and changes with the next
        // call.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    private void applyMatrix() {
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Places the image by the base scale type and drops any zoom. Called while the super
     * constructor runs too, before the matrices exist.
     */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        if (baseMatrix == null) {
            return;
        }
        baseMatrix.reset();
        suppMatrix.reset();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            applyMatrix();
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth > 0 && drawableHeight > 0) {
            // Example: a 1000x800 view and a 500x1000 drawable give fit = min(2, 0.8) = 0.8.
            // FIT_CENTER and CENTER_INSIDE scale by 0.8 and translate by (300, 0), while
            // CENTER_CROP scales by 2 and translates by (0, -600). Every other type, FIT_XY
            // included, takes the default fit and is centred.
            float fit = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
            float scale;
            switch (baseScaleType) {
                case CENTER:
                    scale = 1f;
                    break;
                case CENTER_INSIDE:
                    scale = Math.min(1f, fit);
                    break;
                case CENTER_CROP:
                    scale = Math.max(viewWidth / drawableWidth, viewHeight / drawableHeight);
                    break;
                default:
                    scale = fit;
                    break;
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2, (viewHeight - drawableHeight * scale) / 2);
        }
        applyMatrix();
    }
}
