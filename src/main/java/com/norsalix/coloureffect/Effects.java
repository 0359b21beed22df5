/*
 * Pixel filters over arrays of packed ARGB ints, plus two canvas blends that change a bitmap in
 * place. The array filters clone their input and change only the colour channels of the copy,
 * keeping each pixel's alpha and clamping channels to 0..255 with BoundCheck. The three-argument
 * convolute takes a row-major image of the given width and height, works out a divisor from the
 * kernel, and passes it to the general form with offset 0.
 */
package com.norsalix.coloureffect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class Effects 
{
	/**
	 * Clamps to 0..255, so 300 gives 255 and -12 gives 0.
	 */
	public static int BoundCheck(int x)
	{
		if(x > 255)
			return (255);
		else if(x < 0)
			return(0);
		else
			return(x);
		
	}
	
	static int[] grayScale(int pixels[])
	{
		int len = pixels.length;
		int A,R,G,B;
		int GRAY;
		int[] result = pixels.clone();
		for(int i=0;i < len;i++)
		{
			// Each term is truncated separately, so white gives 76 + 149 + 29 = 254, not 255.
			R = (int)(0.299*Color.red(pixels[i]));
			G = (int)(0.587*Color.green(pixels[i]));
			B = (int)(0.114*Color.blue(pixels[i]));
			GRAY = BoundCheck(R + G + B);
			A = Color.alpha(pixels[i]);
			result[i] = Color.argb(A, GRAY, GRAY, GRAY);
		}
		return (result);
	}
	
	static int[] sepiaTone(int pixels[])
	{
		int len = pixels.length;
		int a,r,g,b;
		int[] result = pixels.clone();
		for(int i=0;i < len;i++)
		{
			// Each sum is truncated and then clamped, so white gives 344, 306 and 238, stored as
			// 255, 255 and 238.
			r = BoundCheck((int)(0.393*Color.red(pixels[i]) + 0.769* Color.green(pixels[i]) +  0.189* Color.blue(pixels[i])));
			g = BoundCheck((int)(0.349*Color.red(pixels[i]) + 0.686* Color.green(pixels[i]) +  0.168* Color.blue(pixels[i])));
			b = BoundCheck((int)(0.272*Color.red(pixels[i]) + 0.534* Color.green(pixels[i]) +  0.131* Color.blue(pixels[i])));
			a = Color.alpha(pixels[i]);
			result[i] = Color.argb(a,r,g,b);
		}
		return (result);
	}
	
	static int[] Negative(int pixels[])
	{
		int len = pixels.length;
		int a,r,g,b;
		int result[] = pixels.clone();
		for(int i=0;i < len;i++)
		{
			// 255 minus a channel already lies in 0..255, so red 30 becomes 225.
			r = BoundCheck(255 - Color.red(pixels[i]));
			g = BoundCheck(255 - Color.green(pixels[i]));
			b = BoundCheck(255 - Color.blue(pixels[i]));
			a = Color.alpha(pixels[i]);
			result[i] = Color.argb(a,r,g,b);
		}
		return (result);
	}
	
	/**
	 * Divides by the kernel sum so the weights average out; nine ones give 9. A sum of zero or
	 * less, as in an edge kernel, falls back to 1.
	 */
	static int[] convolute(int[] pixels,int height,int width,int[] kernel)
	{
		int total = 0;
		for(int i: kernel)
		{
			total += i;
		}
		if(total <= 0)
			total = 1;
		return(convolute(pixels,height,width,kernel,total,0));
	}
	/**
	 * kernel is a 3x3 grid in row-major order and needs at least nine entries. pixels needs
	 * width*height entries.
	 */
	static int[] convolute(int[] pixels,int height,int width,int[] kernel,int factor,int offset)
	{
		// Sums read from pixels, not result, so each output uses only original neighbours. The
		// one-pixel border keeps its cloned values, and an image with a side under 3 comes back
		// unchanged.
		int[] result = pixels.clone();
		for(int i=0;i < height-2;i++)
		{
			for(int j=0;j < width-2;j++)
			{
				int sumR = 0, sumG = 0, sumB = 0;
				// Case n multiplies the pixel at row i + n/3, column j + n%3 by kernel[n].
				for(int n=0;n < 9;n++)
				{
					switch(n)
					{
					case 0 :
						           sumR += Color.red(pixels[(i+0)*width + j+0])*kernel[0];
						           sumG += Color.green(pixels[(i+0)*width + j+0])*kernel[0];
						           sumB += Color.blue(pixels[(i+0)*width + j+0])*kernel[0];
						           break;
					case 1 :
						           sumR += Color.red(pixels[(i+0)*width + j+1])*kernel[1];
					               sumG += Color.green(pixels[(i+0)*width + j+1])*kernel[1];
					               sumB += Color.blue(pixels[(i+0)*width + j+1])*kernel[1];
					               break;
					case 2 :
						           sumR += Color.red(pixels[(i+0)*width + j+2])*kernel[2];
					               sumG += Color.green(pixels[(i+0)*width + j+2])*kernel[2];
					               sumB += Color.blue(pixels[(i+0)*width + j+2])*kernel[2];
					               break;
					case 3 :
						           sumR += Color.red(pixels[(i+1)*width + j+0])*kernel[3];
					               sumG += Color.green(pixels[(i+1)*width + j+0])*kernel[3];
					               sumB += Color.blue(pixels[(i+1)*width + j+0])*kernel[3];
					               break;
					case 4 : 
						           sumR += Color.red(pixels[(i+1)*width + j+1])*kernel[4];
					               sumG += Color.green(pixels[(i+1)*width + j+1])*kernel[4];
					               sumB += Color.blue(pixels[(i+1)*width + j+1])*kernel[4];
					               break;
					case 5 :
						           sumR += Color.red(pixels[(i+1)*width + j+2])*kernel[5];
					               sumG += Color.green(pixels[(i+1)*width + j+2])*kernel[5];
					               sumB += Color.blue(pixels[(i+1)*width + j+2])*kernel[5];
					               break;
					case 6 :
						           sumR += Color.red(pixels[(i+2)*width + j+0])*kernel[6];
					               sumG += Color.green(pixels[(i+2)*width + j+0])*kernel[6];
					               sumB += Color.blue(pixels[(i+2)*width + j+0])*kernel[6];
					               break;
					case 7 : 
						           sumR += Color.red(pixels[(i+2)*width + j+1])*kernel[7];
					               sumG += Color.green(pixels[(i+2)*width + j+1])*kernel[7];
					               sumB += Color.blue(pixels[(i+2)*width + j+1])*kernel[7];
					               break;
					case 8 :
						           sumR += Color.red(pixels[(i+2)*width + j+2])*kernel[8];
					               sumG += Color.green(pixels[(i+2)*width + j+2])*kernel[8];
					               sumB += Color.blue(pixels[(i+2)*width + j+2])*kernel[8];
					               break;
					}
				}
				// The cast truncates toward zero before the offset is added and the value clamped,
				// so a sum of -30 with factor 1 and offset 0 gives 0.
				int r = BoundCheck((int)((float)sumR/factor) + offset);
				int g = BoundCheck((int)((float)sumG/factor) + offset);
				int b = BoundCheck((int)((float)sumB/factor) + offset);
				// The result goes to the centre of the window, with alpha taken from the original
				// centre pixel.
				result[(i+1)*width + (j+1)] = Color.argb(Color.alpha(pixels[(i+1)*width + (j+1)]), r, g, b);
			}
		}
		return(result);
	}
	
	/** Fades the bitmap inside two fixed ovals (DST_IN with a translucent paint). */
	static void Erase(Bitmap bmp){
		Canvas canvas  = new Canvas(bmp);
		Paint paint = new Paint();
		
		paint.setAlpha(100);
	
		// DST_IN keeps the bitmap's colour and multiplies its alpha by 100/255 inside each oval,
		// so a pixel inside both ovals is scaled twice.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	
		// The oval bounds are fixed pixel coordinates and do not scale with the bitmap's size.
		canvas.drawOval(new RectF(20, 30, 300, 400), paint);
		canvas.drawOval(new RectF(200, 300, 400, 500), paint);
		
	}
	
	/** Paints two fixed translucent ovals over the bitmap's existing pixels (SRC_IN). */
	static void Erase2(Bitmap bmp){
		Canvas canvas  = new Canvas(bmp);
		Paint paint = new Paint();
		
		paint.setAlpha(100);
	
		// SRC_IN replaces pixels inside the ovals with the paint's default black, at alpha 100
		// times the pixel's alpha over 255, so transparent pixels stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	
		canvas.drawOval(new RectF(20, 30, 300, 400), paint);
		canvas.drawOval(new RectF(200, 300, 400, 500), paint);
		
	}

}
