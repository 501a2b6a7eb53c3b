package com.pelviza;

/**
 * Base of the game's initializer.
 */
public class GameCore {
	public GameCore() {
	}
}
