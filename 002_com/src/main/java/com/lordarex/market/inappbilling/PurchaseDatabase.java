/*
 * Keeps an order history table and a per-product purchased table, with product ids, states and
 * counts encrypted by PurchaseVerifier under the Android id. recordPurchase writes one order, then
 * recounts that product's PURCHASED orders across the whole history and rewrites or deletes its
 * purchased row. queryPurchased exposes those rows for KronosBillingService to decrypt. Each
 * instance opens the database when constructed and must be closed.
 */
package com.lordarex.market.inappbilling;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lordarex.market.PurchaseState;
import com.lordarex.security.PurchaseVerifier;

public final class PurchaseDatabase {
    /**
     * Column order fixes the indexes read in recordPurchase: 1 is productId and 2 is state.
     */
    private static final String[] historyColumns = { 
    	"_id",
    	"productId",
    	"state",
    	"purchaseTime",
    	"developerPayload"
    };
    
    /**
     * KronosBillingService reads these rows by index: 0 is the encrypted product id and 1 the
     * encrypted quantity.
     */
    private static final String[] purchasedColumns = { 
    	"_id",
    	"quantity"
    };
    
    private PurchaseDatabaseHelper dbHelper;
    private SQLiteDatabase db;
	private String accountKey;
    
    public PurchaseDatabase(Context context) {
        dbHelper = new PurchaseDatabaseHelper(this, context);
        db = dbHelper.getWritableDatabase();
        accountKey = PurchaseVerifier.getAndroidId(context);
    }
    
    /**
     * Records an order in the history table and updates the stored quantity
     * of its product.
     * 
     * @param orderId
     * @param productId
     * @param state
     * @param purchaseTime
     * @param developerPayload
     * @return the resulting quantity for productId
     */
    public final synchronized int recordPurchase(final String orderId, final String productId, final PurchaseState state, final long purchaseTime, final String developerPayload) {
		try {
			ContentValues values = new ContentValues();
			values.put("_id", orderId);
			values.put("productId", PurchaseVerifier.encrypt(accountKey, productId));
			values.put("state", PurchaseVerifier.encrypt(accountKey, String.valueOf(state.ordinal())));
			values.put("purchaseTime", purchaseTime);
			values.put("developerPayload", developerPayload);
			db.replace("history", null, values);
		} catch (Exception e) {
			// A failed insert is only logged; the recount below still runs over the existing rows.
			Log.e( "PurchaseDatabase", "Failed to insert order " + orderId, e);
		}
    	
        // Scans every history row, because the product match is made only after each row is
        // decrypted.
        Cursor cursor = db.query(
        		"history",
        		historyColumns,	null, null,	null, null, null, null);
        
        int quantity = 0;
        if (cursor != null) {
        	try {
        		while (cursor.moveToNext()) {
        			String db_productId = cursor.getString(1);
                    // A decrypt failure here jumps to the outer catch, which skips the
                    // purchased-table update and returns the count reached so far.
                    if (!productId.equals(PurchaseVerifier.decrypt(accountKey, db_productId)))
                        continue;
        			String db_purchaseState = cursor.getString(2);
        			PurchaseState state2 = PurchaseState.fromCode(Integer.valueOf(PurchaseVerifier.decrypt(accountKey, db_purchaseState)));
        			// Each PURCHASED row adds exactly one; e.g. two PURCHASED orders and one
        			// REFUNDED order for a product give 2.
        			if (state2 == PurchaseState.PURCHASED)
        				++ quantity;
        		}
        		if (quantity < 0)
        			quantity = 0;
        		
        		// Zero deletes the row keyed by the freshly encrypted product id, so
        		// queryPurchased stops listing it.
        		if (quantity == 0) {
                    String db_productId;
                    try {
                        db_productId = PurchaseVerifier.encrypt(accountKey, productId);
                        db.delete("purchased", "_id=?",
                                new String[] { db_productId });
                    } catch (Exception e) {
                        Log.e("PurchaseDatabase", "Failed to update purchase item, causes by do secret", e);
                    }
        		} else {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("_id", PurchaseVerifier.encrypt(accountKey, productId));
                        values.put("quantity", PurchaseVerifier.encrypt(accountKey, String.valueOf(quantity)));
                        db.replace("purchased", null, values);
                    } catch (Exception e) {
                        Log.e("PurchaseDatabase", "Failed to update purchase item, causes by do secret", e);
                    }
        		}
        	} catch (Exception e) {
                Log.e("PurchaseDatabase", "Failed to decrypt purchase state, abandon db update operation.", e);
        	} finally {
        		if (cursor != null)
        			cursor.close();
        	}
        }
        
        return quantity;
    }
    
    public final void close() {
        dbHelper.close();
    }
    
	/**
	 * Returns an open cursor of encrypted rows; the caller must close it.
	 */
	public final Cursor queryPurchased() {
        return db.query(
        		"purchased",
        		purchasedColumns, null, null, null, null, null);
	}
}
