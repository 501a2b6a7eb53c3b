package com.pelviza.game.arcade.launched.gamelibs;

import java.util.ArrayList;
import java.util.List;

/**
 * A named clip of character frames.
 */
public class Animation {
	public enum Type {
		/** Plays once and stays on its last frame. */
		ONE_SHOT,
		/** Starts over after its last frame. */
		LOOP
	}

	/** One frame: an index into the character's frame textures, shown for duration ms. */
	public static class AnimationFrame {
		private final int frameNumber;
		private final int duration;

		public AnimationFrame(int frameNumber, int duration) {
			this.frameNumber = frameNumber;
			this.duration = duration;
		}

		public int getFrameNumber() {
			return frameNumber;
		}

		public int getDuration() {
			return duration;
		}
	}

	private final String name;
	private final Type type;
	private final List<AnimationFrame> frames = new ArrayList<AnimationFrame>();

	public Animation(String name, Type type) {
		this.name = name;
		this.type = type;
	}

	public Animation addFrame(int frameNumber, int duration) {
		frames.add(new AnimationFrame(frameNumber, duration));
		return this;
	}

	public String getName() {
		return name;
	}

	public Type getAnimationType() {
		return type;
	}

	public int getFrameCount() {
		return frames.size();
	}

	public AnimationFrame getFrame(int index) {
		return frames.get(index);
	}
}
