/*
 * Stand-in for com.jabistudio.androidjhlabs.filter.ContrastFilter (an outside library):
 * hands on to com.jhlabs.image.ContrastFilter.
 */
package com.jabistudio.androidjhlabs.filter;

public class ContrastFilter {
	private final com.jhlabs.image.ContrastFilter filter = new com.jhlabs.image.ContrastFilter();

	public void setContrast(float contrast) {
		filter.setContrast(contrast);
	}

	public void setBrightness(float brightness) {
		filter.setBrightness(brightness);
	}

	public int[] filter(int[] pixels, int width, int height) {
		return Pixels.filter(filter, pixels, width, height);
	}
}
