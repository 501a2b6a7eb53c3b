package sms;

import android.os.Build;
import android.os.Handler;

/**
 * Picks the message sender: the server's test MO page when the sender config says "test-mo",
 * otherwise the SMS API of the platform (the GSM API before Donut).
 */
public final class SmsSenderFactory {

	public SmsSenderFactory(int sdkVersion, String senderConfig) {
		this.sdkVersion = sdkVersion;
		this.senderConfig = senderConfig;
	}

	/**
	 * @param handler the handler that receives retry requests
	 */
	public final SmsSender create(Handler handler) {
		if ("test-mo".equals(senderConfig)) {
			return new DummySmsSender();
		}
		if (sdkVersion >= Build.VERSION_CODES.DONUT) {
			return new RetryingSmsSender(handler);
		}
		return new SimpleSmsSender(handler);
	}

	private int sdkVersion;
	private String senderConfig;
}
