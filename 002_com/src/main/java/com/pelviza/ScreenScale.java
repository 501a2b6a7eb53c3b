package com.pelviza;

/**
 * Scale of the device screen against the 320 x 480 base the game is laid out on.
 */
public class ScreenScale {
	public final float scaleX;
	public final float scaleY;

	public ScreenScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
}
