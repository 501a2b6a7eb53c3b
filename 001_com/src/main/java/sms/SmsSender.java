package sms;

import android.content.Context;

/**
 * Sends one pending message.
 */
public interface SmsSender {

	void send(Context context, PendingSms sms);
}
