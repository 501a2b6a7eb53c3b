/*
 * Runs the library's example end to end as one Robolectric test that prints results instead of
 * asserting them: an offline demo purchase, price lookups for three countries through
 * PricingClient, and an online purchase whose SMS goes to the server's test MO page. One server is
 * started for all three steps with merchant "acme" and a service with two amounts; the finally
 * block clears the sender property and stops the server even when a step fails. Each purchase's
 * result extras are printed by print.
 */
package com.garsafen.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.garsafen.mobile.android.ui.ButtonUrlMarker;
import com.garsafen.mobile.api.PricePoint;
import com.garsafen.mobile.api.Transaction;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.AppConfig;
import pricing2.PricingClient;
import stubs.payment.PaymentServer;

/**
 * The payment library's example, a calling app's part under Robolectric, against the payment
 * server stand-in on 127.0.0.1:8303: an offline demo purchase, a price lookup, and an online
 * purchase whose SMS goes to the server's test MO page (unpaid, as the stand-in answers).
 * Run: mvn -B -q -pl 001_com test -Dtest=PaymentExampleStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentExampleStart {

    /**
     * Prints the result code, message and transaction id of a returned Bundle; a missing key
     * prints as "null", since getString returns null and string concatenation renders it so.
     */
    private static void print(String what, Bundle result) {
        System.out.println(what + ":");
        for (String key : new String[] {Transaction.RESULT_CODE, Transaction.RESULT_MESSAGE, "com.garsafen.mobile.android.transaction-id"}) {
            System.out.println("  " + key + " = " + result.getString(key));
        }
    }

    @Test
    public void run() throws Exception {
        // No server URL property is set here, unlike OnlinePurchaseTest, so the app uses its
        // default address and the server listens on its default port.
        PaymentServer server = new PaymentServer(PaymentServer.DEFAULT_PORT);
        try {
            server.addMerchant("acme", "acme-key");
            server.addService("acme", "gold", "Gold Coins", "55512", "USD", 199, 499);
            PanelHost.phone("31026");

            // 1. offline demo purchase: open the panel, tap Buy, wait for the final page, tap OK
            PaymentPanelActivity panel = PanelHost.start(new Intent().putExtra(Transaction.OFFLINE_DEMO_MODE, true)
                .putExtra(Transaction.PRODUCT_DESCRIPTION, "Gold Coins"));
            PanelHost.pageLoaded(panel);
            PanelHost.tap(panel, ButtonUrlMarker.BUY);
            // Three simulated seconds, as in DemoPurchaseTest, bring the demo to its final page
            // before OK.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            PanelHost.tap(panel, ButtonUrlMarker.OK);
            print("Offline demo purchase, result extras", PanelHost.result(panel));

            // 2. price lookup
            for (String country : new String[] {"us", "gb", "jp"}) {
                // A new client for each country, so each lookup's result fields start unset.
                final PricingClient pricing = new PricingClient();
                pricing.setMerchantId("acme");
                pricing.setApiKey("acme-key");
                pricing.setServiceId("gold");
                pricing.setCountry(country);
                // The call completes in the background, so the wait below polls until the result
                // code is no longer -1, the value it treats as no result yet.
                pricing.doPricingCall();
                PanelHost.waitFor(() -> pricing.getResultCode() != -1);
                System.out.println("Prices of " + pricing.getServiceName() + " (" + pricing.getServiceId() + ") in " + country
                    + ": result " + pricing.getResultCode() + " " + pricing.getResultMessage() + ", reference currency "
                    + pricing.getReferenceCurrency());
                // Each price point prints its displayable price including tax, its currency, and
                // its reference price in minor units of the reference currency.
                for (PricePoint p : pricing.getPricePointList()) {
                    System.out.println("  " + p.getDisplayablePriceIncSalesTax() + " incl. tax (" + p.getCurrency()
                        + "; reference price " + p.getReferencePriceIncSalesTax() + " in minor units of " + pricing.getReferenceCurrency() + ")");
                }
            }

            // 3. online purchase: prepare, Buy, the purchase SMS through the test MO page, the server's reply SMS, verification
            System.setProperty(AppConfig.SENDER, "test-mo");
            // The sender property set just above makes the panel post the purchase to the server's
            // test MO page instead of SmsManager.
            final PaymentPanelActivity online = PanelHost.start(new Intent().putExtra(Transaction.MERCHANT_ID, "acme")
                .putExtra(Transaction.API_KEY, "acme-key").putExtra(Transaction.SERVICE_ID, "gold")
                .putExtra(Transaction.PRODUCT_DESCRIPTION, "Gold Coins").putExtra(Transaction.TEST_COUNTRY, "us")
                .putExtra(Transaction.TEST_MSISDN, "15550001111"));
            PanelHost.pageLoaded(online);
            // Buy is enabled only once the prepare response has arrived, so tapping earlier would
            // have no effect.
            PanelHost.waitFor(() -> String.valueOf(PanelHost.lastScript(online)).contains("setBuyButtonEnabled"));
            PanelHost.tap(online, ButtonUrlMarker.BUY);
            final String[][] reply = new String[1][];
            // The one-element array lets the lambda keep the reply it polled, since it can only
            // capture effectively final locals.
            PanelHost.waitFor(() -> (reply[0] = server.takeMt()) != null);
            System.out.println("SMS to the phone from " + reply[0][0] + ": " + reply[0][2]);
            // Delivers the server's reply as the radio's SMS broadcast, which starts the panel's
            // verification.
            PanelHost.receiveSms(reply[0][0], reply[0][2]);
            PanelHost.waitFor(() -> String.valueOf(PanelHost.lastScript(online)).contains("handleResizeRequest"));
            PanelHost.tap(online, ButtonUrlMarker.OK);
            print("Online purchase, result extras", PanelHost.result(online));
        } finally {
            // Cleared so later tests in the same JVM use the default SmsManager sender.
            System.clearProperty(AppConfig.SENDER);
            server.stop();
        }
    }
}
