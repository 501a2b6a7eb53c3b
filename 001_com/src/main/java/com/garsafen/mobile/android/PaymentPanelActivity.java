/*
 * Hosts the payment panel and drives a purchase as a state machine of integer codes handled on the
 * main looper. onCreate checks the phone and network, fills the Transaction with SIM and device
 * details, then posts 101. MessageHandler sends the prepare request (101), stores its reply and
 * registers the SMS receiver (102), starts the transaction thread and a two-minute timeout (103),
 * and shows pages, results or errors (110, 111, 306, 301). Threads and tasks created here get the
 * handler, so the codes they post are handled on the main looper. finish() tears everything down,
 * returns the response as intent extras and nulls the transaction, which turns any later message
 * into a no-op.
 */
package com.garsafen.mobile.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import runner.TransactionRunnable;

import config.AppConfig;
import model.PanelConfig;
import model.Transaction;

import com.garsafen.mobile.android.ui.ClientView;

import handset.HandsetData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import logging.DebugLog;
import logging.Logger;

import net.HttpFetcher;

import payment.http.OfflineModeTimer;
import payment.http.TransactionResponseTask;
import task.TransactionTimeout;
import payment.http.XmlResponseTask;

import request.RequestSigner;

import response.ClientAction;
import response.IncomingSms;
import response.Response;

import sms.RetryPolicy;
import sms.SmsReceiverHelper;
import sms.SmsScheduler;
import sms.SmsSenderFactory;

import verification.VerificationTask;

import xml.ResponseData;

