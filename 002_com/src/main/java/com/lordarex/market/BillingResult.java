package com.lordarex.market;

public enum BillingResult {
	/**
	 * Billing succeeded.
	 */
	RESULT_OK,

	/**
	 * User canceled the transaction.
	 */
	RESULT_USER_CANCELED,

	/**
	 * The billing service is unavailable.
	 */
	RESULT_SERVICE_UNAVAILABLE,

	/**
	 * Billing is not available.
	 */
	RESULT_BILLING_UNAVAILABLE,

	/**
	 * The product is not available for purchase.
	 */
	RESULT_ITEM_UNAVAILABLE,

	/**
	 * A developer error was reported.
	 */
	RESULT_DEVELOPER_ERROR,

	/**
	 * A general error; also used for unknown response codes.
	 */
	RESULT_ERROR;

	/**
	 * Converts an ordinal response code to a {@link BillingResult} enum value.
	 * 
	 * @param code
	 *            An ordinal response code.
	 * @return The {@link BillingResult} value associated with the supplied
	 *         code, or {@link #RESULT_ERROR} if the code is out of range.
	 */
	public static BillingResult fromCode(int code) {
		BillingResult[] codes = BillingResult.values();
		if (code < 0 || code >= codes.length) {
			return RESULT_ERROR;
		} else {
			return codes[code];
		}
	}
}
