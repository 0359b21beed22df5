/*
 * Two public static bitmap fields, null until some code assigns them.
 */
package com.norsalix.coloureffect;

import android.graphics.Bitmap;

public class StaticBmp
{
	public static Bitmap startBmp;
	public static Bitmap endBmp;

}
