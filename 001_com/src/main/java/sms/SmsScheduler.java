package sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * The <code>SmsScheduler</code> takes an object that will send messages; it
 * permits queuing of messages, and will retry them according to the policy 
 * defined in the provided retry policy.
 * 
 * The scheduler uses a Handler to manage a work queue in order to send
 * messages -- all access is mediated through the inner SchedulerHandler class.
 */
public final class SmsScheduler {

	/**
	 * Construct a new message scheduler.
	 * 
	 * @param context the context passed to the sender
	 * @param messageLooper the handler loop
	 * @param retryPolicy the policy controlling retries
	 * @param factory a message sender producer
	 * @param parentHandler the handler notified of sending errors
	 */
	public SmsScheduler(Context context, 
			Looper messageLooper, 
			RetryPolicy retryPolicy, 
			SmsSenderFactory factory,
			Handler parentHandler ) {
		
		this.handler = new SchedulerHandler(messageLooper);
		this.smsSender = factory.create(this.handler);
		this.contextRef = new WeakReference<Context>(context);
		this.retryPolicy = retryPolicy;
		this.panelHandler = parentHandler;
	}
	
	
	/**
	 * Schedule a message for transmission.
	 * 
	 * @param destination the address of the destination
	 * @param originating the originating address
	 * @param message the message to send
	 */
	public final void enqueue(String destination, String originating, String message) {	
		
		PendingSms pendingSms = new PendingSms(destination, originating, message);
		this.handler.obtainMessage(MESSAGE_SMS_SEND, pendingSms)
			.sendToTarget();
	}

	
	/**
	 * The SchedulerHandler manages the work queue of messages to send; all
	 * operations run on the looper's thread.
	 */
	private final class SchedulerHandler extends Handler {
		
		/**
		 * Constructs a new handler instance, using the provided Looper.
		 * 
		 * @param looper the looper that will process this handler
		 */
		public SchedulerHandler(Looper looper) {
			super(looper);
			scheduler = SmsScheduler.this;
		}

		
		/**
		 * Receives all messages destined for the handler, and processes them. 
		 * The message carries a command, with a PendingSms describing the
		 * message to send or retry.
		 */
		@Override
		public final void handleMessage(Message msg) {
			
			try {
				
				// The scheduler holds the context through a weak reference;
				// once it is gone, there is nothing left to do.
				final Context context = scheduler.contextRef.get();			
				if (context == null) {
					Log.d(SMS_SCHEDULER_LOGGING, "Messaging Context does not exist, this means we are probably done with the activity.");
					return;			
				}
				
				// get the pending message - it contains the details
				// of what we're sending
				PendingSms pending = (PendingSms) msg.obj;
				
				switch(msg.what) {
				

					/**
					 * The message should be sent as soon as possible.
					 */
					case MESSAGE_SMS_SEND:
						
						Log.d(SMS_SCHEDULER_LOGGING, "Sending Initial Message");
						Message sendMessage = obtainMessage(MESSAGE_SMS_TRY, pending);
						sendMessage.sendToTarget();
						break;
						
						
					/**
					 * The sending of the message failed, and we need to work
					 * out if it should be tried again or not.
					 */
					case MESSAGE_SMS_RETRY:
					
						Log.d(SMS_SCHEDULER_LOGGING, "Attempting Retry Message [" + pending.getRetryCount() +"]");
						if (pending.getRetryCount() >= scheduler.retryPolicy.maxRetries()) {
							Message failMessage = obtainMessage(MESSAGE_SMS_SEND_FAILED);
							failMessage.sendToTarget();
							break;
						} else {
							pending.incrementRetryCount();
							// resend the message, with retry policy delay
							sendMessage = obtainMessage(MESSAGE_SMS_TRY, pending);
							sendMessageDelayed(sendMessage, scheduler.retryPolicy.retryDelay());
							break;
						}

					
					/**
					 * Try and send the message. 
					 */
					case MESSAGE_SMS_TRY: {

						scheduler.smsSender.send(context, pending);
						break;
					}
		
					
					/**
					 * Retries exhausted or unknown command: report the failure.
					 */
					default:
						Log.d(SMS_SCHEDULER_LOGGING, "Error Sending SMS Message");
						scheduler.panelHandler.obtainMessage(301).sendToTarget();
						break;
				}
			
			
			/**
			 * Report any uncaught exception to the panel handler.
			 */
			} catch (Exception error) {
				Log.e(SMS_SCHEDULER_LOGGING, "Uncaught Exception", error);
				if (scheduler.panelHandler != null) {
					Message failResponse = scheduler.panelHandler.obtainMessage(307);
					failResponse.sendToTarget();
				}
			}
		}
		
		// the enclosing scheduler
	    private SmsScheduler scheduler;
		
	}
	
	private static final int MESSAGE_SMS_TRY = 0x03;
	static final int MESSAGE_SMS_RETRY = 0x01;
	private static final int MESSAGE_SMS_SEND = 0x00;
	private static final int MESSAGE_SMS_SEND_FAILED = 0x02;		

	private SchedulerHandler 	handler;
    private WeakReference<Context> contextRef;
	
    private RetryPolicy 		retryPolicy;
    private SmsSender 			smsSender;
    private Handler 			panelHandler;
    
    // Logging ID
	private final static String SMS_SCHEDULER_LOGGING = "SMS Scheduler";
}
