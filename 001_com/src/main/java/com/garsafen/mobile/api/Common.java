package com.garsafen.mobile.api;

/**
 * A grouping of properties that are common to the APIs.
 *
 */
public class Common {

	/**
	 * Every key here carries the "com.garsafen.mobile.android." prefix and matches the same-named key
	 * in Transaction character for character, so a bundle filled using either class reads the same
	 * through the other. Changing a value here without changing Transaction splits them.
	 * TEST_COUNTRY's value ends in "country", not "test-country".
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * REQUIRED.  Merchant id for API access.
	 */
	public final static String MERCHANT_ID = "com.garsafen.mobile.android.merchant-id";

	/**
	 * REQUIRED.  API key for API verification/security.
	 */
	public final static String API_KEY = "com.garsafen.mobile.android.api-key";

	/**
	 * REQUIRED.
	 * Service id of billable item
	 */
	public final static String SERVICE_ID = "com.garsafen.mobile.android.service-id";

	/**
	 * REQUIRED (billing api). ISO format currency code e.g. "GBP", "USD"
	 */
	public final static String CURRENCY = "com.garsafen.mobile.android.currency";

	/**
	 * @deprecated
	 * Message to show to user
	 */
	@Deprecated
	public final static String MESSAGE = "com.garsafen.mobile.android.message";

	/**
	 * Key, in response extras bundle, for result code of call
	 */
	public final static String RESULT_CODE = "com.garsafen.mobile.android.result-code";

	/**
	 * Key, in response extras bundle, for result message
	 */
	public final static String RESULT_MESSAGE = "com.garsafen.mobile.android.result-message";

	/**
	 * Key, in response extras bundle, for transaction id
	 */
	public final static String BOKU_TRANSACTION_ID = "com.garsafen.mobile.android.transaction-id";

	// DEBUG OPTIONS:
	// ----------------------------

	/**
	 * Optional.
	 * TEST MODE ONLY.  E.g. used in TEST mode to reply with a specific MSISDN
	 */
	public final static String TEST_MSISDN = "com.garsafen.mobile.android.test-msisdn";

	/**
	 * Optional.
	 * Enables debug logs.
	 */
	public final static String DEBUG_LOGS = "com.garsafen.mobile.android.debug-logs";

	/**
	 * @deprecated Option to show additional error toasts within UI
	 */
	@Deprecated
	public final static String DEBUG_TOASTS = "com.garsafen.mobile.android.debug-toasts";

	/**
	 * TEST MODE ONLY.  Optional.
	 * Two-letter ISO code for TEST only (FORCE country detection when emulating/ behind proxy)
	 */
	public final static String TEST_COUNTRY = "com.garsafen.mobile.android.country";

	/**
	 * TEST MODE ONLY.  Optional.
	 * To set a fake network name when testing Billing requests e.g. "AT&T"
	 */
	public static final String TEST_NETWORK = "com.garsafen.mobile.android.test-network";

	/**
	 * TEST MODE ONLY. Optional.
	 * Offline demo mode.
	 */
	public final static String OFFLINE_DEMO_MODE = "com.garsafen.mobile.android.offline-demo-mode";

}
