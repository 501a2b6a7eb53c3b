/*
 * Purchase observer seeded with the launcher's owned items, so the activity must be a
 * SheepLauncher. Each non-null verified purchase sends an empty message 4, and MainMessageHandler
 * turns that into the matching unlocks.
 */
package com.pelviza.game.arcade.launched;

import android.app.Activity;
import android.os.Handler;

import com.lordarex.market.inappbilling.AbstractPurchaseObserver;
import com.lordarex.market.inappbilling.VerifiedPurchase;

public final class OwnedItemsBilling extends AbstractPurchaseObserver {
	public OwnedItemsBilling(Activity a, Handler h) {
		super(a, h);
		addPurchases(((SheepLauncher) a).getOwnedItems());
	}

	@Override
	protected final void onPurchase(VerifiedPurchase p) {
		if (handler != null) {
			if (p != null) {
				handler.sendEmptyMessage(4);
			}
		}
	}
}
