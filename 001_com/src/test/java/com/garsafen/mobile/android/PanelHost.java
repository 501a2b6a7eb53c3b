package com.garsafen.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.garsafen.mobile.android.ui.BasePanelView;
import com.garsafen.mobile.android.ui.ButtonUrlMarker;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The host's part around the panel under Robolectric: phone, panel page, incoming SMS, waiting for background work. */
public final class PanelHost {
    private PanelHost() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A GSM phone with a SIM of the given operator (mcc+mnc), or none when null. */
    public static void phone(String simOperator) {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
    }

    public static PaymentPanelActivity start(Intent extras) {
        Intent intent = new Intent(app(), PaymentPanelActivity.class).putExtras(extras);
        return Robolectric.buildActivity(PaymentPanelActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, letting background threads work (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static WebView webView(PaymentPanelActivity activity) {
        try {
            Field panel = PaymentPanelActivity.class.getDeclaredField("panelView");
            panel.setAccessible(true);
            Field web = BasePanelView.class.getDeclaredField("panelWebView");
            web.setAccessible(true);
            return (WebView) web.get(panel.get(activity));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The panel page finished loading, as the WebView reports it. */
    public static void pageLoaded(final PaymentPanelActivity activity) throws InterruptedException {
        waitFor(() -> webView(activity) != null);
        WebView web = webView(activity);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps the panel page's button with the given marker. */
    public static void tap(PaymentPanelActivity activity, ButtonUrlMarker button) {
        WebView web = webView(activity);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/panel" + button.getMarker());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the error dialog the panel shows; returns its message. */
    public static String confirmDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** The extras the panel returned to the calling app, which always get RESULT_OK. */
    public static Bundle result(PaymentPanelActivity activity) {
        if (!activity.isFinishing() || shadowOf(activity).getResultCode() != Activity.RESULT_OK) {
            throw new AssertionError("the panel has not returned its result");
        }
        return shadowOf(activity).getResultIntent().getExtras();
    }

    public static String lastScript(PaymentPanelActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** An SMS arrives from the given sender, as the radio broadcasts it. */
    public static void receiveSms(String from, String text) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {deliverPdu(from, text)});
        app().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GSM SMS-DELIVER PDU, 7-bit text (characters that GSM and ASCII share). */
    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81); // unknown numbering
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0x0f;
            pdu.write(high << 4 | (from.charAt(i) - '0'));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit
        pdu.write(new byte[] {0x52, 0x21, 0x71, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        pdu.write(text.length());
        int bits = 0;
        int acc = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(acc);
        }
        return pdu.toByteArray();
    }
}
