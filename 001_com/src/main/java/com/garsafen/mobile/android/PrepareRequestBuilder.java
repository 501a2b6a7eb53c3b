/*
 * Wraps the transaction read from the launching intent and turns it into the signed prepare URL.
 * The activity takes the Transaction from getTransaction() right after construction, fills in
 * country, MCC, MNC, MSISDN, IMSI and handset data, and only then, on message 101, calls
 * buildPrepareRequest, so those parameters hold what onCreate found.
 */
package com.garsafen.mobile.android;

import android.content.Intent;

import config.AppConfig;
import model.IntentTransaction;
import model.Transaction;

import request.RequestSigner;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class PrepareRequestBuilder
{
  private Transaction transaction;
  
  public final Transaction getTransaction()
  {
    return transaction;
  }
  
  /**
   * country, mcc, mnc, imsi and msisdn are put even when null, leaving that case to
   * RequestSigner.signUrl; the optional fields below are added only when non-null, so they are
   * absent from the URL otherwise.
   */
  public final String buildPrepareRequest()
  {
    // call prepare on the billing server
    String url = AppConfig.getInstance().getBillingBaseUrl()
            + "/billing/request";
    Map parameters = new HashMap();
    parameters.put("action", "prepare");
    parameters.put("merchant-id", transaction.getMerchantId());
    parameters.put("service-id", transaction.getServiceId());
    parameters.put("currency", transaction.getCurrency());
    parameters.put("country", transaction.getCountry());
    
    // add the optional info
    if (transaction.getPrice() != null) // This value can be null
    {
      parameters.put("price-inc-salestax", transaction.getPrice());
    }
    parameters.put("mcc", transaction.getMcc());
    parameters.put("mnc", transaction.getMnc());
    parameters.put("imsi", transaction.getImsi());
    parameters.put("msisdn", transaction.getMsisdn());
    parameters.put("purchase-type", "api");
    parameters.put("handset-locale", Locale.getDefault().toString());
        
    // dynamically set descriptions are optional
    if (transaction.getDescription() != null)
    {
      parameters.put("desc", transaction.getDescription());
    }
    if (transaction.getParam() != null)
    {
      parameters.put("param", transaction.getParam());
    }
    if (transaction.getSubMerchantName() != null)
    {
      parameters.put("sub-merchant-name", transaction.getSubMerchantName());
    }
    if (transaction.getDynamicPriceMode() != null)
    {
      parameters.put("dynamic-price-mode", transaction.getDynamicPriceMode());
    }
    if (transaction.getDynamicDeviation() != null)
    {
      parameters.put("dynamic-deviation", transaction.getDynamicDeviation());
    }
    if (transaction.getDynamicDeviationPolicy() != null)
    {
      parameters.put("dynamic-deviation-policy", transaction.getDynamicDeviationPolicy());
    }
    if (transaction.getDynamicMatch() != null)
    {
      parameters.put("dynamic-match", transaction.getDynamicMatch());
    }
    if (transaction.getTarget() != null)
    {
      parameters.put("target", transaction.getTarget());
    }
    
    // optional handset info
    if (transaction.getNetwork() != null)
    {
      parameters.put("network", transaction.getNetwork());
    }
    if (transaction.getHandsetData() != null)
    {
      parameters.put("handset-data", transaction.getHandsetData().toJson());
    }

    // The whole parameter map is signed with the transaction's signing key, the same key the
    // activity builds its HTTP client with.
    return RequestSigner.signUrl(url, parameters, transaction.getSigningKey());
  }
  
  /**
   * The transaction is built from the launching intent and shared with the activity by reference
   * through getTransaction().
   */
  public PrepareRequestBuilder(Intent intent)
  {
    transaction = new IntentTransaction(intent);
  }
}
