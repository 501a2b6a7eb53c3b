package com.lordarex.market.inappbilling;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import com.lordarex.market.BillingResult;
import com.lordarex.market.PurchaseState;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase observer that keeps a list of the purchases it has seen and shows
 * dialogs for failed requests.
 */
public abstract class AbstractPurchaseObserver extends PurchaseObserver {
	private List purchases = new ArrayList ();
	
    public AbstractPurchaseObserver ( Activity activity, Handler handler ) {
    	super ( activity, handler );
    }
    
    /**
     * A convenience method that builds a dialog with the provided title and
     * message.
     * 
     * @param titleId
     *            A string resource ID.
     * @param messageId
     *            A string resource ID.
     */
    private AlertDialog.Builder buildDialog(int titleId, int messageId) {
        AlertDialog.Builder dlgBldr = new AlertDialog.Builder(activity);
        dlgBldr.setTitle(titleId);
        dlgBldr.setMessage(messageId);
        return dlgBldr;
    }
    
    public final VerifiedPurchase findPurchase ( String orderId ) {
    	VerifiedPurchase key = new VerifiedPurchase ();
    	key.orderId = orderId;
    	
    	int pos = purchases.indexOf (key);
    	if ( pos >= 0 ) {
    		return (VerifiedPurchase) purchases.get (pos);
    	}
    	return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void onResponseCode(BillingResult responseCode) {
        if (responseCode != BillingResult.RESULT_OK) {
	        // string resource ids of the dialog title and message
	        if (responseCode == BillingResult.RESULT_USER_CANCELED) {
	            AlertDialog.Builder dlgBldr = buildDialog(2131099674, 2131099672);
	            dlgBldr.show();
	        } else { //Default case
	            AlertDialog.Builder dlgBldr = buildDialog(2131099674, 2131099673);
	            dlgBldr.show();
	        }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPurchaseStateChanged(PurchaseState state, String orderId, int quantity, long purchaseTime, String developerPayload) {
    	VerifiedPurchase record = new VerifiedPurchase ( state, orderId, purchaseTime, developerPayload, quantity );
    	
    	if ( state == PurchaseState.PURCHASED ) {
    		purchases.add ( record );
    	}
    	else if ( state == PurchaseState.REFUNDED && purchases.contains (record) ) {
    		purchases.remove ( record );
    	}
    	
    	onPurchase ( record );
    }
    
    /**
     * Called after a purchase state change has been applied to the list of
     * purchases.
     * 
     * @param purchase the purchase whose state changed
     */
    protected abstract void onPurchase ( VerifiedPurchase purchase );
	
    /**
     * {@inheritDoc}
     */
    @Override
    public final void onConnectionChanged(boolean connection) {
    	if (connection) {
    		if ( handler != null )
    			handler.sendEmptyMessage( 3 );
    	}
    	else {
    		if ( handler != null ) {
    			handler.sendEmptyMessage( 1 );
    		}
    		else {
                // string resource ids of the dialog title and message
                AlertDialog.Builder dlgBldr = buildDialog(2131099650, 2131099651);
                dlgBldr.show();
    		}
    	}
    }
    
    protected final boolean addPurchases ( List purchases ) {
    	this.purchases.addAll ( purchases );
    	return false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void markDatabaseInitialized(BillingResult responseCode) {
        if (responseCode == BillingResult.RESULT_OK) {
            activity.getSharedPreferences ( activity.getPackageName(), 0)
              .edit().putBoolean( "com.lordarex.market.inappbilling.KEY_DB_INITIALIZED", true ).commit();
        }
    }
}
