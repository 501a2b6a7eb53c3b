/*
 * Counts down three seconds once, then hands the view a fixed set of success texts, as if a demo
 * payment had run.
 */
package payment.http;

import android.os.CountDownTimer;

import com.garsafen.mobile.android.ui.ClientView;

import java.util.HashMap;
import java.util.Map;

import request.RequestSigner;

/**
 * Offline demo: after a short wait, as if the payment ran, shows the final success page.
 */
public final class OfflineModeTimer extends CountDownTimer {

    private static final long DEMO_PAYMENT_MILLIS = 3000L;

    private ClientView view;

    public OfflineModeTimer(ClientView view) {
        // The interval equals the total time, so the timer serves only as one delay before
        // onFinish.
        super(DEMO_PAYMENT_MILLIS, DEMO_PAYMENT_MILLIS);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // No key here is DIALOG_BODY or PROGRESS_MESSAGE. So when BasePanelView passes these to
        // ClientMessenger.updateMessaging, they go out as the panel's final messaging (41).
        Map<String, RequestSigner> messages = new HashMap<String, RequestSigner>();
        messages.put("HEADER_PAYMENT_COMPLETE", new RequestSigner("HEADER_PAYMENT_COMPLETE", "Payment Complete"));
        messages.put("RESULT_MESSAGE", new RequestSigner("RESULT_MESSAGE", "Thank you. Your demo payment was successful."));
        messages.put("BUTTON_OK", new RequestSigner("BUTTON_OK", "OK"));
        view.updateMessages(messages);
    }
}
