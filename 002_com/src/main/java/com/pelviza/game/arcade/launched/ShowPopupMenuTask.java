/*
 * UI-thread task for what 23 that opens the launcher's popup menu with the message's data.
 */
package com.pelviza.game.arcade.launched;

import android.os.Message;

final class ShowPopupMenuTask implements Runnable {
	private ServerResponseHandler owner;
	private final Message message;

	ShowPopupMenuTask(ServerResponseHandler owner, Message message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public final void run() {
		// The animal code is stored on the launcher before the popup opens.
		owner.launcher.mAnimalCode = message.getData().getInt(
				"animal");
		owner.launcher.popupMenuView(message.getData());
	}
}
