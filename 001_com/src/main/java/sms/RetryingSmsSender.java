package sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;

/**
 * A <code>RetryingSmsSender</code> sends a single message through the SMS
 * message API, and reports known send errors to the handler as retry requests.
 */
public final class RetryingSmsSender implements SmsSender {

	/**
	 * Constructs a new message sender for a specified handler.
	 * 
	 * @param handler the handler that will receive the sending failure
	 */
	public RetryingSmsSender(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Sends a message; a generic failure, radio off, null PDU or no service
	 * result asks the handler to retry the message.
	 * 
	 * @param context the context used to register the result receiver
	 * @param sms the pending message to hand to the SMS manager
	 */
	public final void send(Context context, final PendingSms sms) {

		String SENT = "SMS_SENT";
		Intent sentIntent = new Intent(SENT);
		final PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
		BroadcastReceiver receiver = new BroadcastReceiver(){
		    
			@Override
		    public final void onReceive(Context context, Intent intent) {
		        context.unregisterReceiver(this);
		        int result = getResultCode();
		        switch (result){
		        	case Activity.RESULT_OK:
		        		break;
		        		
		        	case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
		        	case SmsManager.RESULT_ERROR_NO_SERVICE:
		        	case SmsManager.RESULT_ERROR_NULL_PDU:
		        	case SmsManager.RESULT_ERROR_RADIO_OFF:
		        		handler.obtainMessage(SmsScheduler.MESSAGE_SMS_RETRY,sms).sendToTarget();
		        		break;
		        		
		        }
		    }
		};		
		
		context.registerReceiver(receiver, new IntentFilter(SENT));
		
		final SmsManager smsManager = SmsManager.getDefault();
		final String messageBody = sms.getMessage();
		final String messageDestination = sms.getDestinationAddress();
	
		smsManager.sendTextMessage(messageDestination, null, messageBody, sentPI, null);
	}

	// the handler that receives retry requests
	private Handler handler;
}
