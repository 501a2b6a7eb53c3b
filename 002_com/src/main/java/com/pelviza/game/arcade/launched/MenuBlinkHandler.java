package com.pelviza.game.arcade.launched;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Blinks the menu text by alternating what 1 and what 2 every 500 ms until what 3 arrives.
 */
final class MenuBlinkHandler extends Handler {
	final SheepLauncher launcher;

	public MenuBlinkHandler(SheepLauncher l, Looper looper) {
		super(looper);
		launcher = l;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 1:
			// Show the menu text, hide it again after 500 ms
			launcher.runOnUiThread(new ShowMenuTask(this));
			sendEmptyMessageDelayed(2, 500L);
			break;
		case 2:
			// Hide the menu text, show it again after 500 ms
			launcher.runOnUiThread(new HideMenuTask(this));
			sendEmptyMessageDelayed(1, 500L);
			break;
		case 3:
			// Quitting the looper ends the blink, and pending show or hide messages are not
			// delivered.
			getLooper().quit();
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
