/*
 * Handler that acts on a Launched instance by message code. Code 7 initializes game parameters,
 * background sprites, streak-star sprites and game libraries, in that order. Code 28 sets the
 * unlock flag from msg.obj, which must be a Boolean or the cast throws.
 */
package com.pelviza.game.arcade.launched;

import android.os.Handler;
import android.os.Message;

final class LaunchedMessageHandler extends Handler {
	private Launched launched;

	LaunchedMessageHandler(Launched launched) {
		this.launched = launched;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 7) {
			launched.initGameParameters();
			launched.initBackgroundSprites();
			launched.initStreaksStarSprites();
			launched.initGameLibs();
		} else if (msg.what == 22) {
			// Resume: restore the state saved before pausing
			launched.mGameState = launched.mGameStateForBeforePause;
			launched.isPaused = false;
		} else if (msg.what == 28) {
			launched.mUnlock = (Boolean) msg.obj;
		}
	}
}
