/*
 * Asks the market service once whether in-app billing is supported and passes the yes/no answer to
 * the observer registry. It returns the default request ID because the answer comes straight back
 * in the reply.
 */
package com.lordarex.market.inappbilling;

import android.os.Bundle;
import android.os.RemoteException;
import com.lordarex.market.BillingConstants;
import com.lordarex.market.BillingResult;

/**
 * Asks whether billing is supported and reports the result.
 */
final class CheckSupported extends BillingRequest {
  
  private BillingService service;
  
  public CheckSupported(BillingService service) {
    super(service, -1);
    this.service = service;
  }
  
  @Override
  protected final long executeRequest() throws RemoteException {
    Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
    Bundle response = BillingService.marketService.sendBillingRequest(request);
    // Any response code other than the ordinal of RESULT_OK counts as unsupported.
    boolean supported = response.getInt("RESPONSE_CODE")
        == BillingResult.RESULT_OK.ordinal();
    BillingObserverRegistry.notifyBillingSupported(supported);
    return BillingConstants.defaultRequestId;
  }
}
