package com.graphics.opengl.sprite.text.label;

/**
 * The label atlas under this package's name; see com.graphics.sprite.text.label.gl.LabelMaker.
 */
public class LabelMaker extends com.graphics.sprite.text.label.gl.LabelMaker {
	public LabelMaker(int strikeWidth, int strikeHeight) {
		super(strikeWidth, strikeHeight);
	}
}
