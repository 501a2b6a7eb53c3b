/*
 * Shows the main menu text. MenuBlinkHandler posts it to the UI thread, alternating with
 * HideMenuTask every 500 ms.
 */
package com.pelviza.game.arcade.launched;

import android.view.View;

final class ShowMenuTask implements Runnable {
	private MenuBlinkHandler owner;

	ShowMenuTask(MenuBlinkHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.launcher.mMenuView.findViewById(R.id.main_menu_text).setVisibility(View.VISIBLE);
	}
}
