/*
 * Holds one static purchase observer and forwards billing events to it: buy-page intents, response
 * codes, billing support as a connection change, and verified responses as a database-initialized
 * mark. Every notify call is silently dropped while no observer is set.
 */
package com.lordarex.market.inappbilling;

import android.app.PendingIntent;
import android.content.Intent;

import com.lordarex.market.BillingResult;

public class BillingObserverRegistry {
    static PurchaseObserver observer;
    
    public static void notifyIntent(PendingIntent startBuyPagerIntent, Intent calledIntent) {
        if (observer != null)
            observer.startBuyPageActivity(startBuyPagerIntent, calledIntent);
    }

    public static void notifyResponse(BillingResult result) {
        if (observer != null)
            observer.onResponseCode(result);
    }

    /**
     * Replaces any previous observer; passing null stops all forwarding.
     */
    public synchronized static void setObserver(PurchaseObserver observer) {
        BillingObserverRegistry.observer = observer;
    }
    
    public static void notifyBillingSupported(boolean result) {
        if (observer != null)
            observer.onConnectionChanged(result);
    }
    
    public static void notifyVerifiedResponse(BillingResult result) {
        if (observer != null)
            observer.markDatabaseInitialized(result);
    }
}
