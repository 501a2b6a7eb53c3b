package com.lordarex.market;

/**
 * Constants for interacting with the server.
 */
public class BillingConstants {
	/**
	 * The request id used when a response carries none.
	 */
	public static long defaultRequestId = -1;
}
