/*
 * Click listener that posts a ConnectivityTestTask to the UI thread and gives it the launcher and
 * the product id this listener was built with.
 */
package com.pelviza.game.arcade.launched;

import android.view.View;

final class ConnectButtonListener implements View.OnClickListener
{
	final SheepLauncher launcher;

	String productId;

	public ConnectButtonListener(SheepLauncher l, String productId) {
		launcher = l;
		this.productId = productId;
	}

	@Override
	public final void onClick(View view) {
		launcher.runOnUiThread(new ConnectivityTestTask(this));
	}
}
