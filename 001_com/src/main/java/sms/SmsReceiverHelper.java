package sms;

import android.content.BroadcastReceiver;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.Set;

/**
 * Creates the SMS receiver for the platform, and classes by name.
 */
public final class SmsReceiverHelper {

	/**
	 * Creates an instance of the named class with its no-argument constructor.
	 * 
	 * @return the instance, or null if it cannot be created
	 */
	public static Object createInstance(String className) {
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			Log.e("SMS Receiver Helper", "Cannot create " + className, e);
			return null;
		}
	}

	public SmsReceiverHelper(int sdkVersion, Handler handler, Set<String> allowedSenders) {
		this.sdkVersion = sdkVersion;
		this.handler = handler;
		this.allowedSenders = allowedSenders;
	}

	/**
	 * @return a receiver that passes SMS from the allowed senders to the handler
	 */
	public final BroadcastReceiver getReceiver() {
		if (sdkVersion >= Build.VERSION_CODES.DONUT) {
			return new SmsReceiver(handler, allowedSenders);
		}
		return new LegacySmsReceiver(handler, allowedSenders);
	}

	private int sdkVersion;
	private Handler handler;
	private Set<String> allowedSenders;
}
