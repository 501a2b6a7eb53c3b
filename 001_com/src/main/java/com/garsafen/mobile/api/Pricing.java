/*
 * Setters for merchant, API key, service and country sit beside doPricingCall, and getters expose
 * the call's result code, message, service details and price point list.
 */
package com.garsafen.mobile.api;

import java.util.List;

public interface Pricing {
  public void setMerchantId(String merchantId);

  public void setApiKey(String apiKey);

  public void setServiceId(String serviceId);

  public void setCountry(String country);

  public void doPricingCall();

  public int getResultCode();

  public String getResultMessage();

  public String getServiceName();

  public String getServiceId();

  public String getReferenceCurrency();

  public List<PricePoint> getPricePointList();
}
