/*
 * Draws a number as a row of digit labels. initialize renders the ten digits once into a
 * LabelMaker texture and needs a live GL context before width or draw are used. setValue stores
 * the number's text. width sums the digit widths, and draw places the digits left to right along
 * the screen bottom.
 */
package com.graphics.opengl.sprite.text.label;

import android.graphics.Paint;

import com.graphics.sprite.text.label.gl.LabelMaker;

import javax.microedition.khronos.opengles.GL10;

/**
 * A non-negative whole number drawn from ten digit labels.
 */
public class NumericSprite {
	private LabelMaker mLabelMaker;
	/**
	 * Label ids indexed by digit, so a character minus '0' picks its label.
	 */
	private final int[] mDigitIds = new int[10];
	private String mText = "0";

	public void initialize(GL10 gl, Paint paint) {
		mLabelMaker = new LabelMaker(256, 64);
		mLabelMaker.initialize(gl);
		mLabelMaker.beginAdding();
		for (int i = 0; i < 10; i++) {
			mDigitIds[i] = mLabelMaker.add(String.valueOf(i), paint);
		}
		mLabelMaker.endAdding(gl);
	}

	public void shutdown(GL10 gl) {
		if (mLabelMaker != null) {
			mLabelMaker.shutdown(gl);
			mLabelMaker = null;
		}
	}

	public void setValue(int value) {
		// The value is kept as text so width and draw can walk its characters.
		mText = Integer.toString(value);
	}

	public float width() {
		float width = 0;
		for (int i = 0; i < mText.length(); i++) {
			// For "42" this is the width of label 4 plus the width of label 2.
			width += mLabelMaker.getWidth(mDigitIds[mText.charAt(i) - '0']);
		}
		return width;
	}

	/** Draws the number from x along the bottom of a viewWidth x viewHeight screen. */
	public void draw(GL10 gl, float x, float viewWidth, float viewHeight) {
		mLabelMaker.beginDrawing(gl, viewWidth, viewHeight);
		for (int i = 0; i < mText.length(); i++) {
			int id = mDigitIds[mText.charAt(i) - '0'];
			// y 0 puts each digit's bottom on the screen's bottom edge. x then advances by the
			// digit's width, so the digits touch.
			mLabelMaker.draw(gl, x, 0, id);
			x += mLabelMaker.getWidth(id);
		}
		mLabelMaker.endDrawing(gl);
	}
}
