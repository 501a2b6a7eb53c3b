package com.pelviza;

/**
 * A mutable 2D vector.
 */
public class Vector2 {
	public float x;
	public float y;

	/** Both components start at the given value. */
	public Vector2(float value) {
		this.x = value;
		this.y = value;
	}
}
