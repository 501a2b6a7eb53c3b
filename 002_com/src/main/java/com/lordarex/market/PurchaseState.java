package com.lordarex.market;

public enum PurchaseState {
	PURCHASED, 
	CANCELED, 
	REFUNDED;
	
    /**
     * Converts an ordinal purchase state code to a {@link PurchaseState} enum value.
     *
     * @param code  An ordinal purchase state code.
     * @return The {@link PurchaseState} value associated with the supplied code,
     *         or {@link #CANCELED} if the code is out of range.
     */
    public static PurchaseState fromCode(int code) {
        PurchaseState[] purchaseStates = PurchaseState.values();
        if (code < 0 || code >= purchaseStates.length) {
            return CANCELED;
        } else {
            return purchaseStates[code];
        }
    }
}
