/*
 * Builds a prepare request from a purchase Intent through IntentHandlerProviderImpl and checks the
 * resulting URL: the default billing endpoint, one query parameter for each intent extra and phone
 * detail, no "param" parameter, and a signature of 32 hex digits.
 */
package com.garsafen.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.garsafen.mobile.api.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrepareRequestTest {

    @Test
    public void prepareCarriesTheIntentsAndThePhonesDetails() {
        Intent intent = new Intent().putExtra(Transaction.MERCHANT_ID, "m1").putExtra(Transaction.API_KEY, "key1")
            .putExtra(Transaction.SERVICE_ID, "gold").putExtra(Transaction.CURRENCY, "USD")
            .putExtra(Transaction.PRICE_INC_SALES_TAX, "1.99").putExtra(Transaction.PRODUCT_DESCRIPTION, "Gold Coins");
        PrepareRequestBuilder builder = new IntentHandlerProviderImpl().getHandler(intent);
        // The phone details are set on the transaction directly, so the test needs no telephony
        // shadow.
        model.Transaction trx = builder.getTransaction();
        trx.setCountry("us");
        trx.setMcc("310");
        trx.setMnc("26");
        trx.setMsisdn("15550001111");

        Uri url = Uri.parse(builder.buildPrepareRequest());
        // Clearing the query leaves only the endpoint, which is the default one since no server
        // URL property is set.
        assertEquals("http://127.0.0.1:8303/billing/request", url.buildUpon().clearQuery().build().toString());
        // mcc 310 and mnc 26 are set separately above; imsi is expected empty since none is set.
        String[][] expected = {{"action", "prepare"}, {"purchase-type", "api"}, {"merchant-id", "m1"}, {"service-id", "gold"},
            {"currency", "USD"}, {"price-inc-salestax", "1.99"}, {"desc", "Gold Coins"}, {"country", "us"}, {"mcc", "310"},
            {"mnc", "26"}, {"msisdn", "15550001111"}, {"imsi", ""}, {"client-type", "android"}};
        // The first argument is assertEquals' message, so a failure names the parameter that
        // differs.
        for (String[] p : expected) {
            assertEquals(p[0], p[1], url.getQueryParameter(p[0]));
        }
        assertFalse(url.getQueryParameterNames().contains("param"));
        // Thirty-two lowercase hex digits is the length of an MD5 digest written in hex.
        assertTrue(url.getQueryParameter("sig").matches("[0-9a-f]{32}"));
    }
}
