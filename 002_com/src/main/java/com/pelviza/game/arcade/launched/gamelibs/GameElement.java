package com.pelviza.game.arcade.launched.gamelibs;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One element of the game data (game.xml): a clip of a source image with its placement, motion
 * and altitude band. Altitudes and y placements are in "actual" units (world px / 10); an end
 * altitude of -1 leaves the band open upward.
 */
public class GameElement {
	public enum Type {
		/** Drawn by the game itself, looked up by name; never spawned. */
		GAMEPLAY,
		/** A static background object mapped over its altitude band. */
		ONCE,
		/** A spawned object; its probability is randomNumber / 10. */
		RANDOM
	}

	private final String name;
	private final Type type;
	private final String sourceImage;
	private final int clipWidth;
	private final int clipHeight;
	private final int startAltitude;
	private final int endAltitude;
	private float xPlacement;
	private float yPlacement;
	private final float xDisplacement;
	private final float yDisplacement;
	private final float rotation;
	private final int randomNumber;
	private float probability;
	private final ByteBuffer textureCoord;
	private final ByteBuffer vertices;
	private final ByteBuffer foregroundVertices;
	private final PointF center;
	private TextureImageSource textureImageSource;

	/**
	 * clipX/clipY/width/height locate the clip in the source image (top-left origin), which is
	 * imageWidth x imageHeight pixels.
	 */
	public GameElement(String name, Type type, String sourceImage, int clipX, int clipY, int width,
			int height, int imageWidth, int imageHeight, int startAltitude, int endAltitude,
			float xPlacement, float yPlacement, float xDisplacement, float yDisplacement,
			float rotation, int randomNumber, float probability) {
		this.name = name;
		this.type = type;
		this.sourceImage = sourceImage;
		this.clipWidth = width;
		this.clipHeight = height;
		this.startAltitude = startAltitude;
		this.endAltitude = endAltitude;
		this.xPlacement = xPlacement;
		this.yPlacement = yPlacement;
		this.xDisplacement = xDisplacement;
		this.yDisplacement = yDisplacement;
		this.rotation = rotation;
		this.randomNumber = randomNumber;
		this.probability = probability;

		// Strip order (x,y) (x+w,y) (x,y+h) (x+w,y+h); the quad's bottom shows the clip's bottom
		// row, as bitmap row 0 is the top of the texture.
		float u0 = (float) clipX / imageWidth;
		float u1 = (float) (clipX + width) / imageWidth;
		float vTop = (float) clipY / imageHeight;
		float vBottom = (float) (clipY + height) / imageHeight;
		textureCoord = floats(new float[] { u0, vBottom, u1, vBottom, u0, vTop, u1, vTop });
		vertices = floats(new float[] { 0f, 0f, -5f, width, 0f, -5f, 0f, height, -5f, width, height, -5f });
		foregroundVertices = floats(new float[] { 0f, 0f, -4f, width, 0f, -4f, 0f, height, -4f, width, height, -4f });
		center = new PointF(width / 2f, height / 2f);
	}

	private static ByteBuffer floats(float[] values) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(values.length * 4);
		buffer.order(ByteOrder.nativeOrder());
		buffer.asFloatBuffer().put(values);
		buffer.position(0);
		return buffer;
	}

	public String getName() {
		return name;
	}

	public Type getGameElementType() {
		return type;
	}

	public String getSourceImage() {
		return sourceImage;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public int getStartAltitude() {
		return startAltitude;
	}

	public int getEndAltitude() {
		return endAltitude;
	}

	public float getXPlacement() {
		return xPlacement;
	}

	public void setXPlacement(float xPlacement) {
		this.xPlacement = xPlacement;
	}

	public float getYPlacement() {
		return yPlacement;
	}

	public void setYPlacement(float yPlacement) {
		this.yPlacement = yPlacement;
	}

	public float getXDisplacement() {
		return xDisplacement;
	}

	public float getYDisplacement() {
		return yDisplacement;
	}

	public float getRotation() {
		return rotation;
	}

	public int getRandomNumber() {
		return randomNumber;
	}

	public float getProbability() {
		return probability;
	}

	public void setProbability(float probability) {
		this.probability = probability;
	}

	public ByteBuffer getTextureCoord() {
		return textureCoord;
	}

	/** The quad at the origin at depth -5 (background objects). */
	public Buffer getVertices() {
		return vertices;
	}

	/** The quad at the origin at depth -4 (launch pad layers). */
	public Buffer getForegroundVertices() {
		return foregroundVertices;
	}

	public PointF getCenter() {
		return center;
	}

	void setTextureImageSource(TextureImageSource source) {
		this.textureImageSource = source;
	}

	/** The GL texture name of the source image; 0 until it is bound. */
	public int getBindedTextureId() {
		return textureImageSource == null ? 0 : textureImageSource.textureId;
	}

	public Bitmap getBitmap() {
		return textureImageSource == null ? null : textureImageSource.bitmap;
	}
}
