/*
 * Fills a model.Transaction from the starting Intent's extras in a single constructor, so the base
 * class getters return what the calling app passed.
 */
package model;

import android.content.Intent;

import com.garsafen.mobile.api.Transaction;

/**
 * A transaction filled from the extras of the Intent that started the panel (keys in
 * com.garsafen.mobile.api.Transaction).
 */
public final class IntentTransaction extends model.Transaction {

    /**
     * A string extra the Intent lacks leaves its field null, because getStringExtra returns null
     * for a missing key; nothing here checks that required keys are present.
     */
    public IntentTransaction(Intent intent) {
        merchantId = intent.getStringExtra(Transaction.MERCHANT_ID);
        // The API key extra is stored as signingKey and read back through getSigningKey.
        signingKey = intent.getStringExtra(Transaction.API_KEY);
        serviceId = intent.getStringExtra(Transaction.SERVICE_ID);
        description = intent.getStringExtra(Transaction.PRODUCT_DESCRIPTION);
        currency = intent.getStringExtra(Transaction.CURRENCY);
        param = intent.getStringExtra(Transaction.PARAM);
        subMerchantName = intent.getStringExtra(Transaction.SUB_MERCHANT_NAME);
        price = intent.getStringExtra(Transaction.PRICE_INC_SALES_TAX);
        dynamicPriceMode = intent.getStringExtra(Transaction.DYNAMIC_PRICE_MODE);
        dynamicDeviation = intent.getStringExtra(Transaction.DYNAMIC_DEVIATION);
        dynamicDeviationPolicy = intent.getStringExtra(Transaction.DYNAMIC_DEVIATION_POLICY);
        dynamicMatch = intent.getStringExtra(Transaction.DYNAMIC_MATCH);
        target = intent.getStringExtra(Transaction.TARGET);
        network = intent.getStringExtra(Transaction.TEST_NETWORK);
        // Boolean extras default to false when absent, so debug logging and offline demo mode stay
        // off unless the caller asks for them.
        debugLogs = intent.getBooleanExtra(Transaction.DEBUG_LOGS, false);
        offlineDemo = intent.getBooleanExtra(Transaction.OFFLINE_DEMO_MODE, false);
    }
}
