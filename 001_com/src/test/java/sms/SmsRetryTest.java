/*
 * Checks the retry behaviour of SmsScheduler on Robolectric's main looper with a shadow
 * SmsManager. enqueue sends an SMS, and the test then plays the radio's answer as an ordered
 * SMS_SENT broadcast carrying a result code. It advances the looper by the retry delay and checks
 * whether a second send happened. A handler on the main looper collects the message codes the
 * scheduler posts to the panel.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SmsRetryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

    /** The radio reports the send result of the last SMS; returns whether it was sent again after the retry delay. */
    private boolean sentAgainAfter(int sendResult) {
        // The last send is cleared first, so a non-null value afterwards can only come from a
        // resend.
        sms.clearLastSentTextMessageParams();
        // The ordered broadcast's initial result code is what a receiver reads as the send result.
        context.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, sendResult, null, null);
        // Moves the looper clock 500 ms, equal to the retry delay the tests set, so a scheduled
        // resend runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return sms.getLastSentTextMessageParams() != null;
    }

    @Test
    public void failedSendsAreRetriedAfterTheDelayUntilTheCountRunsOut() {
        final List<Integer> panel = new ArrayList<Integer>();
        Handler panelHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                panel.add(msg.what);
            }
        };
        RetryPolicy policy = new RetryPolicy();
        // With one retry, the first failure is resent and the second gives up and posts 301 to the
        // panel.
        policy.setRetryCount(1);
        policy.setRetryDelay(500L);
        SmsScheduler scheduler = new SmsScheduler(context, Looper.getMainLooper(), policy,
            new SmsSenderFactory(35, "sms"), panelHandler);

        scheduler.enqueue("55512", "15550001111", "T1:GOLD:1.99");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("55512", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(true, sentAgainAfter(SmsManager.RESULT_ERROR_RADIO_OFF));
        assertEquals(false, sentAgainAfter(SmsManager.RESULT_ERROR_NO_SERVICE));
        // Exactly one panel message, code 301, appears, from the send whose retries ran out.
        assertEquals(List.of(301), panel);

        scheduler.enqueue("55512", "15550001111", "T2:GOLD:1.99");
        shadowOf(Looper.getMainLooper()).idle();
        // A successful send is not repeated and adds nothing to the panel.
        assertEquals(false, sentAgainAfter(Activity.RESULT_OK));
        assertEquals(List.of(301), panel);
    }

    @Test
    public void failedSendsThroughTheGsmApiAreRetriedToo() {
        RetryPolicy policy = new RetryPolicy();
        policy.setRetryDelay(500L);
        // Factory argument 3 instead of 35 picks another sender. The default RetryPolicy must
        // still allow at least one resend for the assert below to hold.
        SmsScheduler scheduler = new SmsScheduler(context, Looper.getMainLooper(), policy,
            new SmsSenderFactory(3, "sms"), new Handler(Looper.getMainLooper()));

        scheduler.enqueue("55512", "15550001111", "T1:GOLD:1.99");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("55512", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(true, sentAgainAfter(SmsManager.RESULT_ERROR_GENERIC_FAILURE));
    }
}
