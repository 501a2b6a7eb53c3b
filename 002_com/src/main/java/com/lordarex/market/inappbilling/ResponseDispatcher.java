/*
 * Holds one purchase state change as a Runnable so it can be handed off and run later. When run,
 * it passes the stored state, product, quantity, time and payload unchanged to the observer.
 */
package com.lordarex.market.inappbilling;

import com.lordarex.market.PurchaseState;

final class ResponseDispatcher implements Runnable {
   private final PurchaseState state;
   private final String productId;
   private final int quantity;
   private final long purchaseTime;
   private final String developerPayload;
   private PurchaseObserver reporter;

  ResponseDispatcher(PurchaseObserver reporter,PurchaseState state, String productId,
		  int quantity, long purchaseTime,String developerPayload) {
	this.reporter = reporter;
    this.state = state;
    this.productId = productId;
    this.quantity = quantity;
    this.purchaseTime = purchaseTime;
    this.developerPayload = developerPayload;
  }
  
  @Override
  public final void run() {
    reporter.onPurchaseStateChanged(state,productId, quantity, purchaseTime,developerPayload);
  }
}
