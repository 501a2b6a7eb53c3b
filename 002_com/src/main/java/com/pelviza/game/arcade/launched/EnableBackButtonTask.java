/*
 * UI-thread task that ServerResponseHandler posts for messages with what 27; it re-enables the
 * launcher's back button.
 */
package com.pelviza.game.arcade.launched;

final class EnableBackButtonTask implements Runnable {
	private ServerResponseHandler owner;

	EnableBackButtonTask(ServerResponseHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.launcher.enableBackButton();
	}
}
