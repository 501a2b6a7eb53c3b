/*
 * Checks, under Robolectric, the rules the billing jobs rest on: PurchaseVerifier's per-device
 * encryption, the per-product counts PurchaseDatabase keeps as orders are bought and refunded, the
 * filtering of signed orders down to this app's package, and the routing of Market answers back to
 * the BillingRequest that sent them. The last test shares BillingService's static pending and sent
 * queues, which MarketHost clears when each test's application is created. Probe is a
 * BillingRequest that returns a fixed request id when run and records every response code it is
 * handed.
 */
package com.lordarex.market.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import com.lordarex.command.SignedPurchase;
import com.lordarex.market.BillingResult;
import com.lordarex.market.PurchaseState;
import com.lordarex.security.PurchaseVerifier;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the billing jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {
	/**
	 * The application Robolectric creates for each test; its context supplies the database, the
	 * package name and the device key used below.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void encryptIsDeterministicAndDecrypts() throws Exception {
		// The assertions pin the contract: the same key and text always give the same ciphertext,
		// another device key gives another, the output never equals the input, and the same key
		// decrypts it back.
		String cipher = PurchaseVerifier.encrypt("device-1", "com.example.product");
		assertEquals(cipher, PurchaseVerifier.encrypt("device-1", "com.example.product"));
		assertNotEquals(cipher, PurchaseVerifier.encrypt("device-2", "com.example.product"));
		assertNotEquals("com.example.product", cipher);
		assertEquals("com.example.product", PurchaseVerifier.decrypt("device-1", cipher));
		// the database key is the same on every call, even on a device without ANDROID_ID
		assertEquals(PurchaseVerifier.getAndroidId(app), PurchaseVerifier.getAndroidId(app));
	}

	@Test
	public void quantityCountsPurchasedOrdersAndDropsRefunded() throws Exception {
		PurchaseDatabase db = new PurchaseDatabase(app);
		// recordPurchase returns the product's count of PURCHASED orders after the write. Galaxy
		// goes 1, then 2, then back to 1 and 0 as order-1 and order-2 are refunded under their own
		// order ids, so a refund changes the existing order rather than adding one; characters
		// stays at 1.
		assertEquals(1, db.recordPurchase("order-1", "galaxy", PurchaseState.PURCHASED, 1L, null));
		assertEquals(2, db.recordPurchase("order-2", "galaxy", PurchaseState.PURCHASED, 2L, null));
		assertEquals(1, db.recordPurchase("order-3", "characters", PurchaseState.PURCHASED, 3L, null));
		assertEquals(1, db.recordPurchase("order-1", "galaxy", PurchaseState.REFUNDED, 4L, null));
		assertEquals(0, db.recordPurchase("order-2", "galaxy", PurchaseState.REFUNDED, 5L, null));
		db.close();

		KronosBillingService service = new KronosBillingService();
		service.setContext(app);
		// Only products whose count is above zero are listed, so galaxy, now at 0, drops out and
		// characters is the one entry.
		List owned = service.getVerifiedPurchases();
		assertEquals(1, owned.size());
		VerifiedPurchase purchase = (VerifiedPurchase) owned.get(0);
		// VerifiedPurchase carries the product id in its orderId field.
		assertEquals("characters", purchase.orderId);
		assertEquals(1, purchase.quantity);
		// nothing is stored in the clear
		Cursor cursor = new PurchaseDatabase(app).queryPurchased();
		assertTrue(cursor.moveToFirst());
		// The first column of the purchased row must not read back as the plain product id.
		assertNotEquals("characters", cursor.getString(0));
		cursor.close();
	}

	@Test
	public void onlyVerifiedOrdersOfThisAppAreValidated() throws Exception {
		// Two orders with purchaseState 0 in one payload: o1 names this app's package and o2
		// another app's, so only o1 may come back.
		String data = "{\"nonce\":7,\"orders\":[{\"orderId\":\"o1\",\"packageName\":\"" + app.getPackageName()
				+ "\",\"productId\":\"p\",\"purchaseTime\":1,\"purchaseState\":0},"
				+ "{\"orderId\":\"o2\",\"packageName\":\"other.app\",\"productId\":\"p\",\"purchaseTime\":1,\"purchaseState\":0}]}";
		// The third SignedPurchase argument marks the signature as verified. The result is a JSON
		// array string holding the orders that were kept.
		JSONArray orders = new JSONArray(PurchaseVerifier.getValidatedOrders(app, new SignedPurchase(data, "sig", true)));
		assertEquals(1, orders.length());
		assertEquals("o1", orders.getJSONObject(0).getString("orderId"));

		// An unverified signature or a missing purchase gives null, not an empty array.
		assertNull(PurchaseVerifier.getValidatedOrders(app, new SignedPurchase(data, "sig", false)));
		assertNull(PurchaseVerifier.getValidatedOrders(app, null));
		// When no order names this app's package the result is null as well, not an empty array.
		assertNull(PurchaseVerifier.getValidatedOrders(app, new SignedPurchase(data.replace(app.getPackageName(), "x"), "sig", true)));
		// Data that does not parse as JSON also gives null rather than an exception.
		assertNull(PurchaseVerifier.getValidatedOrders(app, new SignedPurchase("not json", "sig", true)));
	}

	@Test
	public void marketAnswersReachTheRequestWithTheirRequestId() throws Exception {
		KronosBillingService service = new KronosBillingService();
		service.setContext(app);
		// Ids 41 and 42 get answers below; -1 is an id no answer carries.
		Probe first = new Probe(service, 41);
		Probe second = new Probe(service, 42);
		Probe unanswered = new Probe(service, -1);

		// not bound yet: the requests wait for the bind they start, then run in order
		assertTrue(first.runRequest());
		assertTrue(second.runRequest());
		assertTrue(unanswered.runRequest());
		// The bind completes on the main looper, so await pumps it until every queued request has
		// run.
		MarketHost.await(app, () -> BillingService.pendingRequests.isEmpty());
		assertTrue(first.ran && second.ran && unanswered.ran);
		// Only the two requests with a real id wait for an answer; the one that returned -1 is not
		// kept.
		assertEquals(2, BillingService.sentRequests.size());

		// Answers arrive as service start intents. The second answer for 42 reaches nobody,
		// because the first one already removed that request, so each request takes exactly one
		// answer.
		service.onStart(response(42, BillingResult.RESULT_USER_CANCELED), 1);
		service.onStart(response(42, BillingResult.RESULT_OK), 2);
		service.onStart(response(41, BillingResult.RESULT_ITEM_UNAVAILABLE), 3);
		assertEquals(List.of(BillingResult.RESULT_USER_CANCELED), second.answers);
		assertEquals(List.of(BillingResult.RESULT_ITEM_UNAVAILABLE), first.answers);
		assertTrue(unanswered.answers.isEmpty());
		assertTrue(BillingService.sentRequests.isEmpty());
	}

	/**
	 * The result travels as its enum ordinal, so the order of the BillingResult constants decides
	 * how an answer is read.
	 */
	private static Intent response(long requestId, BillingResult result) {
		return new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId)
				.putExtra("response_code", result.ordinal());
	}

	private static final class Probe extends BillingRequest {
		private final long requestId;
		final List<BillingResult> answers = new ArrayList<BillingResult>();
		boolean ran;

		Probe(BillingService service, long requestId) {
			super(service, -1);
			this.requestId = requestId;
		}

		@Override
		protected long executeRequest() throws RemoteException {
			// Fails the test if the service ever runs the same request twice.
			assertFalse(ran);
			ran = true;
			// The returned id is the key the service later matches incoming answers against.
			return requestId;
		}

		@Override
		protected void onResponseCode(BillingResult responseCode) {
			answers.add(responseCode);
		}
	}
}
