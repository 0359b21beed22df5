/*
 * Stand-in for com.jabistudio.androidjhlabs.filter.RGBAdjustFilter (an outside library):
 * hands on to com.jhlabs.image.RGBAdjustFilter.
 */
package com.jabistudio.androidjhlabs.filter;

public class RGBAdjustFilter {
	private final com.jhlabs.image.RGBAdjustFilter filter = new com.jhlabs.image.RGBAdjustFilter();

	public void setRFactor(float rFactor) {
		filter.setRFactor(rFactor);
	}

	public void setGFactor(float gFactor) {
		filter.setGFactor(gFactor);
	}

	public void setBFactor(float bFactor) {
		filter.setBFactor(bFactor);
	}

	public int[] filter(int[] pixels, int width, int height) {
		return Pixels.filter(filter, pixels, width, height);
	}
}
