/*
 * Draws a screen-space quad that shows a rectangle of a texture, always starting at the texture's
 * left edge. The static beginDraw stores the GL handle and texture size and enables texturing and
 * both client arrays. Each draw call then rebuilds its quad from the stored region and the given
 * offset and scale. endDraw disables the arrays and drops the handle, so draw only works between
 * the two calls.
 */
package com.pelviza;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured background quad that shows one horizontal region of its texture. Drawing happens
 * between beginDraw and endDraw, which hold the GL handle and the texture size.
 */
public class BackgroundSprite {
	private static GL10 sGL;
	private static int sTextureWidth;
	private static int sTextureHeight;

	private final SpriteParams mParams;
	private final FloatBuffer mVertices;
	private final FloatBuffer mTexCoords;
	private int mRegionTop;
	private int mRegionWidth;
	private int mRegionHeight;

	public BackgroundSprite(SpriteParams params, int textureWidth, int textureHeight) {
		mParams = params;
		// 12 floats hold four xyz corners; the texture buffer below holds 8 floats for four uv
		// pairs.
		mVertices = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTexCoords = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
		setRegion(0, params.width, params.height);
	}

	public static void beginDraw(GL10 gl, int textureWidth, int textureHeight) {
		sGL = gl;
		sTextureWidth = textureWidth;
		sTextureHeight = textureHeight;
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/** Shows the rows from top to top + height, width pixels wide. */
	public void setRegion(int top, int width, int height) {
		mRegionTop = top;
		mRegionWidth = width;
		mRegionHeight = height;
	}

	public void draw(float offsetX, float offsetY, float scale) {
		float w = mRegionWidth * scale;
		float h = mRegionHeight * scale;
		mVertices.clear();
		mVertices.put(new float[] { offsetX, offsetY, 0f, offsetX + w, offsetY, 0f,
				offsetX, offsetY + h, 0f, offsetX + w, offsetY + h, 0f });
		mVertices.position(0);
		// A texture size of 0 falls back to the sprite's own size. Example: a 512 x 1024 texture
		// with region top 256 and size 320 x 480 gives u 0.625, v0 0.25 and v1 0.71875.
		float tw = sTextureWidth > 0 ? sTextureWidth : mParams.width;
		float th = sTextureHeight > 0 ? sTextureHeight : mParams.height;
		float u = mRegionWidth / tw;
		float v0 = mRegionTop / th;
		float v1 = (mRegionTop + mRegionHeight) / th;
		mTexCoords.clear();
		// The two corners at offsetY take v1, so the quad's lower edge shows the region's last
		// row.
		mTexCoords.put(new float[] { 0f, v1, u, v1, 0f, v0, u, v0 });
		mTexCoords.position(0);
		sGL.glBindTexture(GL10.GL_TEXTURE_2D, mParams.textureId);
		sGL.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);
		sGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);
		sGL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	public static void endDraw(GL10 gl) {
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		sGL = null;
	}
}
