package com.lordarex.market.inappbilling;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the purchase database: table history (one row per order) and table purchased (quantity
 * per product), both holding the values PurchaseDatabase encrypts.
 */
final class PurchaseDatabaseHelper extends SQLiteOpenHelper {
	PurchaseDatabaseHelper(PurchaseDatabase database, Context context) {
		super(context, "purchase.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE history (_id TEXT PRIMARY KEY, productId TEXT, state TEXT, purchaseTime INTEGER, developerPayload TEXT)");
		db.execSQL("CREATE TABLE purchased (_id TEXT PRIMARY KEY, quantity TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
