package com.lordarex.market.inappbilling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.MarketBillingStandIn;
import com.pelviza.game.arcade.launched.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

import stubs.purchase.PurchaseServer;

/**
 * Plays Android's part for the billing code under Robolectric. As the tests' application
 * (robolectric.properties) it makes every test and the start a device with the Market app: it binds
 * the Market stand-in for the Market's bind intent and starts the purchase server stand-in at the
 * setting purchase_server_host. runStartedServices runs KronosBillingService for the intents the
 * billing receiver starts it with.
 */
public class MarketHost extends Application {
	private static ServiceController<KronosBillingService> service;
	private static int startId;

	@Override
	public void onCreate() {
		super.onCreate();
		// the billing classes keep the bound Market in static fields; a new application starts unbound
		BillingService.marketService = null;
		BillingService.pendingRequests.clear();
		BillingService.sentRequests.clear();
		service = null;
		bindMarket(this, new MarketBillingStandIn(this));
		try {
			PurchaseServer.start(getString(R.string.purchase_server_host));
		} catch (Exception e) {
			throw new IllegalStateException("purchase server stand-in not started", e);
		}
	}

	/** Makes market the service the Market's bind intent binds to. */
	public static void bindMarket(Application app, IBinder market) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"), market);
	}

	/** Hands the intents started for KronosBillingService to one running instance, as Android does. */
	public static void runStartedServices(Application app) {
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			if (service == null) {
				service = Robolectric.buildService(KronosBillingService.class, intent).create();
			}
			service.withIntent(intent).startCommand(0, ++startId);
		}
	}

	/** Runs the main looper and started services until done holds (the billing workers are threads). */
	public static boolean await(Application app, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			runStartedServices(app);
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}
}
