/*
 * Game states, each paired with a fixed integer code from 0 to 7. Declaration order differs from
 * code order, so ordinal() is not the code.
 */
package com.pelviza.game.arcade.launched;

public enum GameState
{
	BROWSING (2),
	GAMEOVER (3),
	HIGH_SCORE (5),
	KIOSK_INFO (4),
	LAUNCHPAD (0),
	PLAYING (1),
	PAUSE (6),
	GAMEOVER_POPUP(7);

	private int code;


	private GameState (int code) {
		this.code = code;
	}


	public final int getCode() {
		return code;
	}
}
