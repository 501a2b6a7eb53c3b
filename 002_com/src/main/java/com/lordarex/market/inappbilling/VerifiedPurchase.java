/*
 * Holds one purchase's state, order id, time, payload and quantity, with equality by order id
 * alone, so a list can be searched with a key record that holds only orderId.
 */
package com.lordarex.market.inappbilling;

import com.lordarex.market.PurchaseState;

public final class VerifiedPurchase {
    private PurchaseState state;
	private String productId;
	public String orderId;
	private String notificationId;
	private long purchaseTime;
	private String developerPayload;
	public int quantity;
	
	// Constructors
	public VerifiedPurchase() { }

    public VerifiedPurchase(PurchaseState state, String orderId, long purchaseTime, String developerPayload, int quantity) {
        this.state = state;
		this.productId = null;
        this.orderId = orderId;
		this.notificationId = null;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
        this.quantity = quantity;
    }
    
    /**
     * Equal only when both order ids are non-null and match; a String argument is compared with
     * orderId itself, and a record with a null orderId equals nothing, not even itself.
     */
    @Override
	public final boolean equals(Object obj) {
	    boolean equalOrderId = false;
	    
	    if (obj instanceof VerifiedPurchase) {
	        VerifiedPurchase vp = (VerifiedPurchase)obj;
	        if (vp.orderId != null && this.orderId != null)
	            equalOrderId = vp.orderId.equals(this.orderId);
	    } else if (obj instanceof String) {
	        String orderId = (String)obj;
	        if (orderId != null && this.orderId != null) {
	            equalOrderId = orderId.equals(this.orderId);
	        }
	    }

	    return equalOrderId;
	}
}
