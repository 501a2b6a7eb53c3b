package sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.gsm.SmsManager;

/**
 * A <code>SimpleSmsSender</code> sends a message through the GSM SMS API,
 * and reports any unsuccessful send result to the handler as a retry request.
 */
public final class SimpleSmsSender implements SmsSender {

	/**
	 * Constructs a new message sender for a specified handler.
	 * 
	 * @param handler the handler that will receive the sending failure
	 */
	public SimpleSmsSender(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Sends a message; an unsuccessful send result asks the handler to
	 * retry the message.
	 * 
	 * @param context the context used to register the result receiver
	 * @param sms the pending message to hand to the SMS manager
	 */
	public final void send(Context context, final PendingSms sms) {

		// generate the SMS message through intent generation 
		String SENT = "SMS_SENT";
		Intent sentIntent = new Intent(SENT);
		final PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
		
		// receiver for the send result; any result other than OK requests a retry
		BroadcastReceiver receiver = new BroadcastReceiver(){
		    
			@Override
		    public final void onReceive(Context context, Intent intent) {
		        context.unregisterReceiver(this);
		        switch (getResultCode()){
		        case Activity.RESULT_OK:
		            break;
		            
		        default:
		        	handler.obtainMessage(SmsScheduler.MESSAGE_SMS_RETRY,sms).sendToTarget();
		        	break;
		        }
		    }
		};		
		
		context.registerReceiver(receiver, new IntentFilter(SENT));
		
		SmsManager SMSManager = SmsManager.getDefault();
		SMSManager.sendTextMessage(sms.getDestinationAddress(), null, sms.getMessage(), sentPI, null);
	}

	// the handler that receives retry requests
	private Handler handler;
}
