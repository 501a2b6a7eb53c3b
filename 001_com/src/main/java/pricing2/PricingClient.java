/*
 * Builds a signed request for a service's price list, fetches it on a background thread through
 * PricingRequestTask, and exposes the result through the Pricing getters. The four setters feed
 * the request parameters and signing key, so they must be called before doPricingCall. The fetched
 * data is held only through setPricingResponse. Until it is set, every getter logs a warning and
 * returns null, or -1 for the result code.
 */
package pricing2;

import android.util.Log;

import config.AppConfig;

import com.garsafen.mobile.api.PricePoint;
import com.garsafen.mobile.api.Pricing;

import task.PricingRequestTask;

import pricing.PricingResponse;

import request.RequestSigner;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class PricingClient implements Pricing, Serializable {

private String merchantId;
private String serviceId;
private String country;
private String apiKey;

/**
 * Volatile so that a response written from the fetch thread is seen by callers on other threads
 * without locking.
 */
private volatile PricingResponse pricingResponse;
/**
 * Transient, so it is not serialized; after deserialization it stays null until doPricingCall runs
 * again.
 */
private transient Thread fetchThread;

public final void doPricingCall() {
    // Build main URL
    String urlWithoutParams = AppConfig.getInstance().getServerUrl() + "/billing/request";

    // Start building GET parameters
    Map<String,String> params = new TreeMap<String,String>();
    // The TreeMap is handed to signUrl, which also adds client-type, client-version and timestamp.
    // A null value from an unset setter is appended as empty and left out of the signature.
    params.put("action", "service-prices");
    params.put("merchant-id", merchantId);
    params.put("service-id", serviceId);
    params.put("country", country);

    // Sign the url
    String finalUrl = RequestSigner.signUrl(urlWithoutParams, params, apiKey);
    
    // Run on separate thread
    fetchThread=new Thread(new PricingRequestTask(finalUrl, this.apiKey, this));
    // Returns at once; the getters may still return null until the task stores a response.
    fetchThread.start();
}

public final void setPricingResponse(PricingResponse pricingResponse) {
    this.pricingResponse = pricingResponse;
}

@Override
public final List<PricePoint> getPricePointList() {
    if (this.pricingResponse != null) {
        return pricingResponse.getPricePointList();
    }
    Log.w("Pricing", "Pricing response is null");
    return null;
}


@Override
public final String getReferenceCurrency() {
    if (this.pricingResponse != null) {
        return pricingResponse.getReferenceCurrency();
    }
    Log.w("Pricing", "Pricing response is null");
    return null;
}

@Override
public final String getServiceId() {
    if (this.pricingResponse != null) {
        return pricingResponse.getServiceId();
    }
    Log.w("Pricing", "Pricing response is null");
    return null;
}

@Override
public final String getServiceName() {
    if (this.pricingResponse != null) {
        return pricingResponse.getServiceName();
    }
    Log.w("Pricing", "Pricing response is null");
    return null;
}


public final void setApiKey(String apiKey) {
    this.apiKey = apiKey;
}

public final void setCountry(String country) {
    this.country = country;
}

public final void setMerchantId(String merchantId) {
    this.merchantId = merchantId;
}

public final void setServiceId(String serviceId) {
    this.serviceId = serviceId;
}

@Override
public final int getResultCode() {
    // The -1 stands in for a result code when no response exists yet.
    if (this.pricingResponse != null) { return pricingResponse.getResultCode(); }
    Log.w("Pricing", "Pricing response is null, returning -1 as Result");
    return -1;
}

@Override
public final String getResultMessage() {
    if (this.pricingResponse != null) { return pricingResponse.getResultMessage(); }
    Log.w("Pricing", "Pricing response is null");
    return null;
}
}
