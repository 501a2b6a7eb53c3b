/*
 * Click handler that hides the launcher's high-score view and plays sound 10, the same sound the
 * help and purchase close handlers play.
 */
package com.pelviza.game.arcade.launched;

import android.view.View;

import com.pelviza.game.arcade.launched.gamelibs.GameResources;

final class HighScoreCloseListener implements View.OnClickListener {
	private SheepLauncher launcher;
	
	HighScoreCloseListener(SheepLauncher launcher){
		this.launcher = launcher;
	}

	@Override
	public final void onClick(View view) {
		launcher.mHighScoreView.setVisibility(View.GONE);
		// Play menu sound.
		GameResources.playSound(10);
	}
	
}
