package com.lordarex.market.inappbilling;

import com.lordarex.market.BillingResult;

/**
 * A billing request that carries a nonce obtained from the server.
 */
abstract class NonceBillingRequest extends BillingRequest {
    long nonce;
    private BillingService service;

    public NonceBillingRequest(BillingService service) {
        super(service, -1);
        this.service = service;
    }

    /**
     * Called when a response code for this request is received from the
     * billing service.
     * 
     * @param responseCode
     *            the response code (OK, CANCELED, ERROR, etc.)
     */
    @Override
	protected void onResponseCode(BillingResult responseCode) {
        BillingObserverRegistry.notifyVerifiedResponse( responseCode );
    }
}
