/*
 * Sends REQUEST_PURCHASE for one product id to the Market service and passes the checkout
 * PendingIntent to BillingObserverRegistry. The request id returned lets BillingRequest keep it in
 * sentRequests until the Market answers. The later response code then goes to the registry.
 */
package com.lordarex.market.inappbilling;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.lordarex.market.BillingConstants;
import com.lordarex.market.BillingResult;

/**
 * Requests the purchase of a product (REQUEST_PURCHASE) and starts the Market's checkout page.
 */
final class RequestPurchase extends BillingRequest {
	private final String productId;

	RequestPurchase(BillingService service, String productId) {
		// Start id -1, since this request is not tied to a service start.
		super(service, -1);
		this.productId = productId;
	}

	@Override
	protected long executeRequest() throws RemoteException {
		Bundle request = makeRequestBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", productId);
		Bundle response = BillingService.marketService.sendBillingRequest(request);
		PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
		// Without a purchase intent the default id is returned, so BillingRequest does not keep
		// the request in sentRequests.
		if (pendingIntent == null) {
			Log.e("BillingService", "Error with requestPurchase");
			return BillingConstants.defaultRequestId;
		}
		BillingObserverRegistry.notifyIntent(pendingIntent, new Intent());
		// A response without REQUEST_ID also yields the default id.
		return response.getLong("REQUEST_ID", BillingConstants.defaultRequestId);
	}

	@Override
	protected void onResponseCode(BillingResult responseCode) {
		BillingObserverRegistry.notifyResponse(responseCode);
	}
}
