/*
 * Drives the game's in-app billing end to end under Robolectric. Each test starts SheepLauncher
 * through GlHost while MarketHost, as the application, binds the test Market and the purchase
 * server. The test then checks what the player sees as the Market is missing, refuses billing, is
 * cancelled, cannot reach the server, or gets paid: dialogs, the overlay, the buy buttons and the
 * galaxy unlock. The billing work runs on threads, so every check waits through MarketHost.await,
 * which pumps the main looper and the started billing service until a condition holds. tearDown
 * resets the static paid and server switches and ends the game thread.
 */
package com.pelviza.game.arcade.launched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.android.vending.billing.IMarketBillingService;
import com.android.vending.billing.MarketBillingStandIn;
import com.lordarex.market.PurchaseState;
import com.lordarex.market.inappbilling.MarketHost;
import com.lordarex.market.inappbilling.PurchaseDatabase;
import com.lordarex.market.inappbilling.VerifiedPurchase;
import com.pelviza.game.arcade.launched.free.Main;
import com.pelviza.game.arcade.launched.util.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

import stubs.purchase.PurchaseServer;

/** In-app billing as the game runs it, against the Market and purchase server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {
	/**
	 * Product id of the galaxy unlock, as both the Market and the purchase database name it.
	 */
	private static final String GALAXY = "com.pelviza.android.launcher.inappurchase.unlockgalaxy";
	/**
	 * Preference key that is set once the first run has restored purchases from the Market.
	 */
	private static final String DB_INITIALIZED = "com.lordarex.market.inappbilling.KEY_DB_INITIALIZED";

	private final Application app = RuntimeEnvironment.getApplication();
	private GlHost host;

	@After
	public void tearDown() throws Exception {
		// Both switches are static, so without this reset a test's setting would carry into the
		// next test.
		MarketBillingStandIn.setPaid(false);
		PurchaseServer.setDown(false);
		if (host != null) {
			host.close();
		}
	}

	private SheepLauncher start() throws Exception {
		host = GlHost.start();
		return host.activity;
	}

	/**
	 * True once the latest AlertDialog is showing with the given title and, unless messageId is 0,
	 * the given message. It gives up after await's 500 rounds, each with a 10 ms sleep, so roughly
	 * 5 s.
	 */
	private boolean dialogShows(int titleId, int messageId) throws InterruptedException {
		return MarketHost.await(app, () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && app.getString(titleId).equals(shadowOf(dialog).getTitle().toString())
					&& (messageId == 0 || app.getString(messageId).equals(shadowOf(dialog).getMessage().toString()));
		});
	}

	/**
	 * Reads the private unlock flag by reflection.
	 */
	private static boolean galaxyUnlocked(Launched launched) throws ReflectiveOperationException {
		Field field = Launched.class.getDeclaredField("mUnlockGalaxy");
		field.setAccessible(true);
		return field.getBoolean(launched);
	}

	@Test
	public void startChecksBillingAndRestoresTheDatabaseOnFirstRun() throws Exception {
		SheepLauncher launcher = start();
		// The restore counts as done once its preference key is set.
		assertTrue(MarketHost.await(app, () -> PreferenceHelper.getBoolean2(app, DB_INITIALIZED)));
		// the unpaid default: nothing owned, nothing unlocked, no dialog
		assertNull(launcher.mPurchaseObserver.findPurchase(GALAXY));
		assertTrue(launcher.getOwnedItems().isEmpty());
		// An enabled buy button means the galaxy is not owned.
		assertTrue(launcher.mProductListView.findViewById(R.id.product_one_buy).isEnabled());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withoutTheMarketBillingNotSupportedShows() throws Exception {
		// With the bind action unbindable, no restore ever runs, so the preference key stays
		// unset.
		shadowOf(app).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
		start();
		// The same title and message as the next test, which covers the other way billing can be
		// missing.
		assertTrue(dialogShows(0x7f060002, 0x7f060003));
		assertFalse(PreferenceHelper.getBoolean2(app, DB_INITIALIZED));
	}

	@Test
	public void aMarketWithoutBillingShowsNotSupported() throws Exception {
		// Every request, including the support check, gets this same response bundle.
		MarketHost.bindMarket(app, new IMarketBillingService.Stub() {
			public Bundle sendBillingRequest(Bundle request) {
				Bundle response = new Bundle();
				response.putInt("RESPONSE_CODE", 3); // RESULT_BILLING_UNAVAILABLE
				return response;
			}
		});
		start();
		assertTrue(dialogShows(0x7f060002, 0x7f060003));
	}

	@Test
	public void aCancelledFullGamePurchaseLeavesTheFreeGameOver() throws Exception {
		SheepLauncher launcher = start();
		assertTrue(MarketHost.await(app, () -> PreferenceHelper.getBoolean2(app, DB_INITIALIZED)));
		// Posts message 25 with reachedHeight 31000 to the launcher's handler, then idles the
		// looper so it runs before buy_full_game is clicked.
		Message message = Message.obtain(launcher.mHandler, 25);
		message.getData().putInt("reachedHeight", 31000);
		message.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		launcher.findViewById(R.id.buy_full_game).performClick();
		// The cancelled-purchase dialog, the same pair that
		// buyingUnpaidOpensCheckoutAndShowsTheCancelledDialog waits for.
		assertTrue(dialogShows(0x7f06001a, 0x7f060018));
		// back from the Market's checkout
		host.controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing was bought, so the buy button is still on screen after resume.
		assertTrue(launcher.findViewById(R.id.buy_full_game).isShown());
	}

	@Test
	public void buyingUnpaidOpensCheckoutAndShowsTheCancelledDialog() throws Exception {
		SheepLauncher launcher = start();
		// The first product's buy button opens mPurchaseView, and its own buy button starts
		// checkout behind the overlay.
		launcher.popupProductListView();
		launcher.mProductListView.findViewById(R.id.product_one_buy).performClick();
		launcher.mPurchaseView.findViewById(R.id.buy).performClick();
		assertEquals(View.VISIBLE, launcher.mOverlay.getVisibility());

		assertTrue(dialogShows(0x7f06001a, 0x7f060018));
		// Checkout is started as an activity with the Market's CHECKOUT action.
		assertEquals("com.android.vending.billing.CHECKOUT", shadowOf(launcher).getNextStartedActivity().getAction());
		// The overlay and the purchase view are both hidden once the cancelled answer arrives.
		assertEquals(View.GONE, launcher.mOverlay.getVisibility());
		assertEquals(View.GONE, launcher.mPurchaseView.getVisibility());
		assertNull(launcher.mPurchaseObserver.findPurchase(GALAXY));
	}

	@Test
	public void anUnreachablePurchaseServerShowsTheConnectionError() throws Exception {
		SheepLauncher launcher = start();
		// Switched off before the click so that the purchase server request fails.
		PurchaseServer.setDown(true);
		launcher.findViewById(R.id.buy_full_game).performClick();
		assertEquals(View.VISIBLE, launcher.mOverlay.getVisibility());

		assertTrue(dialogShows(R.string.error_connecting_title, R.string.error_connecting_text));
		// The neutral button dismisses the error. The overlay goes away, and no checkout activity
		// was started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, launcher.mOverlay.getVisibility());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void aPaidPurchaseIsVerifiedRecordedAndUnlocksTheGalaxy() throws Exception {
		// Set before start so that the Market reports the purchase as paid.
		MarketBillingStandIn.setPaid(true);
		SheepLauncher launcher = start();
		assertTrue(MarketHost.await(app, () -> PreferenceHelper.getBoolean2(app, DB_INITIALIZED)));
		// The game is put in GAMEOVER before message 25 brings up the free game over.
		launcher.mLaunched.setGameState(GameState.GAMEOVER);
		Message message = Message.obtain(launcher.mHandler, 25);
		message.getData().putInt("reachedHeight", 31000);
		message.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		launcher.findViewById(R.id.buy_full_game).performClick();

		View buyGalaxy = launcher.mProductListView.findViewById(R.id.product_one_buy);
		// The galaxy's buy button is disabled once the purchase is verified and recorded.
		assertTrue(MarketHost.await(app, () -> !buyGalaxy.isEnabled()));
		assertTrue(galaxyUnlocked(launcher.mLaunched));
		// back from the Market's checkout: the free game over stays, without its buy button
		host.controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.mGameOverViewForFreeVersion.isShown());
		assertEquals(View.GONE, launcher.findViewById(R.id.buy_full_game).getVisibility());
		// Only the bought product is disabled; the fourth product stays for sale.
		assertTrue(launcher.mProductListView.findViewById(R.id.product_four_buy).isEnabled());
		List owned = launcher.getOwnedItems();
		assertEquals(1, owned.size());
		assertEquals(GALAXY, ((VerifiedPurchase) owned.get(0)).orderId);
		// the Market's notification is confirmed
		assertTrue(MarketHost.await(app, () -> ShadowLog.getLogsForTag("BillingService").stream()
				.anyMatch(log -> log.msg.equals("ConfirmNotificationRequest received RESULT_OK"))));
		// try_again needs one frame for the game thread to move to LAUNCHPAD.
		launcher.mGameOverViewForFreeVersion.findViewById(R.id.try_again).performClick();
		host.frame();
		assertEquals(GameState.LAUNCHPAD, launcher.mLaunched.getGameState());
		assertEquals(View.GONE, launcher.mGameOverViewForFreeVersion.getVisibility());
	}

	@Test
	public void ownedPurchasesSkipTheAdAndUnlockOnResume() throws Exception {
		// first run: the launch screen asks for the interstitial ad before showing the logo
		Main main = Robolectric.buildActivity(Main.class).create().get();
		assertNull(main.findViewById(R.id.surface));

		// Marking the restore as done and recording a galaxy order lets Main go straight to the
		// game surface.
		app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean(DB_INITIALIZED, true).commit();
		PurchaseDatabase db = new PurchaseDatabase(app);
		db.recordPurchase("order-1", GALAXY, PurchaseState.PURCHASED, 1L, null);
		db.close();
		main = Robolectric.buildActivity(Main.class).create().get();
		assertNotNull(main.findViewById(R.id.surface));

		SheepLauncher launcher = start();
		// The purchase comes from the database at start, so the galaxy is locked out of sale and
		// unlocked without any checkout.
		assertFalse(launcher.mProductListView.findViewById(R.id.product_one_buy).isEnabled());
		assertTrue(galaxyUnlocked(launcher.mLaunched));
	}
}
