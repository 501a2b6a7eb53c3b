package com.lordarex.market.inappbilling;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.lordarex.market.BillingResult;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The base class for {@link KronosBillingService}. It binds to the market
 * billing service and dispatches the billing intents it receives.
 */
public abstract class BillingService extends Service implements ServiceConnection {
	static LinkedList pendingRequests = new LinkedList();
	static HashMap sentRequests = new HashMap();
	/**
	 * The bound market billing service, or null while disconnected.
	 */
	protected static IMarketBillingService marketService;

    /**
     * Binds this service to the market billing service.
     * 
     * @return true if the bind was started
     */
    boolean bindToMarketBilling() {
        try {
            if (bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this,
                    Context.BIND_AUTO_CREATE)) {
                return true;
            }
            Log.e("BillingService", "Could not bind to service.");
        } catch (SecurityException e) {
            Log.e("BillingService", "Security exception: " + e);
        }
        return false;
    }

    /**
     * Attaches the given context as the base context of this service.
     * 
     * @param context
     *            the context to attach
     */
    public final void setContext(Context context) {
        attachBaseContext(context);
    }

    public final boolean checkBillingSupported() {
        return new CheckSupported(this).runRequest();
    }

    protected abstract boolean requestPurchaseInfo(int startId, String[] notificationToken);

    /**
     * Requests the purchase of an item.
     * 
     * @param productId
     *            the product ID (a.k.a. product SKU) of the item to purchase
     */
    public final boolean requestPurchase(String productId) {
        return new RequestPurchase(this, productId).runRequest();
    }
	
    /**
     * Unbinds this Service from the IMarketBillingService.
     */
    public final void unbindMarketService() {
        try {
            unbindService(this);
        } catch (IllegalArgumentException e) {
            // This might happen if the service was disconnected
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stores the connected market billing service and runs the queued requests.
     * If a queued request cannot run, the service is bound again; once the
     * queue is empty, the service stops up to the highest start id run.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        marketService = IMarketBillingService.Stub.asInterface(service);
		int maxStartId = -1;
		
		/* Run and remove queued billing requests */
		for ( BillingRequest req = (BillingRequest) pendingRequests.peek (); req != null; req = (BillingRequest) pendingRequests.peek ()) {
			if (req.runIfConnected ()) {
				pendingRequests.remove();
				if ( maxStartId < req.getStartId() ) {
					maxStartId = req.getStartId();
				}
			}
			else{
				bindToMarketBilling();
				return;
			}
		}
		
		if ( maxStartId >= 0 ) {
			stopSelf ( maxStartId );
		}
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.w("BillingService", "Billing service disconnected");
        marketService = null;
    }

    /**
     * Dispatches the billing intents received by this service.
     * 
     * @param intent The Intent associated with this Service.
     * @param startId The call ID passed to this service for
     *            stopping the Service.
     */
    @Override
	public void onStart(Intent intent, int startId) {
        String action = intent.getAction();
        if ("com.lordarex.market.inappbilling.CONFIRM_NOTIFICATION".equals(action)) {
            String[] inappNotification = intent.getStringArrayExtra("notification_id");
            new ConfirmNotificationRequest(this, startId, inappNotification).runRequest();
        } else if ("com.lordarex.market.inappbilling.GET_PURCHASE_INFORMATION".equals(action)) {
            requestPurchaseInfo(startId, new String[] { intent.getStringExtra("notification_id") });
        } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            onPurchaseStateChanged(startId, intent.getStringExtra("inapp_signed_data"), intent.getStringExtra("inapp_signature"));
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            long request = intent.getLongExtra("request_id", -1);
            BillingResult response = BillingResult.fromCode(intent.getIntExtra("response_code", BillingResult.RESULT_ERROR.ordinal()));
            BillingRequest billingRequest = (BillingRequest) sentRequests.get(request);
            if (billingRequest != null)
                billingRequest.onResponseCode(response);
            sentRequests.remove(request);
        }
	}

    /**
     * Called when the purchase state of items has changed.
     * 
     * @param startId
     *            The start ID for the service, used to stop the client service
     *            call.
     * @param signedData
     *            The signed JSON string that contains information about each
     *            order that changed state.
     * @param signature
     *            Signature for the signed data string
     */
	protected abstract void onPurchaseStateChanged(int startId, String signedData, String signature);

}
