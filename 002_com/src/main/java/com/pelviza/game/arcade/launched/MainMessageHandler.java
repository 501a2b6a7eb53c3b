package com.pelviza.game.arcade.launched;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Main-thread handler. what 1 shows the billing-not-supported dialog. what 3 restores the database.
 * what 4 applies owned purchases to the game and the product list.
 */
final class MainMessageHandler extends Handler {
	private SheepLauncher launcher;

	MainMessageHandler(SheepLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			launcher.showDialog(SheepLauncher.BILLING_NOT_SUPPORTED_ID);
			break;

		case 3: {
			launcher.restoreDatabase();
			break;
		}

		case 4: {
			if (launcher.mLaunched != null && launcher.mSheepLauncherGLView != null) {
				boolean unlock = false;

				// Each owned product unlocks its feature and disables its own buy button.
				if (launcher.mPurchaseObserver
						.findPurchase("com.pelviza.android.launcher.inappurchase.unlockallcharacters") != null) {
					// Unlock all characters
					synchronized (launcher.mSheepLauncherGLView) {
						launcher.mSheepLauncherGLView.setUnlock(true);
					}

					synchronized (launcher.mGLRender) {
						launcher.mGLRender.setUnlock(true);
					}

					synchronized (launcher.mLaunched) {
						launcher.mLaunched.setUnlockCharacters(true);
					}

					View buyButton = launcher.mProductListView.findViewById(R.id.product_four_buy);
					buyButton.setEnabled(false);

					unlock = true;
				}

				if (launcher.mPurchaseObserver
						.findPurchase("com.pelviza.android.launcher.inappurchase.unlockgalaxy") != null) {
					synchronized (launcher.mLaunched) {
						launcher.mLaunched.setUnlockGalaxy(true);
					}

					View buyButton = launcher.mProductListView.findViewById(R.id.product_one_buy);
					buyButton.setEnabled(false);
					// The full game is owned, so the free version's game over loses its buy button.
					launcher.mGameOverViewForFreeVersion.findViewById(R.id.buy_full_game).setVisibility(View.GONE);

					unlock = true;
				}

				// Any unlock found removes the ad view.
				if (unlock == true) {
					launcher.removeAdMobView();
				}
			}

			break;
		}

		default:
			break;
		}
	}
}
