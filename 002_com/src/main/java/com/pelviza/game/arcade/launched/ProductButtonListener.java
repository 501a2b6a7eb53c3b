/*
 * Click listener shared by the product list. After the click sound, the two buy buttons open the
 * purchase view for their product ids and the close button hides the list. Other ids only play the
 * sound.
 */
package com.pelviza.game.arcade.launched;

import android.view.View;

import com.pelviza.game.arcade.launched.gamelibs.GameResources;

final class ProductButtonListener implements View.OnClickListener
{
	private SheepLauncher launcher;

	ProductButtonListener(SheepLauncher activity)
	{
		launcher = activity;
	}

	@Override
	public final void onClick(View view)
	{
		GameResources.playSound(10);

		switch (view.getId())
		{
			// These product ids match the ones MainMessageHandler looks up to disable each buy
			// button once the item is owned.
			case R.id.product_one_buy:
				launcher.popupPurchaseProductView("com.pelviza.android.launcher.inappurchase.unlockgalaxy");
				break;
			case R.id.product_four_buy:
				launcher.popupPurchaseProductView("com.pelviza.android.launcher.inappurchase.unlockallcharacters");
				break;

			case R.id.product_list_close_button:
				launcher.mProductListView.setVisibility(View.GONE);
				break;
		}
	}
}
