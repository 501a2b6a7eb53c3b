/*
 * Runnable that calls closeKronosLogo on the launcher of the given ServerResponseHandler.
 */
package com.pelviza.game.arcade.launched;

final class CloseLogoRunnable implements Runnable {
	private ServerResponseHandler host;
	
	CloseLogoRunnable(ServerResponseHandler host){
		this.host = host;
	}

	@Override
	public final void run() {
		host.launcher.closeKronosLogo();
	}
}
