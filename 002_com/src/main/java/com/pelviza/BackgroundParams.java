package com.pelviza;

import android.content.Context;

/**
 * Screen and background settings shared through the engine holder (Engine).
 */
public class BackgroundParams {
	public int width;
	public int height;
	public int dpi;
	public int baseHeight;
	public float widthInInches;
	public float heightScale;
	/** The user's tilt factor. */
	public float tiltSensitivity;
	/** Multiplies the tilt input in the physics; 1 on the 320 x 480 base. */
	public float speedScale = 1.0f;
	public int textureWidth;
	public int textureHeight;
	public float offsetX;
	public float offsetY;
	public float scale = 1.0f;
	public Context context;

	@Override
	public String toString() {
		return "BackgroundParams[width=" + width + ", height=" + height + ", dpi=" + dpi
				+ ", baseHeight=" + baseHeight + ", widthInInches=" + widthInInches
				+ ", heightScale=" + heightScale + ", tiltSensitivity=" + tiltSensitivity + "]";
	}
}
