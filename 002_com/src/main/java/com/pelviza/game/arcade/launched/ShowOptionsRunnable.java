/*
 * Runnable that passes the data bundle of the given message to the launcher's popupOptionsView.
 */
package com.pelviza.game.arcade.launched;

import android.os.Message;

final class ShowOptionsRunnable implements Runnable {
	private ServerResponseHandler host;
	private final Message message;
	
	ShowOptionsRunnable(ServerResponseHandler host, Message message){
		this.host = host;
		this.message = message;
	}

	@Override
	public final void run() {
		host.launcher.popupOptionsView(message.getData());
	}
}
