/*
 * UI-thread task that ServerResponseHandler posts for what 25; it passes the message's data Bundle
 * to the launcher's free-version game-over popup.
 */
package com.pelviza.game.arcade.launched;

import android.os.Message;

final class GameOverPopupTask implements Runnable {
	private ServerResponseHandler owner;
	private final Message message;

	GameOverPopupTask(ServerResponseHandler owner, Message message) {
		this.owner = owner;
		this.message  = message;
	}

	@Override
	public final void run() {
		owner.launcher.popupGameOverViewForFreeVersion(message.getData());
	}
}
