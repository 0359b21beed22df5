package yuku.ambilwarna;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class OpacityBar extends View {
	Paint paint;
	Shader opacityShader;
	int color;
	
	public OpacityBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public OpacityBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Set the bar to use this color and set opacity 0 to the far left and
	 * opacity 255 to the far right.
	 */
	void setColor(int col) {
		color = col;
		// Only redraws; the shader is rebuilt in onDraw.
		invalidate();
	}

    @SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Clearing the top byte gives alpha 0, so the left end is fully transparent whatever alpha
		// the caller passed; e.g. 0x80FF0000 becomes 0x00FF0000.
		final int rgb_Color= color & 0x00FFFFFF;
		// Same RGB at alpha 255 for the right end, so only opacity varies across the bar.
		final int argb_Color= rgb_Color | 0xFF000000;
		
		// Recreate the gradient shader, as it depends on the current color
		// and size.
		if (paint == null) paint= new Paint();
		// CLAMP holds the end colors beyond the measured width.
		opacityShader= new LinearGradient(0.0F,0.0F, getMeasuredWidth(),0.0F, rgb_Color,argb_Color, Shader.TileMode.CLAMP);
		paint.setShader(opacityShader);
		
		// paint over the view completely
		canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
	}
}
