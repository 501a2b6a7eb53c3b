/*
 * Dialog button handler that hides the launcher's game-over view, then sends empty message 7 to
 * the game's rest handler.
 */
package com.pelviza.game.arcade.launched;

import android.content.DialogInterface;
import android.view.View;

final class GameOverOkListener implements DialogInterface.OnClickListener {
	private SheepLauncher launcher;
	
	GameOverOkListener(SheepLauncher launcher){
		this.launcher = launcher;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Close game over popup.
		launcher.mGameOverView.setVisibility(View.GONE);
		launcher.mLaunched.mGameRestHandler.sendEmptyMessage(7);
	}
	
}
