/*
 * Hides the main menu text. MenuBlinkHandler posts it to the UI thread, alternating with
 * ShowMenuTask every 500 ms to make the text blink.
 */
package com.pelviza.game.arcade.launched;

import android.view.View;

final class HideMenuTask implements Runnable {
	private MenuBlinkHandler owner;

	HideMenuTask(MenuBlinkHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.launcher.mMenuView.findViewById(R.id.main_menu_text).setVisibility(View.GONE);
	}
}
