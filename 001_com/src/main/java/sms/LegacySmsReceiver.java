package sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.gsm.SmsMessage;

import java.util.Set;

import logging.DebugLog;

import response.IncomingSms;

/**
 * The <code>LegacySmsReceiver</code> is a communications receiver that looks for 
 * incoming messages in the SMS received queue, and dispatches them for processing;
 * It will ignore messages whose sender is not in the allowed sender set.
 * It uses the GSM-specific telephony API.
 */
public final class LegacySmsReceiver extends BroadcastReceiver {

	/**
	 * Creates an SMS receiver with a given handler. The handler will receive
	 * details of any received messages.
	 *
	 * @param handler the handler for received messages
	 * @param senderList the valid sender list for filtering received SMS
	 */
	LegacySmsReceiver(Handler handler, Set<String> senderList) {
		this.handler = handler;
		this.allowedSenders = senderList;
	}
	
	/**
	 * For each new message, check the sender against the set of acceptable
	 * senders, and dispatch matching messages to the handler.
	 * 
	 * @param context the application context
	 * @param intent the received intent
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		
		if(intent == null){ 
			return;
		}
		
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			
			// the raw PDUs of the received messages
			Object[] pdus = (Object []) bundle.get("pdus");
			
			// Unpack the messages, and dispatch new messages on their way.
			final SmsMessage[] messages = new SmsMessage[pdus.length];
			for (int i=0; i<messages.length; i++) {

				messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                if (messages[i]==null) 
                	continue;
                
				StringBuilder builder = new StringBuilder().append("");
				builder.append( "SMS from " ).append(messages[i].getOriginatingAddress()).append(" :");
                builder.append( messages[i].getMessageBody().toString() );
                builder.append("\n");
                
                // only messages from allowed senders are dispatched
          	String sender = messages[i].getOriginatingAddress();
          	if (this.allowedSenders.contains(sender) == true) {
          		// dispatch the message and log it too.
          		DebugLog.log(LOG_ID, builder.toString());
          		Message smsMessage = Message.obtain(this.handler, 107, new IncomingSms(sender,messages[i].getMessageBody().toString()));
          		this.handler.dispatchMessage(smsMessage);
          	}
			}
		}
	}

	private final static String LOG_ID = "SMS Receiver";
	// the handler to which incoming messages are sent
	private Handler handler;
	private Set<String> allowedSenders;
}
