/*
 * Click handler that plays sound 10 and then hides the launcher's purchase view.
 */
package com.pelviza.game.arcade.launched;

import android.view.View;

import com.pelviza.game.arcade.launched.gamelibs.GameResources;

final class PurchaseCloseListener implements View.OnClickListener {
	private SheepLauncher launcher;
	
	PurchaseCloseListener(SheepLauncher launcher){
		this.launcher = launcher;
	}

	@Override
	public final void onClick(View view) {
		// Play menu sound.
		GameResources.playSound(10);
		launcher.mPurchaseView.setVisibility(View.GONE);
	}
	
}
