/*
 * Drives the payment panel activity in offline demo mode under Robolectric, with PanelHost playing
 * the phone, the page load and the user's taps, and checks the scripts the panel loads into its
 * WebView and the extras it returns. The demo path reaches no server: Buy leads, after simulated
 * seconds, to the final page, and OK returns a fixed transaction id. Two more cases cover a phone
 * without a SIM operator, and a panel password that must stay out of the loaded URL while a link
 * no app can open leaves the panel running.
 */
package com.garsafen.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.garsafen.mobile.android.ui.ButtonUrlMarker;
import com.garsafen.mobile.api.Transaction;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class DemoPurchaseTest {

    /**
     * The demo flag keeps the panel off the network; the description is the product name the panel
     * is given.
     */
    private static Intent demo() {
        return new Intent().putExtra(Transaction.OFFLINE_DEMO_MODE, true).putExtra(Transaction.PRODUCT_DESCRIPTION, "Gold Coins");
    }

    @Test
    public void buyEndsInSuccessWithTheDemoTransaction() throws Exception {
        // SIM operator 31026 is set so the panel passes its SIM check; the null case below shows
        // the purchase ends with 304 without one.
        PanelHost.phone("31026");
        PaymentPanelActivity panel = PanelHost.start(demo());
        PanelHost.pageLoaded(panel);
        assertEquals("javascript: setBuyButtonEnabled(true);", PanelHost.lastScript(panel));
        // Advances the main looper's clock by one second so any delayed step after enabling Buy
        // has run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PanelHost.tap(panel, ButtonUrlMarker.BUY);
        assertEquals("javascript: setMessagingType(\"TwoButtonDialog\");", PanelHost.lastScript(panel));
        // Three simulated seconds let the demo's delayed step reach the final page, which the
        // resize script marks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("javascript: handleResizeRequest();", PanelHost.lastScript(panel));
        PanelHost.tap(panel, ButtonUrlMarker.OK);

        Bundle result = PanelHost.result(panel);
        assertEquals("0", result.getString(Transaction.RESULT_CODE));
        assertEquals("Success", result.getString(Transaction.RESULT_MESSAGE));
        assertEquals("1234567890", result.getString("com.garsafen.mobile.android.transaction-id"));
    }

    @Test
    public void noSimOperatorShowsTheSimErrorAndReturnsIt() throws Exception {
        PanelHost.phone(null);
        PaymentPanelActivity panel = PanelHost.start(demo());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("There was a problem reading the SIM card on the device.", PanelHost.confirmDialog());
        assertEquals("304", PanelHost.result(panel).getString(Transaction.RESULT_CODE));
    }

    @Test
    public void panelUrlCarriesNoCredentialsAndALinkNoAppOpensKeepsThePanel() throws Exception {
        PanelHost.phone("31026");
        // Set as a system property so the test can check that its value never appears in what the
        // WebView last loaded.
        System.setProperty(AppConfig.PANEL_PASSWORD, "secret7");
        try {
            final PaymentPanelActivity panel = PanelHost.start(demo());
            PanelHost.waitFor(() -> PanelHost.webView(panel) != null);
            // String.valueOf turns a null last URL into the text "null", so contains cannot throw.
            assertFalse(String.valueOf(PanelHost.lastScript(panel)).contains("secret7"));

            PanelHost.pageLoaded(panel);
            // With checkActivities(true) Robolectric's startActivity throws when no activity
            // handles the intent, so the unknown scheme cannot open; the client still returning
            // true and the panel not finishing show that failure is absorbed.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            WebView web = PanelHost.webView(panel);
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nosuchapp:terms"));
            assertFalse(panel.isFinishing());
        } finally {
            // Cleared in finally so later tests in the same JVM never see the password.
            System.clearProperty(AppConfig.PANEL_PASSWORD);
        }
    }
}
