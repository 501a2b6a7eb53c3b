/*
 * Runnable that calls popupNameEntryView on the launcher of its host.
 */
package com.pelviza.game.arcade.launched;

final class ShowNameEntryRunnable implements Runnable {
	private ServerResponseHandler host;
	
	ShowNameEntryRunnable(ServerResponseHandler host){
		this.host = host;
	}

	@Override
	public final void run() {
		host.launcher.popupNameEntryView();
	}
}
