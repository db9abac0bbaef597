/*
 * BANNER here is a bare object with no width or height, unlike the ad library's banner size.
 */
package com.google.ads;

/** Stand-in for the ad service's banner size. */
public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
