package com.lordarex.market.inappbilling;

import android.os.Bundle;
import android.os.RemoteException;
import com.lordarex.market.BillingConstants;

/**
 * Requests the purchase information for a list of notification IDs.
 */
final class GetPurchaseInfo extends PurchaseInfoRequest {
	private KronosBillingService service;
  /**
   * @param service The service this request belongs to.
   * @param startId The service start id passed to the base request.
   * @param notifyIds The list of notification IDs.
   */
  public GetPurchaseInfo(KronosBillingService service, int startId, String[] notifyIds) {
    super(service, startId, notifyIds);
    this.service = service;
  }

  @Override
  protected final void handleRemoteException(RemoteException remoteException) {
    super.handleRemoteException(remoteException);
    // Remove the nonce from the server.
    new RemoveNonce(service,nonce).start();
  }

  @Override
  protected final long executeRequest() throws RemoteException {
    Bundle params = makeRequestBundle("GET_PURCHASE_INFORMATION");
    params.putLong("NONCE", nonce);
    // The nonce and the ids go out in one request, so the nonce must be set first.
    params.putStringArray("NOTIFY_IDS", notifyIds);
    Bundle response = KronosBillingService.marketService.sendBillingRequest(params);
    logResponseCode(response);
    // Falls back to the default request id when the response carries none.
    return response.getLong("REQUEST_ID", BillingConstants.defaultRequestId);
  }

}
