package com.lordarex.market.inappbilling;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lordarex.market.PurchaseState;
import com.lordarex.market.ServerResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the server results posted by {@link NonceDeliveryRequest} and the
 * purchase verification:
 * 
 * {@link ServerResult#RESULT_NONCE_GOT} stores the nonce in the pending request
 * and runs it.
 * 
 * {@link ServerResult#RESULT_PURCHASE_VERIFIED} records the verified orders and
 * confirms their notifications.
 * 
 * {@link ServerResult#RESULT_ERROR} logs the error.
 */
final class ServerResponseHandler extends Handler {
    private KronosBillingService service;

    ServerResponseHandler(KronosBillingService service) {
        super();
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
		
		Bundle data = msg.getData();
		ServerResult responseCode = ServerResult.valueOf(data.getString("com.lordarex.market.inappbilling.SERVER_RESPONSE_CODE"));
		/* Nonce received: store it in the pending request and run the request. */
		if ( ServerResult.RESULT_NONCE_GOT == responseCode ) {
			
			final long requestId = data.getLong("com.lordarex.market.inappbilling.SERVER_REQUEST_ID");
			final long nonce = data.getLong("com.lordarex.market.inappbilling.SERVER_RESPONSE_NONCE");
			// Find the matching request object for this message.			
			BillingRequest billingRequest = (BillingRequest) service.pendingServerRequests.get(requestId);
			
			if (billingRequest != null) {
				if ( billingRequest instanceof PurchaseInfoRequest ) {
					((PurchaseInfoRequest) billingRequest).nonce = nonce;
				}
				else if (billingRequest instanceof NonceBillingRequest) {
					((NonceBillingRequest) billingRequest).nonce = nonce;
				}
				
                service.pendingServerRequests.remove(requestId);
                /* Fire the request. */
				if ( !billingRequest.runRequest() ){
					Log.w("KronosBillingService", "Billing request was not executed or queued.");
				}
			} 
		} // Record the verified orders and confirm their notifications
		else if ( ServerResult.RESULT_PURCHASE_VERIFIED == responseCode	) {			
			String jsonVerifiedOrders = data.getString("com.lordarex.market.inappbilling.KEY_VERIFIED_ORDERS");			
			int startId = data.getInt("com.lordarex.market.inappbilling.KE_SERVICE_START_ID");
			try {
				JSONArray verifiedOrders = new JSONArray ( jsonVerifiedOrders );
				List confirmed = new ArrayList ();
				
				for ( int i = 0; i != verifiedOrders.length(); ++i ) {
					JSONObject verifiedOrder = verifiedOrders.getJSONObject(i);
					PurchaseState state = PurchaseState.fromCode (verifiedOrder.getInt("purchaseState"));
					String productId = verifiedOrder.getString("productId");
					String orderId = verifiedOrder.getString("orderId");
					long purchaseTime = verifiedOrder.getLong ("purchaseTime");
					
					Thread verifyThread = new Thread ( new VerifyTask ( service, orderId, productId, state, purchaseTime ) );
					verifyThread.start();
					
					if ( verifiedOrder.has ( "notificationId" ) ) {
						confirmed.add ( verifiedOrder.getString("notificationId") );
					}
				}
				
				if ( !confirmed.isEmpty() ) {
					String[] inappNotifications = (String[]) confirmed.toArray(new String[confirmed.size()]);
					/* Confirm the notifications of the verified orders. */				
					new ConfirmNotificationRequest(this.service, startId, inappNotifications).runRequest();
				}
			} catch (Exception e) {
				Log.e("KronosBillingService", "Failed to change purchase state.", e);
			}
		} // Simply output error message
		else if ( ServerResult.RESULT_ERROR == responseCode	) {
			String errmsg = data.getString("com.lordarex.market.inappbilling.SERVER_RESPONSE_ERROR_MESSAGE");
			if ( errmsg == null )
				errmsg = data.getString("com.lordarex.market.inappbilling.KEY_ERROR_MESSAGE");
			Log.e("KronosBillingService", String.format("Billing request failed, requestId: %d, error: %s", data.getLong("com.lordarex.market.inappbilling.SERVER_REQUEST_ID"), errmsg));
		}
	}
}
