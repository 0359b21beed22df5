/*
 * Stand-in for com.jabistudio.androidjhlabs.filter.PosterizeFilter (an outside library):
 * hands on to com.jhlabs.image.PosterizeFilter.
 */
package com.jabistudio.androidjhlabs.filter;

public class PosterizeFilter {
	private final com.jhlabs.image.PosterizeFilter filter = new com.jhlabs.image.PosterizeFilter();

	public void setNumLevels(int numLevels) {
		filter.setNumLevels(numLevels);
	}

	public int[] filter(int[] pixels, int width, int height) {
		return Pixels.filter(filter, pixels, width, height);
	}
}
