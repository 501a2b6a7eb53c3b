package com.lordarex.market.inappbilling;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.lordarex.command.CommandFactory;
import com.lordarex.security.PurchaseVerifier;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Billing service that obtains nonces from the purchase server before running
 * billing requests, verifies purchase state changes and reads verified
 * purchases from the local purchase database.
 */
public final class KronosBillingService extends BillingService {
    private static final SecureRandom RANDOM = new SecureRandom();
    static CommandFactory serverClient;

    /**
     * The Handler for responses from the server.
     */
    Handler handler = new ServerResponseHandler(this);

    /** The local cache of server requests and their identifiers/nonces. */
    HashMap pendingServerRequests =  new HashMap();

    public KronosBillingService() {
        serverClient = CommandFactory.getInstance("purchase.billing.example",
                "http://purchase.billing.example:80/inAppPurchaseServices/secure", "POST");
    }

    @Override
    protected final void onPurchaseStateChanged(int startId, String signedData, String signature) {
        if (!(signedData == null || signature == null))
            new VerifyPurchase(this, startId, signedData, signature).start();
        else
            Log.w("KronosBillingService", "purchase statue changed without signautre or signed data");
    }

    @Override
    protected final boolean requestPurchaseInfo(int startId, final String[] notificationToken) {
        long requestId = RANDOM.nextLong();
        BillingRequest request = new GetPurchaseInfo(this, startId, notificationToken);
        pendingServerRequests.put(requestId, request);
        new Thread(new NonceDeliveryRequest(this, requestId)).start();
        return true;
    }

    /**
     * Queues a request to restore transactions and asks the server for the
     * nonce it needs.
     */
    public final boolean bindMarketService() {
        final long requestId = RANDOM.nextLong();
        BillingRequest request = new RestoreTransactions(this);
        pendingServerRequests.put(requestId, request);
        new NonceDeliveryRequest(this, requestId).start();
        return true;
    }

    /**
     * Reads the verified purchases from the local purchase database.
     */
    public final List getVerifiedPurchases() {
        List list = new ArrayList();
        String androidId = PurchaseVerifier.getAndroidId(this);
        PurchaseDatabase purchaseDatabase = new PurchaseDatabase(this);
        Cursor cursor = purchaseDatabase.queryPurchased();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    VerifiedPurchase verifiedPurchase = new VerifiedPurchase();
                    String department = cursor.getString(0);
                    String orderedQuantity = cursor.getString(1);
                    // Decrypt the stored values; quantity is converted to int
                    verifiedPurchase.orderId = PurchaseVerifier.decrypt(androidId, department);
                    verifiedPurchase.quantity = Integer.valueOf(PurchaseVerifier.decrypt(androidId, orderedQuantity));
                    list.add(verifiedPurchase);
                }
                return list;
            } catch (Exception e) {
                Log.e("KronosBillingService", "Failed to get verified purchases.", e);
            } finally {
                if (cursor != null)
                    cursor.close();
                purchaseDatabase.close();
            }
        }
        return list;
    }
}
