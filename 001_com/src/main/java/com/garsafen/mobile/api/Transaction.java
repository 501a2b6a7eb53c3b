package com.garsafen.mobile.api;

/**
 * Common transaction properties
 *
 */
public class Transaction {

	/**
	 * These keys name extras in a request or response bundle. The ones shared with Common
	 * (merchant id, API key, service id, currency, debug, test and response keys) have identical
	 * string values, so they are interchangeable between the two classes. MESSAGE is deprecated in
	 * Common but not here. TEST_COUNTRY's value has no "test-" prefix, unlike TEST_MSISDN and
	 * TEST_NETWORK, so it is the plain "country" key. DYNAMIC_DEVIATION is read as a percentage of
	 * the base price. Values that must match on both ends, such as the currency code, follow ISO
	 * form, for example "GBP" or "USD".
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Required
	 Merchant id.
	 */
	public final static String MERCHANT_ID = "com.garsafen.mobile.android.merchant-id";

	/**
	 * Required
	 API key for API verification/security.
	 */
	public final static String API_KEY ="com.garsafen.mobile.android.api-key";

	/**
	 * Required
	 Service id of the billable item.
	 */
	public final static String SERVICE_ID ="com.garsafen.mobile.android.service-id";

	/**
	 * Required
	 Used to describe the product.
	 */
	public final static String PRODUCT_DESCRIPTION ="com.garsafen.mobile.android.product-description";

	/**
	 * Required
	 ISO format currency code e.g. “GBP”, “USD”
	 */
	public final static String CURRENCY ="com.garsafen.mobile.android.currency";

	/**
	 * Required
	 Transparently-passed string which might include information related to the product
	 e.g. description, item no. from catalogue
	 */
	public final static String PARAM = "com.garsafen.mobile.android.param";

	/**
	 * Optional
	 Sub-merchant name.
	 */
	public final static String SUB_MERCHANT_NAME ="com.garsafen.mobile.android.sub-merchant-name";

	/**
	 * Optional
	 Payment amount including any sales taxes e.g. 9.99
	 */
	public final static String PRICE_INC_SALES_TAX ="com.garsafen.mobile.android.price-inc-salestax";

	/**
	 * Optional
	 Used to support the dynamic pricing model.
	 Request the enabling of the dynamic pricing model
	 */
	public final static String DYNAMIC_PRICE_MODE ="com.garsafen.mobile.android.dynamic-price-mode";

	/**
	 * Optional
	 Used to support the dynamic pricing model.
	 How much deviation should be allowed from base price in final mandate (as a percentage).
	 */
	public final static String DYNAMIC_DEVIATION ="com.garsafen.mobile.android.dynamic-deviation";

	/**
	 * Optional
	 Used to support the dynamic pricing model.
	 How to handle scenario where budget cannot be provided without exceeding limits on max spend
	 */
	public final static String DYNAMIC_DEVIATION_POLICY ="com.garsafen.mobile.android.dynamic-deviation-policy";

	/**
	 * Optional
	 Used to support the dynamic pricing model.  What to do if the number receiving the message
	 differs from the number user wants to be billed by
	 */
	public final static String DYNAMIC_MATCH ="com.garsafen.mobile.android.dynamic-match";

	/**
	 * Optional
	 Used to request that a user be sent to a specific MSISDN, instead of user devising a
	 target number.
	 */
	public final static String TARGET ="com.garsafen.mobile.android.target";

	// DEBUG OPTIONS:
	// ----------------------------

	/**
	 * TEST MODE ONLY Optional
	 E.g. used in TEST mode to reply with a specific MSISDN
	 */
	public final static String TEST_MSISDN = "com.garsafen.mobile.android.test-msisdn";

	/**
	 Optional.  Enables debug logs.
	 */
	public final static String DEBUG_LOGS = "com.garsafen.mobile.android.debug-logs";

	/**
	 * Optional.
	 * @deprecated
	 * Option to show additional error toasts within UI
	 */
	@Deprecated
	public final static String DEBUG_TOASTS = "com.garsafen.mobile.android.debug-toasts";

	/**
	 * TEST MODE ONLY Optional
	 Two-letter ISO code for TEST only (FORCE country detection when emulating/ behind proxy)
	 */
	public final static String TEST_COUNTRY = "com.garsafen.mobile.android.country";

	/**
	 * TEST MODE ONLY Optional
	 To set a fake network name when testing Billing requests e.g. "AT&T"
	 */
	public static final String TEST_NETWORK = "com.garsafen.mobile.android.test-network";

	/**
	 * TEST MODE ONLY Optional
	 Offline demo mode.
	 */
	public final static String OFFLINE_DEMO_MODE = "com.garsafen.mobile.android.offline-demo-mode";


	// RESPONSE FIELDS:
	// ---------------------------

	/**
	 Message to show to user
	 */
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

}
