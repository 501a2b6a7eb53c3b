/*
 * Runnable that passes the data bundle of the given message to the launcher's popupHighScoreView.
 */
package com.pelviza.game.arcade.launched;

import android.os.Message;

final class ShowHighScoreRunnable implements Runnable{
	private ServerResponseHandler host;
	private final Message message;
	
	ShowHighScoreRunnable(ServerResponseHandler host, Message message){
		this.host = host;
		this.message = message;
	}

	@Override
	public final void run() {
		host.launcher.popupHighScoreView(message.getData());
	}
}
