package com.lordarex.market.inappbilling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Market's billing broadcasts and hands them on to KronosBillingService, with the
 * actions and extras BillingService.onStart reads.
 */
public final class BillingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClass(context, KronosBillingService.class);
		if ("com.android.vending.billing.IN_APP_NOTIFY".equals(intent.getAction())) {
			service.setAction("com.lordarex.market.inappbilling.GET_PURCHASE_INFORMATION");
		}
		context.startService(service);
	}
}
