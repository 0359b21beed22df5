/*
 * A custom view that draws one filled circle from the fields opacity, radius, cx and cy. onDraw
 * reads those fields on every draw, and setAll replaces them. Only the two-argument constructor
 * gives starting values: a white circle, radius 20, fully opaque.
 */
package com.norsalix.coloureffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class CircleView extends View{
	Paint paint = new Paint();
	int opacity,radius;
	float cx,cy;
	
	public CircleView(Context context) {
		super(context);
		Log.e("this constructor run", "con 1");
	}
	public CircleView(Context context,AttributeSet attrs) {
		super(context,attrs);
		Log.e("this constructor run", "con 2");
		paint.setColor(Color.WHITE);
		radius = 20;
		opacity = 255;
		// The centre starts 100 dp from each edge, converted to pixels by the screen density.
		cx = cy = 100*getResources().getDisplayMetrics().density;	
	}
	public CircleView(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
		Log.e("this constructor run", "con 3");
	}
	@Override
	 protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The alpha is set on every draw because the setColor call in setAll resets the paint
			// alpha to 255.
			paint.setAlpha(opacity);
			canvas.drawCircle(cx, cy, radius, paint);	
			
	}
	public void setAll(int opacity,int radius,float cx,float cy)
	{
		this.opacity = opacity;
		this.radius = radius;
		this.cx = cx;
		this.cy = cy;
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);
	}
}
