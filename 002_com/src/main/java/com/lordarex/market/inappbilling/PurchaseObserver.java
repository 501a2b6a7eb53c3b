package com.lordarex.market.inappbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

import com.lordarex.market.BillingResult;
import com.lordarex.market.PurchaseState;

/**
 * Receives the results of billing requests for an activity. Purchase state changes arrive on
 * worker threads and are passed on to the UI thread.
 */
public abstract class PurchaseObserver {
	protected final Activity activity;
	protected final Handler handler;

	public PurchaseObserver(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public abstract void onConnectionChanged(boolean connection);

	public abstract void onResponseCode(BillingResult responseCode);

	public abstract void onPurchaseStateChanged(PurchaseState state, String orderId, int quantity, long purchaseTime, String developerPayload);

	public abstract void markDatabaseInitialized(BillingResult responseCode);

	/** Starts the Market's checkout page. */
	void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		try {
			activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			Log.e("PurchaseObserver", "Error starting the buy page", e);
		}
	}

	/** Runs onPurchaseStateChanged on the UI thread. */
	void postPurchaseStateChange(PurchaseState state, String orderId, int quantity, long purchaseTime, String developerPayload) {
		activity.runOnUiThread(new ResponseDispatcher(this, state, orderId, quantity, purchaseTime, developerPayload));
	}
}
