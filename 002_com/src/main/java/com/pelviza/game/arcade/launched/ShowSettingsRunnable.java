/*
 * Runnable that passes the data bundle of the given message to the launcher's
 * popupSettingParametersView.
 */
package com.pelviza.game.arcade.launched;

import android.os.Message;

final class ShowSettingsRunnable implements Runnable {
	private ServerResponseHandler host;
	private final Message message;
	
	ShowSettingsRunnable(ServerResponseHandler host, Message message){
		this.host = host;
		this.message = message;
	}

	@Override
	public final void run() {
		host.launcher.popupSettingParametersView(message.getData());
	}
}
