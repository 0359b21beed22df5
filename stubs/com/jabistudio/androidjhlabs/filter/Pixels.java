/*
 * Stand-in for the outside Android library com.jabistudio.androidjhlabs (JH Labs' image filters on
 * int[] pixels), which no registry here serves. Each filter of this package hands its pixels on to the
 * com.jhlabs.image filter of the same name through a java.awt BufferedImage.
 */
package com.jabistudio.androidjhlabs.filter;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

class Pixels {
	static int[] filter(BufferedImageOp op, int[] pixels, int width, int height) {
		BufferedImage src = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		src.setRGB(0, 0, width, height, pixels, 0, width);
		return op.filter(src, null).getRGB(0, 0, width, height, null, 0, width);
	}
}
