package com.pelviza;

/**
 * A sprite's texture name and its size in pixels.
 */
public class SpriteParams {
	public int textureId;
	public int width;
	public int height;
}
