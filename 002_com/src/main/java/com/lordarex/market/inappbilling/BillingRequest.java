package com.lordarex.market.inappbilling;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.lordarex.market.BillingConstants;
import com.lordarex.market.BillingResult;

/**
 * A request to the Market billing service. It runs at once while the service is bound; otherwise it
 * waits in BillingService.pendingRequests until the bind it starts has connected. Requests the
 * Market answers later are kept in BillingService.sentRequests under their request id.
 */
abstract class BillingRequest {
	private final BillingService service;
	private final int startId;

	BillingRequest(BillingService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	int getStartId() {
		return startId;
	}

	/** @return false when the request could neither run nor wait for a bind */
	boolean runRequest() {
		if (runIfConnected()) {
			return true;
		}
		if (service.bindToMarketBilling()) {
			BillingService.pendingRequests.add(this);
			return true;
		}
		return false;
	}

	boolean runIfConnected() {
		if (BillingService.marketService != null) {
			try {
				long requestId = executeRequest();
				if (requestId != BillingConstants.defaultRequestId) {
					BillingService.sentRequests.put(requestId, this);
				}
				return true;
			} catch (RemoteException e) {
				handleRemoteException(e);
			}
		}
		return false;
	}

	protected void handleRemoteException(RemoteException e) {
		Log.w("BillingService", "Remote billing service crashed");
		BillingService.marketService = null;
	}

	protected void onResponseCode(BillingResult responseCode) {
	}

	/** @return the Market's request id, or BillingConstants.defaultRequestId */
	protected abstract long executeRequest() throws RemoteException;

	protected Bundle makeRequestBundle(String method) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", service.getPackageName());
		return request;
	}

	protected void logResponseCode(Bundle response) {
		Log.i("BillingService", getClass().getSimpleName() + " received " + BillingResult.fromCode(response.getInt("RESPONSE_CODE")));
	}
}
