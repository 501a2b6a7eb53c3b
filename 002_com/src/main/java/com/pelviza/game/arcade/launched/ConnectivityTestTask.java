/*
 * On a connect click, plays sound 10 and shows the launcher's overlay. It then builds a
 * ConnectivityTestThread, gives it the launcher's handler and the listener's product id, and
 * starts it.
 */
package com.pelviza.game.arcade.launched;

import android.view.View;

import com.pelviza.game.arcade.launched.gamelibs.GameResources;

final class ConnectivityTestTask implements Runnable {
	private ConnectButtonListener listener;

	ConnectivityTestTask(ConnectButtonListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		GameResources.playSound(10);
		listener.launcher.mOverlay.setVisibility(View.VISIBLE);

		listener.launcher.mTestConnectivityThread = new ConnectivityTestThread(
				listener.launcher);

		// Both fields must be set before start(), because run() reads them on the new thread; with
		// a null handler no reply is sent.
		listener.launcher.mTestConnectivityThread.replyHandler = listener.launcher.mHandler;
		listener.launcher.mTestConnectivityThread.productId = listener.productId;

		listener.launcher.mTestConnectivityThread.start();
	}
}
