package com.pelviza.game.arcade.launched;

import android.view.View;

import com.pelviza.game.arcade.launched.gamelibs.GameResources;

/**
 * Closing help shows the menu again instead of leaving no popup; sound 10 is the one the other
 * menu listeners play.
 */
final class HelpCloseListener implements View.OnClickListener {
	private SheepLauncher launcher;
	
	HelpCloseListener(SheepLauncher launcher){
		this.launcher = launcher;
	}

	@Override
	public final void onClick(View view) {
		// Close help view popup.
		launcher.mHelpView.setVisibility(View.GONE);
		// Show menu view popup.
		launcher.mMenuView.setVisibility(View.VISIBLE);
		// Play menu sound.
		GameResources.playSound(10);
	}
	
}
