/*
 * Runnable that stores the message data's "animal" int in the launcher's mAnimalCode, then passes
 * the bundle to popupMenuView.
 */
package com.pelviza.game.arcade.launched;

import android.os.Message;

final class ShowMenuRunnable implements Runnable {
	private ServerResponseHandler host;
	private final Message message;
	
	ShowMenuRunnable(ServerResponseHandler host, Message message){
		this.host = host;
		this.message = message;
	}

	@Override
	public final void run() {
		host.launcher.mAnimalCode = message.getData().getInt("animal");
		host.launcher.popupMenuView(message.getData());
	}
}