public class PaymentPanelActivity extends Activity
        implements DialogInterface.OnDismissListener
{
  private static final String LOG_TAG = "Acme Panel";

  // The SDK Version
  private int sdkVersion = Build.VERSION_CODES.CUPCAKE;

  // Threads for verifying the status and for running the SMS transaction
  private Thread confirmThread = null;
  /**
   * Set when code 103 starts the transaction; finish() interrupts it and clears the field.
   */
  private Thread transactionThread = null;

  // Helpers for making SMS payments and getting SMS messages
  private SmsSenderFactory smsSenderFactory = null;

  /**
   * Created in case 102 once the prepare response names the SMS targets.
   */
  private SmsReceiverHelper smsReceiverHelper = null;
  /**
   * Registered on the application context, so it is unregistered there too, by finish() or
   * onDestroy(), whichever runs first; nulling it stops the other from unregistering a second
   * time.
   */
  private BroadcastReceiver smsReceiver = null;
  /**
   * Package-visible so PaymentPanelView can read it; finish() sets it to null, after which
   * MessageHandler drops every message.
   */
  Transaction transaction = null;

  // The client
  private HttpFetcher billingClient;

  // ClientView
  private ClientView panelView;

  // Transaction State
  ResponseData response;
  /**
   * Reply to the prepare request, stored in case 102 and read by cases 103 and 109 for behaviours,
   * payload and URLs.
   */
  private Response prepareResponse = null;
  /**
   * Never reassigned in this class, so setResult always reports RESULT_OK and the real outcome
   * travels in the intent extras.
   */
  private int resultCode = Activity.RESULT_OK;

  // data gathering objects
  private PrepareRequestBuilder requestBuilder;

  private String msisdn;

  private String countryCode;

  private HandsetData deviceInfo = null;
  
  /**
   * Restored in finish() before the result is returned.
   */
  private int originalOrientation;

  /**
   * Runs on the main looper; package-visible so PaymentPanelView can post codes to it; null before
   * onCreate builds it and again after finish().
   */
  Handler handler = null;

  private PanelConfig messages;

  /**
   * Swapped in as the window background by PaymentPanelView.useBlankBackground; dialogBackground
   * below by useDialogBackground.
   */
  Drawable blankBackground;

  Drawable dialogBackground;

  /**
   * Starts with zero permits; case 107 releases one per received SMS, and the same semaphore is
   * handed to the TransactionRunnable.
   */
  private Semaphore smsSemaphore;
  
  private XmlResponseTask requestTask;
  /**
   * Taken from the prepare response's skip-final-page behaviour; when true, a result (111)
   * finishes at once instead of showing the final page.
   */
  private boolean skipFinalPage;
  /**
   * Started in case 103; cleared by cancelTimer() when a result or error arrives, or by finish().
   */
  private TransactionTimeout timeoutTimer;
  
  /**
   * Set by PaymentPanelView.startPayment in offline demo mode and cancelled in finish() if still
   * present.
   */
  OfflineModeTimer demoTask;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    try
    {
      // turn off the window's title bar
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      // Built first, so the catch block below and the uncaught handler both have a target for code
      // 307.
      handler = new MessageHandler(getMainLooper());
      
      // Process-wide: an uncaught throwable on any thread without its own handler posts 307 to
      // this activity's handler.
      Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(handler));
      
      Log.i(LOG_TAG, "SDK Version: " + AppConfig.getInstance().getSdkVersion());
            
      Log.d(LOG_TAG, "Should be Loading");
  
      messages = new PanelConfig(Locale.getDefault());
      
      // The provider is obtained by class name through SmsReceiverHelper.createInstance; it turns
      // the launching intent into the PrepareRequestBuilder whose Transaction is read below and
      // filled in by the rest of onCreate.
      IntentHandlerProvider intentProvider = (IntentHandlerProvider)SmsReceiverHelper.createInstance("com.garsafen.mobile.android.IntentHandlerProviderImpl");
      if (intentProvider == null)
      {
        DebugLog.info(LOG_TAG, "IntentHandlerProvider is null");
      }
      requestBuilder = intentProvider.getHandler(getIntent());
      // Create persistent transaction data
      transaction = requestBuilder.getTransaction();
  
      smsSemaphore = new Semaphore(0);
  
      // Build.VERSION.SDK is a string, hence the parse; the number goes to SmsSenderFactory here
      // and to SmsReceiverHelper in case 102.
      sdkVersion = Integer.parseInt(Build.VERSION.SDK);
  
      smsSenderFactory = new SmsSenderFactory(sdkVersion, AppConfig.getInstance().getSenderConfig());
      
      // Save the originalOrientation for later use
      originalOrientation = getRequestedOrientation();
      
      Intent intent = getIntent();

      // Set up the logging system
      DebugLog.setLogger(new Logger(transaction.isDebugLogs()));
  
      if (transaction.isOfflineDemo())
      {
        DebugLog.debug(LOG_TAG, "Running in offline demo mode");
      }
  
  
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      
      String url = AppConfig.getInstance().getPanelBaseUrl() + "/general_panel";
      blankBackground = new ColorDrawable(Color.TRANSPARENT);
      dialogBackground = getResources().getDrawable(android.R.drawable.dialog_frame);
      // The view gets both a strong and a weak reference to this activity, plus the handler it
      // posts codes to.
      panelView = new PaymentPanelView(this, new WeakReference(this), dm, messages, url, handler);
  
      setContentView(panelView.getView());
  
      // Grab the phone type and network type
      TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
      ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
      NetworkInfo network = cm.getActiveNetworkInfo();
  
      // Offline demo skips the phone-type and connectivity checks, so it can run without a radio
      // or network.
      if (!transaction.isOfflineDemo())
      {
        int phoneType = telephonyManager.getPhoneType();
        DebugLog.debug(LOG_TAG, "Phone type: " + String.valueOf(phoneType));
  
        // A device with no phone radio cannot pay by SMS; 306 with the SIM error shows that page,
        // and the return ends setup before 101 is posted, so no request is sent.
        if (phoneType == TelephonyManager.PHONE_TYPE_NONE)
        {
          // no point in going any farther since we can't make a payment
          handler.obtainMessage(306, ResponseFactory.simErrorResponseFor(messages)).sendToTarget();
          return;
        }
        // getActiveNetworkInfo() returns null when no network is active, so null is handled like a
        // disconnected network.
        if (network == null || !network.isAvailable() || !network.isConnected())
        {
          // same here
          handler.obtainMessage(306, ResponseFactory.networkErrorResponseFor(messages)).sendToTarget();
          return;
        }
      }
  
      // Get the Android Id
      String androidId = Settings.Secure.getString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
      if (androidId != null)
      {
        DebugLog.debug(LOG_TAG, "Android Id: " + androidId);
      }
  
      // getSubscriberId() can return null; the IMSI is then left as the Transaction already holds
      // it.
      String imsi = telephonyManager.getSubscriberId();
      if (imsi != null)
      {
        transaction.setImsi(imsi);
        DebugLog.debug(LOG_TAG, "IMSI: " + imsi);
      }
  
      if (transaction.isOfflineDemo()) // OFFLINE DEMO PAGE
      {
        msisdn = "15555555555";
      } else
      {
        // we only grab the msisdn when the sim state matches this conditions
        int simState = telephonyManager.getSimState();
        DebugLog.debug(LOG_TAG, "Sim state: " + String.valueOf(simState));
        // Only a ready or unknown SIM state lets setup continue; any other state, such as absent
        // or locked, ends with the SIM error.
        if (simState == TelephonyManager.SIM_STATE_READY || simState == TelephonyManager.SIM_STATE_UNKNOWN)
        {
          // A test-msisdn extra in the launching intent takes precedence over getLine1Number(),
          // which can return null or an empty string.
          String testMsisdn = intent.getStringExtra("com.garsafen.mobile.android.test-msisdn");
          if (testMsisdn != null)
          {
            msisdn = testMsisdn;
          } else
          {
            msisdn = telephonyManager.getLine1Number();

          }
        } else
        { // we can't make a payment, so stop the transaction
          handler.obtainMessage(306, ResponseFactory.simErrorResponseFor(messages)).sendToTarget();
          return;
        }
      }
  
      countryCode = telephonyManager.getSimCountryIso();
  
      DebugLog.debug(LOG_TAG, "Sim Country - " + countryCode);
  
      // A missing or empty SIM country falls back to the network's country; the country extra
      // checked next overrides both.
      if (countryCode == null || countryCode.length() == 0)
      {
        // use the current location as a fallback to get the country code
        DebugLog.debug(LOG_TAG, "Network Country - " + countryCode);
        countryCode = telephonyManager.getNetworkCountryIso();
      }
  
      // If the developer has specified a countryCode, use it instead
      String countryStr = intent.getStringExtra("com.garsafen.mobile.android.country");
      if (countryStr != null)
      {
        countryCode = intent.getStringExtra("com.garsafen.mobile.android.country");
        DebugLog.debug(LOG_TAG, "Overriding country from developer configuration");
      }
  
      DebugLog.debug(LOG_TAG, "Phone info countryCode:" + countryCode + " msisdn:" + msisdn);
  
      // Built from the content resolver and the active network, which can be null here in offline
      // demo mode.
      deviceInfo = new HandsetData(getContentResolver(), network);
      transaction.setHandsetData(deviceInfo);
  
      // Fill the Transaction in with the details read from the Phone
      transaction.setCountry(countryCode);
      transaction.setMsisdn(msisdn);
      String operator = telephonyManager.getSimOperator();
  
      // make sure a valid network operator is returned
      if (operator == null || operator.length() <= 3)
      {
        DebugLog.info(LOG_TAG, "Network Operator not found or invalid");
        handler.obtainMessage(306, ResponseFactory.simErrorResponseFor(messages)).sendToTarget();
        return;
      }
  
      DebugLog.info(LOG_TAG, "Network Operator " + operator);
  
      transaction.setMcc(operator.substring(0, 3));
      transaction.setMnc(operator.substring(3));
  
      
      // In demo mode the panel texts are built locally and setup returns before billingClient is
      // created or 101 is posted, so no server call is made; inside this block the local map
      // shadows the messages field.
      if (transaction.isOfflineDemo())
      {
        // set the button text
        String serviceName = transaction.getDescription();
        String price = "$1.00";
  
        // fill the panel with fixed demo texts
        Map messages = new HashMap();
        // Each entry is stored in the map under its own getKey().
        RequestSigner rs = new RequestSigner("HEADER_CONFIRM_PAYMENT", "Confirm Payment");
        messages.put(rs.getKey(), rs);
        String message = "Do you want to buy " + serviceName + " for " + price + "? It will be charged to your mobile phone bill.";
        rs = new RequestSigner("PURCHASE_MESSAGE", message);
        messages.put(rs.getKey(), rs);
        rs = new RequestSigner("CANCEL", "Cancel");
        messages.put(rs.getKey(), rs);
        rs = new RequestSigner("BUY_BUTTON_LC", "Buy");
        messages.put(rs.getKey(), rs);
        rs = new RequestSigner("LINK_TERMS_TEXT", "Terms of Use");
        messages.put(rs.getKey(), rs);
        rs = new RequestSigner("LINK_TERMS", "http://www.acme.example/about/terms");
        messages.put(rs.getKey(), rs);
        rs = new RequestSigner("LINK_PRIVACY_TEXT", "Privacy Policy");
        messages.put(rs.getKey(), rs);
        rs = new RequestSigner("LINK_PRIVACY", "http://www.acme.example/about/privacy");
        messages.put(rs.getKey(), rs);
        rs = new RequestSigner("LINK_SUPPORT_TEXT", "Contact Us");
        messages.put(rs.getKey(), rs);
        rs = new RequestSigner("LINK_SUPPORT", "http://www.acme.example/support");
        messages.put(rs.getKey(), rs);
        rs = new RequestSigner("HEADER_BACK_DIALOG", "Payment in Progress");
        messages.put(rs.getKey(), rs);
        rs = new RequestSigner("BACK_MESSAGE", "It may take a few minutes to complete the order." +
                " It cannot be canceled. Wait for order to complete?");
        messages.put(rs.getKey(), rs);
        rs = new RequestSigner("BUTTON_BACK", "Back");
        messages.put(rs.getKey(), rs);        
        rs = new RequestSigner("BUTTON_WAIT", "Wait");
        messages.put(rs.getKey(), rs);
        
        panelView.setMessages(messages);
        return;
      }
  
      // Built with the transaction's signing key and shared by the prepare, transaction and
      // verification steps.
      billingClient = new HttpFetcher(transaction.getSigningKey());
  
      // start with the prepare request
      handler.obtainMessage(101).sendToTarget();
    }
    catch (Exception ex)
    {
      // Any failure during setup is logged, and 307 shows the error dialog when the handler
      // already exists; an exception before the handler is built leaves nothing to post to.
      Log.e("Acme Panel", "Uncaught Exception", ex);
      if( handler != null )
      {
        handler.obtainMessage(307).sendToTarget();
      }
    }
  }

  /**
   * Handles every state code on the main looper; an exception inside any step is caught and shown
   * as the error dialog rather than reaching the uncaught handler.
   */
  private final class MessageHandler
          extends Handler
  {

    MessageHandler(Looper looper)
    {
      super(looper);
    }

    @Override
    public final void handleMessage(Message msg)
    {

      try
      {
        // finish() nulls transaction, so messages still queued, or posted by threads after the
        // panel finished, are ignored here.
        if (transaction == null)
        {
          return; // the Activity has been destroyed
        }

        DebugLog.debug(LOG_TAG, "Changing the TransactionState into " + Integer.toString(msg.what));

        switch (msg.what)
        {

          // Builds the signed prepare URL from the filled-in Transaction and fetches it in a
          // TransactionResponseTask that reports through this handler; the task is kept so
          // finish() can cancel it.
          case 101: // send the prepare request
            String url = requestBuilder.buildPrepareRequest();
            requestTask = new TransactionResponseTask(billingClient, transaction, handler);
            requestTask.execute(new String[] { url });
            break;


          case 102: // prepare response received
            prepareResponse = (Response) msg.obj;

            String pin = prepareResponse.getApiUrl("pin");
            String purchase = prepareResponse.getApiUrl("purchase");

            String progress = prepareResponse.getApiUrl("client-progress");
            transaction.setProgressUrl(progress);

            // Collects the target of every WAIT_FOR_MT and WAIT_FOR_MT_PIN action; the set removes
            // duplicates before it is passed to the SmsReceiverHelper.
            Set targets = new HashSet();
            Iterator active = prepareResponse.getClientActions().iterator();
            while (active.hasNext())
            {
              ClientAction action = (ClientAction)active.next() ;
              String type = action.getType();

              // Check to see if this action requires us to listen for incoming messages
              if ("WAIT_FOR_MT".equals(type) || "WAIT_FOR_MT_PIN".equals(type))
              {
                targets.add(action.getTarget());
              }
            }
            smsReceiverHelper  = new SmsReceiverHelper(sdkVersion, handler, targets);
            smsReceiver = smsReceiverHelper.getReceiver();
            // Listens for the platform's incoming-SMS broadcast, registered on the application
            // rather than on the activity.
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            getApplication().registerReceiver(smsReceiver, filter);
            // Boolean.valueOf yields true only for "true" in any case; a missing behaviour (null)
            // or any other text leaves the final page shown.
            skipFinalPage = Boolean.valueOf(prepareResponse.getBehavior("skip-final-page")).booleanValue();
            
            panelView.setMessages(prepareResponse.getMessages());

            break;

          case 103: // run the transaction
            RetryPolicy retry = new RetryPolicy();

            // Retry settings keep the RetryPolicy defaults unless a behaviour is non-empty; a
            // non-numeric value throws, and the catch below turns that into the error dialog.
            String count = prepareResponse.getBehavior("sms-retry-count");
            if (count != null && !count.equals(""))
            {
              retry.setRetryCount(Integer.valueOf(count));
            }

            String delay = prepareResponse.getBehavior("sms-retry-delay");
            if (delay != null && !delay.equals(""))
            {
              retry.setRetryDelay(Long.valueOf(delay));
            }
            
            // The scheduler runs on this handler's looper and is given the handler itself.
            SmsScheduler scheduler = new SmsScheduler(PaymentPanelActivity.this, this.getLooper(), retry, smsSenderFactory, this);
  
            // The runnable gets the semaphore released by case 107 and the payload from the
            // prepare response.
            transactionThread = new Thread(new TransactionRunnable(PaymentPanelActivity.this, prepareResponse, handler, scheduler, prepareResponse.getPayload(),
                                                                    smsSemaphore, billingClient, transaction));
            transactionThread.start();
            // set up the timer
            timeoutTimer = new TransactionTimeout(120000L, handler);
            // The timeout starts only after the thread and is cancelled by codes 111, 306 and 301
            // or by finish(); 120000 ms is two minutes.
            timeoutTimer.start();
            break;
          case 109: // verify the status
  
            // Verification runs on its own thread with the prepare response; finish() interrupts
            // it.
            confirmThread = new Thread(new VerificationTask(PaymentPanelActivity.this, handler, billingClient, transaction, prepareResponse));
            confirmThread.start();
  
            break;
          case 107: // SMS received
            IncomingSms sms = (IncomingSms) msg.obj;

            DebugLog.info(LOG_TAG, "SMS from " + sms.getSender() + " " + sms.getBody());

            // The body is added before the permit is released, so whoever acquires that permit can
            // already find the body in the list.
            transaction.getReceivedSms().add(sms.getBody());

            // release the lock controlling whether or not the new SMS can be used for transactionCode detection
            smsSemaphore.release(1);
            break;
          case 110: // show a page
            // A null page is ignored and the panel keeps its current page.
            ResponseData page = (ResponseData) msg.obj;
            if (page != null)
            {
              panelView.updateMessages(page.getMessages());
            }
            break;
          case 111: // transaction result
            response = (ResponseData)msg.obj;
            cancelTimer();
            // With skip-final-page set, 200 is posted instead of showing the result, so finish()
            // returns this response right after earlier queued messages.
            if (skipFinalPage)
            {
              obtainMessage(200).sendToTarget();
            }
            else
            {
              panelView.updateMessages(response.getMessages());
            }
            break;
          // Shows the panel's own status messages from PanelConfig, not ones from a response.
          case 112:
            panelView.updateMessages(messages.getStatusMessages());
            break;
          case 307: // unexpected exception
            showErrorDialog();
            break;
          case 306: // transaction ended with an error or timed out
            response = (ResponseData)msg.obj;
            cancelTimer();
            // A response with no messages cannot be shown, so the panel's internal-error page is
            // shown instead and the response is replaced by the internal error that finish() will
            // return.
            if (response == null || response.getMessages() == null || response.getMessages().isEmpty())
            {
              panelView.updateMessages(messages.getInternalErrorMessages());
              // no messages came with the response, so fall back to an
              // internal error built from the panel's own messages
              response = ResponseFactory.internalErrorResponseFor(messages);
            }
            else
            {
              panelView.updateMessages(response.getMessages());
            }
            break;
          // This message code is separate from the result codes in FinishResolver; it is posted by
          // PaymentPanelView.reportLoadFailure and replaces the response with the network error.
          case 301: // network error
            DebugLog.info(LOG_TAG, "Network Error");
            response = ResponseFactory.networkErrorResponseFor(messages);
            panelView.updateMessages(response.getMessages());
            cancelTimer();
            break;
          case 200: // finish
            
            // Routing finish through code 200 keeps it on the main looper, after messages already
            // queued.
            finish();
            break;
          default:
            Log.w(LOG_TAG, "Unknown Transaction State " + msg.what);
            break;
        }
      }
      catch (Exception ex)
      {
        Log.e("Acme Panel", "Uncaught Exception", ex);
        showErrorDialog();
      }
    }

    private void showErrorDialog()
    {
      // The response is set before the dialog is built, so finish() returns the internal error
      // however it is reached; the title, body and button text come from getSecret() of the
      // DIALOG_HEADER, DIALOG_BODY and DIALOG_BUTTON1 entries.
      response = ResponseFactory.internalErrorResponseFor(messages);
      // this way we know we can finish the program fairly safely
      
      AlertDialog.Builder error = new AlertDialog.Builder(PaymentPanelActivity.this)
              .setTitle(response.getMessages().get("DIALOG_HEADER").getSecret())
              .setMessage(response.getMessages().get("DIALOG_BODY").getSecret())
              .setPositiveButton(response.getMessages().get("DIALOG_BUTTON1").getSecret(), 
                      new DialogInterface.OnClickListener(){
                        public final void onClick(DialogInterface dialog, int whichButton)
                        {
                          finish();
                        }
              });

      error.create().show();
    }
    
    /**
     * Nulling the field after cancelling lets finish() skip a timer that is already cancelled.
     */
    private void cancelTimer()
    {
      if (timeoutTimer != null)
      {
        timeoutTimer.cancel();
        timeoutTimer = null;
      }
    }
  }

  /**
   * Any dialog that has this activity as its dismiss listener finishes the panel when dismissed.
   */
  public void onDismiss(DialogInterface dialog)
  {
    finish();
  }

  /**
   * Reached from the handler, the view, the error dialog or a dismissal; it first unregisters the
   * receiver and stops threads, tasks and timers, then restores the orientation and returns the
   * response to the caller.
   */
  @Override
  public void finish()
  {
    if( smsReceiver != null )
    {
      getApplication().unregisterReceiver(smsReceiver);
      smsReceiver = null;
    }
    if (transactionThread != null)
    {
      transactionThread.interrupt();
      transactionThread = null;
    }
    if (confirmThread != null)
    {
      confirmThread.interrupt();
      confirmThread = null;
    }
    
    if (requestTask != null)
    {
      requestTask.cancel(true);
      requestTask = null;
    }
    
    if (demoTask != null)
    {
      demoTask.cancel();
      demoTask = null;
    }
    
    if (timeoutTimer != null)
    {
      timeoutTimer.cancel();
      timeoutTimer = null;
    }
    
    // return to the original orientation
    setRequestedOrientation(originalOrientation);
    
    // if there's something wrong at this point, we can generate an error just
    // to ensure we return something meaningful
    if (response == null)
    {
      response = ResponseFactory.internalErrorResponseFor(messages);
    }
    
    // return the transaction result
    Intent ret = new Intent();
    // The result message goes under both the message and result-message keys, and the result code
    // as a decimal string, so 35 becomes "35".
    ret.putExtra("com.garsafen.mobile.android.message", response.getResultMsg());
    ret.putExtra("com.garsafen.mobile.android.result-code", String.valueOf(response.getResultCode()));
    ret.putExtra("com.garsafen.mobile.android.result-message", response.getResultMsg());
    if (transaction != null)
    {
      // The transaction ID is added only once one has been assigned, as the offline demo does in
      // startPayment.
      if( transaction.getTransactionId() != null )
      {
        ret.putExtra("com.garsafen.mobile.android.transaction-id", transaction.getTransactionId());
      }
    }
    setResult(resultCode, ret);

    // With transaction null, MessageHandler ignores every later message; handler and panelView are
    // dropped as well.
    transaction = null;
    billingClient = null;
    smsSenderFactory = null;
    prepareResponse = null;
    panelView = null;
    handler  = null;
    super.finish();
  }

  @Override
  protected void onDestroy()
  {
    // Covers destruction without finish() having run, so the receiver does not stay registered on
    // the application.
    if( smsReceiver != null )
    {
      getApplication().unregisterReceiver(smsReceiver);
      smsReceiver = null;
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // For keys the view does not pass on, returning false without calling super skips the
    // activity's default handling, such as Back finishing it.
    if (panelView != null && !panelView.isKeyPassedOn(keyCode))
    {
      return false; // dont let them click on stuff that's not available, ever
    }
    return super.onKeyDown(keyCode, event);
  }
}
