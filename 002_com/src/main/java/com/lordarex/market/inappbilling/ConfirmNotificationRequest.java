/*
 * Sends a CONFIRM_NOTIFICATIONS bundle that lists the given notification ids to the bound market
 * billing service, and returns the request id from the reply.
 */
package com.lordarex.market.inappbilling;

import android.os.Bundle;
import android.os.RemoteException;

import com.lordarex.market.BillingConstants;

/**
 * Confirms received notifications with the market billing service.
 */
final class ConfirmNotificationRequest extends BillingRequest {
    private BillingService service;
	private String[] notificationIds;

    /**
     * startId goes to the base request, where BillingService reads it back through getStartId when
     * it stops itself after running queued requests.
     */
    public ConfirmNotificationRequest(BillingService service, int startId, String[] notificationIds) {
        super(service, startId);
        this.service = service;
		this.notificationIds = notificationIds;
	}

    @Override
    protected final long executeRequest() throws RemoteException {
		Bundle request = makeRequestBundle ("CONFIRM_NOTIFICATIONS");
		request.putStringArray ( "NOTIFY_IDS", notificationIds );
        Bundle response = BillingService.marketService.sendBillingRequest(request);
    	logResponseCode ( response );
		// Falls back to defaultRequestId, -1, when the reply has no REQUEST_ID.
		return response.getLong ( "REQUEST_ID", BillingConstants.defaultRequestId );
	}
}
