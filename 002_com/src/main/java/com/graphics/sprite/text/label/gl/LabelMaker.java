/*
 * Packs text and drawables into one bitmap and uploads it as a texture, then draws each label as a
 * textured quad in pixel coordinates. Adding renders into a Canvas over a fresh bitmap and records
 * each label's size and texture rectangle. endAdding uploads the bitmap into the texture made by
 * initialize, so initialize must come first. Drawing pushes a pixel projection in beginDrawing and
 * pops it in endDrawing.
 */
package com.graphics.sprite.text.label.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A set of labels packed row by row into one texture (the strike), drawn in screen pixels with
 * the origin at the bottom left. Use: initialize, beginAdding, add..., endAdding; then per frame
 * beginDrawing, draw..., endDrawing; shutdown releases the texture.
 */
public class LabelMaker {
	/**
	 * Strike size in pixels; label texture coordinates are cell positions divided by these.
	 */
	private final int mStrikeWidth;
	private final int mStrikeHeight;
	private int mTextureId;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	/**
	 * mU and mV are the next free corner in the bitmap. mLineHeight is the tallest label in the
	 * current row, so the next row starts below it.
	 */
	private int mU;
	private int mV;
	private int mLineHeight;
	/**
	 * Each entry holds width, height, u0, v0, u1, v1, with the last four as fractions of the
	 * strike.
	 */
	private final List<float[]> mLabels = new ArrayList<float[]>();
	private final FloatBuffer mVertices;
	private final FloatBuffer mTexCoords;

	public LabelMaker(int strikeWidth, int strikeHeight) {
		mStrikeWidth = strikeWidth;
		mStrikeHeight = strikeHeight;
		// 4 vertices × 3 floats × 4 bytes = 48, and 4 × 2 floats × 4 bytes = 32. Native order lets
		// GL read the direct buffers as floats.
		mVertices = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTexCoords = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public void initialize(GL10 gl) {
		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		mTextureId = names[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
		// Clamping keeps sampling at a label's edge from wrapping round to the opposite side of
		// the strike.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
	}

	public void shutdown(GL10 gl) {
		// Texture id 0 means no texture, so resetting it makes a second shutdown delete nothing.
		if (gl != null && mTextureId != 0) {
			gl.glDeleteTextures(1, new int[] { mTextureId }, 0);
		}
		mTextureId = 0;
	}

	public void beginAdding() {
		mLabels.clear();
		mU = 0;
		mV = 0;
		mLineHeight = 0;
		// A new bitmap per round of adding. Erasing to 0 makes it fully transparent, so blending
		// shows only the drawn pixels.
		mBitmap = Bitmap.createBitmap(mStrikeWidth, mStrikeHeight, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mBitmap.eraseColor(0);
	}

	/** Adds a drawable drawn into a width x height cell; returns the label id. */
	public int add(Drawable drawable, int width, int height) {
		int[] cell = place(width, height);
		drawable.setBounds(cell[0], cell[1], cell[0] + width, cell[1] + height);
		drawable.draw(mCanvas);
		return label(cell, width, height);
	}

	/** Adds one line of text in the given paint; returns the label id. */
	public int add(String text, Paint paint) {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		int width = (int) Math.ceil(paint.measureText(text));
		// The cell spans from ascent (negative) to descent; ascent -20 and descent 5 give a height
		// of 25.
		int height = metrics.descent - metrics.ascent;
		int[] cell = place(width, height);
		// The baseline sits at the cell top minus ascent, 20 px down for ascent -20, so the
		// tallest glyphs reach the cell's top.
		mCanvas.drawText(text, cell[0], cell[1] - metrics.ascent, paint);
		return label(cell, width, height);
	}

	private int[] place(int width, int height) {
		// Wraps when the label would cross the right edge. With strike 256, mU 240 and width 20,
		// the label moves to x 0 on a row mLineHeight lower.
		if (mU + width > mStrikeWidth) {
			mU = 0;
			mV += mLineHeight;
			mLineHeight = 0;
		}
		// Checked after wrapping: a label wider than the strike, or one reaching past its bottom,
		// is refused.
		if (width > mStrikeWidth || mV + height > mStrikeHeight) {
			throw new IllegalArgumentException("Label does not fit the " + mStrikeWidth + "x" + mStrikeHeight + " strike");
		}
		int[] cell = { mU, mV };
		mU += width;
		mLineHeight = Math.max(mLineHeight, height);
		return cell;
	}

	private int label(int[] cell, int width, int height) {
		// A 16-pixel label at x 32 in a 256-wide strike gets u from 0.125 to 0.1875.
		mLabels.add(new float[] { width, height, (float) cell[0] / mStrikeWidth, (float) cell[1] / mStrikeHeight,
				(float) (cell[0] + width) / mStrikeWidth, (float) (cell[1] + height) / mStrikeHeight });
		// Ids are list positions, counting from 0 in add order since the last beginAdding.
		return mLabels.size() - 1;
	}

	public void endAdding(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
		// Uploads into level 0 of the bound texture. The bitmap and canvas are then dropped, so
		// add needs a new beginAdding.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
		mBitmap.recycle();
		mBitmap = null;
		mCanvas = null;
	}

	public float getWidth(int labelId) {
		return mLabels.get(labelId)[0];
	}

	/** Switches to a screen-pixel projection; endDrawing restores the caller's matrices. */
	public void beginDrawing(GL10 gl, float viewWidth, float viewHeight) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// One unit per pixel with the origin at the bottom left, so draw takes pixel coordinates.
		gl.glOrthof(0.0f, viewWidth, 0.0f, viewHeight, 0.0f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
	}

	/** Draws a label with its bottom-left corner at (x, y). */
	public void draw(GL10 gl, float x, float y, int labelId) {
		float[] label = mLabels.get(labelId);
		float w = label[0];
		float h = label[1];
		mVertices.clear();
		mVertices.put(new float[] { x, y, 0f, x + w, y, 0f, x, y + h, 0f, x + w, y + h, 0f });
		mVertices.position(0);
		mTexCoords.clear();
		// Bitmap rows grow downward but screen y grows upward, so the bottom vertices take v1 and
		// the top vertices take v0. This follows the strip order bottom-left, bottom-right,
		// top-left, top-right.
		mTexCoords.put(new float[] { label[2], label[5], label[4], label[5], label[2], label[3], label[4], label[3] });
		mTexCoords.position(0);
		// Pointers are set on every draw because the same buffers are refilled for each label.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	public void endDrawing(GL10 gl) {
		// Only blending is turned off; the texture and the client array states stay enabled after
		// the matrices are restored.
		gl.glDisable(GL10.GL_BLEND);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();
	}
}
