package com.pelviza.game.arcade.launched.gamelibs;

import android.graphics.Bitmap;

/**
 * A source image of the game data: a drawable resource uploaded as one GL texture.
 */
public class TextureImageSource {
	public final String name;
	public final String drawableName;
	public final int width;
	public final int height;
	/** GL texture name; 0 while not bound. */
	public int textureId;
	public Bitmap bitmap;

	public TextureImageSource(String name, String drawableName, int width, int height) {
		this.name = name;
		this.drawableName = drawableName;
		this.width = width;
		this.height = height;
	}
}
