/*
 * Runs on the UI thread and passes the boolean stored under ADMOB_VIEW_ON_OFF to the launcher's ad
 * view toggle. ServerResponseHandler posts it for messages with what 26.
 */
package com.pelviza.game.arcade.launched;

import android.os.Bundle;
import android.os.Message;

final class AdMobToggleTask implements Runnable {
	private ServerResponseHandler owner;
	private final Message message;

	AdMobToggleTask(ServerResponseHandler owner, Message message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public final void run() {
		Bundle bd = message.getData();
		owner.launcher.closeOpenAdMobView(bd.getBoolean("ADMOB_VIEW_ON_OFF"));
	}
}
