/*
 * Runnable that stores the message data's "animal" int in the launcher's mAnimalCode, then passes
 * the same bundle to popupGameOverView.
 */
package com.pelviza.game.arcade.launched;

import android.os.Message;

final class ShowGameOverRunnable implements Runnable {
	private ServerResponseHandler host;
	private final Message message;
	
	ShowGameOverRunnable(ServerResponseHandler host, Message message){
		this.host = host;
		this.message = message;
	}

	@Override
	public final void run() {
		host.launcher.mAnimalCode = message.getData().getInt("animal");
		host.launcher.popupGameOverView(message.getData());
	}
}
