/*
 * Runnable that, for a non-null product id, calls dismissAllOverlayViews on the launcher and then
 * requestPurchase with that id. A null id only logs a warning.
 */
package com.pelviza.game.arcade.launched;

import android.util.Log;

final class PurchaseRunnable implements Runnable {
	private ServerResponseHandler host;
	private final String productId;
	
	PurchaseRunnable(ServerResponseHandler host, String productId){
		this.host = host;
		this.productId = productId;
	}
	
	@Override
	public final void run() {
		if(productId != null){
			host.launcher.dismissAllOverlayViews();
			host.launcher.requestPurchase(productId);
		} else {
			Log.w("SheepLauncerFreee", "Request purchase product id is null.");
		}
	}
}
