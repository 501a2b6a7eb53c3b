/*
 * Records one purchase in the local purchase database, then passes the database's int result to
 * the registered observer, if there is one. The extra value is always null.
 */
package com.lordarex.market.inappbilling;

import android.content.Context;
import com.lordarex.market.PurchaseState;

final class VerifyTask implements Runnable {
  private final PurchaseState purchaseRequest;
  private final long nonce;
  private final String orderId;
  private final String productId;
  private final String extra;
  private final Context context;

  VerifyTask(Context context, String productId, String orderId,
      PurchaseState purchaseRequest, long nonce) {
    this.context = context;
    this.productId = productId;
    this.orderId = orderId;
    this.purchaseRequest = purchaseRequest;
    this.nonce = nonce;
    extra = null;
  }
  
  @Override
  public final void run() {
    PurchaseDatabase localPurchaseDatabase = new PurchaseDatabase(this.context);
    int result = localPurchaseDatabase.recordPurchase(productId, orderId, purchaseRequest, nonce, extra);
    // The database is opened and closed within each run, so no handle outlives the task.
    localPurchaseDatabase.close();

    // Holding the registry's class lock across the null check and the call keeps the two together
    // against any code that sets the observer under the same lock.
    synchronized (BillingObserverRegistry.class) {
      if (BillingObserverRegistry.observer != null) {
    	  BillingObserverRegistry.observer.postPurchaseStateChange(purchaseRequest, orderId, result, nonce, extra);
      } 
    }
  }
}
