/*
 * Stand-in for com.jabistudio.androidjhlabs.filter.SolarizeFilter (an outside library):
 * hands on to com.jhlabs.image.SolarizeFilter.
 */
package com.jabistudio.androidjhlabs.filter;

public class SolarizeFilter {
	private final com.jhlabs.image.SolarizeFilter filter = new com.jhlabs.image.SolarizeFilter();

	public int[] filter(int[] pixels, int width, int height) {
		return Pixels.filter(filter, pixels, width, height);
	}
}
