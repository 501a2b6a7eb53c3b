/*
 * Keeps animations in a map by name; subclasses supply the three drawing steps.
 */
package com.pelviza.game.arcade.launched.gamelibs;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * A drawable object with named animations.
 */
public abstract class AnimationSet {
	private final Map<String, Animation> animations = new HashMap<String, Animation>();

	protected AnimationSet() {
	}

	final void addAnimation(Animation animation) {
		// A second animation with the same name replaces the first; getAnimationBy returns null
		// for a name never added.
		animations.put(animation.getName(), animation);
	}

	public Animation getAnimationBy(String name) {
		return animations.get(name);
	}

	public abstract void beginDraw(GL10 gl);

	public abstract void draw(GL10 gl);

	public abstract void endDraw(GL10 gl);
}
