package com.pelviza.game.arcade.launched;

import android.view.View;

import com.pelviza.game.arcade.launched.gamelibs.GameResources;

final class ConnectivityTestTask implements Runnable {
	private ConnectButtonListener data;

	ConnectivityTestTask(ConnectButtonListener data) {
		this.data = data;
	}

	@Override
	public final void run() {
		GameResources.playSound(10);
		// The overlay stays visible during the check. The error dialog hides it.
		data.launcher.mOverlay.setVisibility(View.VISIBLE);

		data.launcher.mTestConnectivityThread = new PurchaseCheckThread(
				data.launcher);

		// These fields are set before start, which the thread requires.
		data.launcher.mTestConnectivityThread.replyHandler = data.launcher.mHandler;
		data.launcher.mTestConnectivityThread.productId = data.productId;

		data.launcher.mTestConnectivityThread.start();
	}
}
