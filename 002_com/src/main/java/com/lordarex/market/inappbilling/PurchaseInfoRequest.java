package com.lordarex.market.inappbilling;

/**
 * Base for requests that carry a nonce and a list of notification IDs.
 */
abstract class PurchaseInfoRequest extends BillingRequest {
  private BillingService service;
  final String[] notifyIds;
  /**
   * Not set here; subclasses send it with the request, so assign it before executing.
   */
  long nonce;
  public PurchaseInfoRequest(BillingService service, int startId, String[] notifyIds) {
    super(service,startId);
    this.service = service;
    this.notifyIds = notifyIds;
  }
}
