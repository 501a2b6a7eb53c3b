package com.lordarex.market.inappbilling;

import com.lordarex.market.PurchaseState;

/**
 * Carries one purchase state change to the reporter when run.
 */
final class ResponseDispatcher implements Runnable {
   private final PurchaseState account;
   private final String productId;
   private final int responseCode;
   private final long nonce;
   private final String extra;
   /**
    * Must be non-null; run() calls it without a check.
    */
   private PurchaseObserver reporter;

  ResponseDispatcher(PurchaseObserver reporter,PurchaseState purchaseState, String productId,
		  int responseCode, long nonce,String extra) {
	this.reporter = reporter;
    this.account = purchaseState;
    this.productId = productId;
    this.responseCode = responseCode;
    this.nonce = nonce;
    this.extra = extra;
  }
  
  @Override
  public final void run() {
    reporter.onPurchaseStateChanged(account,productId, responseCode, nonce,extra);
  }
}
