package com.lordarex.command;

/**
 * Purchase data signed by the Market, with the purchase server's verdict on it.
 */
public final class SignedPurchase {
	public final String signedData;
	public final String signature;
	public final boolean verified;

	public SignedPurchase(String signedData, String signature, boolean verified) {
		this.signedData = signedData;
		this.signature = signature;
		this.verified = verified;
	}
}
