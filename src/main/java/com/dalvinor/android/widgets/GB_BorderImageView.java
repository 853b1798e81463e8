/*
 * ImageView that strokes a rectangle in a fixed colour around its clip bounds after the image is
 * drawn.
 */
package com.dalvinor.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 
 * 带彩色边框的ImageView.
 * 
 *
 */
public class GB_BorderImageView extends ImageView{
	private Paint paint = new Paint();
	private Rect  rec= new Rect();
	private int color;

	public GB_BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The BorderColor attribute in the custom namespace must be present and in a form
		// Color.parseColor accepts, or construction fails.
		color =  Color.parseColor(attrs.getAttributeValue("http://www.dalvinor.com", "BorderColor"));

	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The right and bottom bounds are exclusive, so each is pulled in by one: a 100×100 clip
		// is stroked from 0,0 to 99,99, which keeps both edges visible. getClipBounds returns
		// false for an empty clip, and then no border is drawn.
		if(canvas.getClipBounds(rec)){
			rec.bottom--;
			rec.right--;
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(rec, paint);
		}
	}
}
