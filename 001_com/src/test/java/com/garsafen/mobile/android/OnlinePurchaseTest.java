/*
 * Runs the panel against a local PaymentServer for online purchases: the panel prepares the
 * purchase, the user taps Buy, the purchase SMS goes out, the server's reply SMS is delivered back
 * as a broadcast, and the panel verifies the outcome and returns its extras. The SMS goes through
 * the platform SmsManager by default, or to the server's test MO page when the sender property is
 * "test-mo". Before starts a fresh server with one merchant and service and points the app at it
 * through a system property; After stops it and clears both properties, so tests share no state.
 * Further cases cover the two-minute timeout, Cancel and Back, a mismatched API key, and a missing
 * phone or network.
 */
package com.garsafen.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.garsafen.mobile.android.ui.ButtonUrlMarker;
import com.garsafen.mobile.api.Transaction;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import config.AppConfig;
import stubs.payment.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class OnlinePurchaseTest {
    private PaymentServer server;
    private PaymentPanelActivity panel;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; getUrl then gives the address handed to the
        // app.
        server = new PaymentServer(0);
        server.setPollSeconds(0);
        server.addMerchant("m1", "key1");
        // Shortcode 55512 is the destination the paid test expects the purchase SMS to be sent to.
        server.addService("m1", "gold", "Gold Coins", "55512", "USD", 199);
        System.setProperty(AppConfig.SERVER_URL, server.getUrl());
        PanelHost.phone("31026");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(AppConfig.SERVER_URL);
        // Cleared after every test, though only one sets it, so the others keep the default
        // SmsManager sender.
        System.clearProperty(AppConfig.SENDER);
    }

    /**
     * The test MSISDN is the number the server's reply is addressed to, checked as reply[0][1] in
     * the test-mo case.
     */
    private static Intent purchase(String apiKey) {
        return new Intent().putExtra(Transaction.MERCHANT_ID, "m1").putExtra(Transaction.API_KEY, apiKey)
            .putExtra(Transaction.SERVICE_ID, "gold").putExtra(Transaction.PRODUCT_DESCRIPTION, "Gold Coins")
            .putExtra(Transaction.TEST_COUNTRY, "us").putExtra(Transaction.TEST_MSISDN, "15550001111");
    }

    /** Starts the panel and waits until the prepared panel is ready to buy. */
    private void openPanel() throws Exception {
        panel = PanelHost.start(purchase("key1"));
        PanelHost.pageLoaded(panel);
        // Prepare runs in the background; waitFor polls until the panel enables Buy, which happens
        // once the prepare response is in.
        PanelHost.waitFor(() -> String.valueOf(PanelHost.lastScript(panel)).contains("setBuyButtonEnabled"));
    }

    /** The panel's final page after the verification, then OK: returns the result. */
    private Bundle finalPageThenOk() throws Exception {
        // Verification also ends in the background; the resize request script marks the final
        // page.
        PanelHost.waitFor(() -> String.valueOf(PanelHost.lastScript(panel)).contains("handleResizeRequest"));
        PanelHost.tap(panel, ButtonUrlMarker.OK);
        return PanelHost.result(panel);
    }

    @Test
    public void paidPurchaseSendsTheSmsWaitsForTheReplyAndSucceeds() throws Exception {
        // The paid flag makes the server treat the charge as paid, so this purchase ends with
        // result 0, while the test-mo case below, left unpaid, ends with 6.
        server.setPaid(true);
        openPanel();
        PanelHost.tap(panel, ButtonUrlMarker.BUY);
        // Without the "test-mo" sender the message goes through SmsManager, whose Robolectric
        // shadow records the last text sent.
        final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        PanelHost.waitFor(() -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertEquals("55512", sent.getDestinationAddress());
        // Hands the server the sent SMS as if it came from the test MSISDN; the returned
        // transaction id is later matched against the panel's result.
        String trxId = server.receiveMo(sent.getDestinationAddress(), "15550001111", sent.getText());
        assertNotNull(trxId);
        // The reply array holds the sender at [0], the recipient at [1] and the text at [2].
        String[] reply = server.takeMt();
        PanelHost.receiveSms(reply[0], reply[2]);

        Bundle result = finalPageThenOk();
        assertEquals("0", result.getString(Transaction.RESULT_CODE));
        assertEquals("Success", result.getString(Transaction.RESULT_MESSAGE));
        assertEquals(trxId, result.getString("com.garsafen.mobile.android.transaction-id"));
    }

    @Test
    public void unpaidPurchaseThroughTheTestMoPageEndsInTheServersFailure() throws Exception {
        // With "test-mo" no SMS reaches SmsManager; the purchase reaches the server through its
        // test MO page instead.
        System.setProperty(AppConfig.SENDER, "test-mo");
        openPanel();
        PanelHost.tap(panel, ButtonUrlMarker.BUY);
        final String[][] reply = new String[1][];
        // The one-element array lets the lambda keep the reply it polled, since a lambda can only
        // capture effectively final locals.
        PanelHost.waitFor(() -> (reply[0] = server.takeMt()) != null);
        assertEquals("15550001111", reply[0][1]);
        PanelHost.receiveSms(reply[0][0], reply[0][2]);

        Bundle result = finalPageThenOk();
        // Code 6 and its message come from the server's unpaid outcome, passed through by the
        // panel.
        assertEquals("6", result.getString(Transaction.RESULT_CODE));
        assertEquals("payment not completed: the charge was not paid", result.getString(Transaction.RESULT_MESSAGE));
        assertNotNull(result.getString("com.garsafen.mobile.android.transaction-id"));
    }

    @Test
    public void noReplyWithinTwoMinutesTimesOutWithAnInternalError() throws Exception {
        openPanel();
        PanelHost.tap(panel, ButtonUrlMarker.BUY);
        // No reply is delivered; 120 simulated seconds run out the wait, and the panel shows its
        // generic error and returns 35.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals("An unexpected error occurred. Please try again later.", PanelHost.confirmDialog());
        assertEquals("35", PanelHost.result(panel).getString(Transaction.RESULT_CODE));
    }

    @Test
    public void userEndingBeforeOrAfterOptingIn() throws Exception {
        openPanel();
        // Cancel before Buy ends at once with 302.
        PanelHost.tap(panel, ButtonUrlMarker.CANCEL);
        assertEquals("302", PanelHost.result(panel).getString(Transaction.RESULT_CODE));

        // The field is reused for a second panel; the first has already finished with its result.
        openPanel();
        PanelHost.tap(panel, ButtonUrlMarker.BUY);
        // Back during the purchase brings up a page whose Back button ends with 301; idle lets
        // that change apply before the tap.
        panel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        PanelHost.tap(panel, ButtonUrlMarker.BACK);
        assertEquals("301", PanelHost.result(panel).getString(Transaction.RESULT_CODE));
    }

    @Test
    public void aResponseSignedWithAnotherKeyIsRefused() throws Exception {
        // The server signs with the merchant's key1 while the panel checks with key2, so the
        // signature check fails and the panel ends with 28, the code HttpFetcher gives a bad
        // signature in SignedResponseTest.
        panel = PanelHost.start(purchase("key2"));
        // The wait ends once the panel holds the prepare response, which is then the rejected one.
        PanelHost.waitFor(() -> panel.response != null);
        PanelHost.confirmDialog();
        assertEquals("28", PanelHost.result(panel).getString(Transaction.RESULT_CODE));
    }

    @Test
    public void noPhoneOrNoNetworkEndsBeforeThePrepare() throws Exception {
        TelephonyManager phone = (TelephonyManager) PanelHost.app().getSystemService(Context.TELEPHONY_SERVICE);
        // A phone type of none ends with 304, the same code as a missing SIM.
        shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        panel = PanelHost.start(purchase("key1"));
        shadowOf(Looper.getMainLooper()).idle();
        PanelHost.confirmDialog();
        assertEquals("304", PanelHost.result(panel).getString(Transaction.RESULT_CODE));

        // The phone is restored, so only the removed active network remains wrong, which ends with
        // 303.
        shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf((ConnectivityManager) PanelHost.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        panel = PanelHost.start(purchase("key1"));
        shadowOf(Looper.getMainLooper()).idle();
        PanelHost.confirmDialog();
        assertEquals("303", PanelHost.result(panel).getString(Transaction.RESULT_CODE));
    }
}
