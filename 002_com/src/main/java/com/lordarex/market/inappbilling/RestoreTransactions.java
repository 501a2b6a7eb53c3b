/*
 * Asks the market service to restore past transactions and sends the nonce from the nonce-carrying
 * base request. It returns the reply's REQUEST_ID, or the default ID when there is none. Response
 * codes go to the observer registry as verified responses.
 */
package com.lordarex.market.inappbilling;

import android.os.Bundle;
import android.os.RemoteException;
import com.lordarex.market.BillingConstants;
import com.lordarex.market.BillingResult;

final class RestoreTransactions extends NonceBillingRequest {
  
  private KronosBillingService service;
  
  RestoreTransactions(KronosBillingService service) {
	super(service);
	this.service = service;
  }

  @Override
  protected final void handleRemoteException(RemoteException remoteException) {
    // The base handling runs first. Then a separate thread removes the now-unused nonce from the
    // server.
    super.handleRemoteException(remoteException);
    // Remove the nonce from the server.
    new RemoveNonce(service, nonce).start();
  }
  
  @Override
  protected final void onResponseCode(BillingResult billingResult) {
	 BillingObserverRegistry.notifyVerifiedResponse(billingResult);  
  }

  @Override
  protected final long executeRequest() throws RemoteException {
    Bundle params = makeRequestBundle("RESTORE_TRANSACTIONS");
    params.putLong("NONCE", nonce);

    Bundle response = KronosBillingService.marketService.sendBillingRequest(params);
    logResponseCode(response);
    return response.getLong("REQUEST_ID", BillingConstants.defaultRequestId);
  }
}
