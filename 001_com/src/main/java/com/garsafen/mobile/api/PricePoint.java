/*
 * Read-only view of one price point from a pricing call. Every value, including amounts, decimal
 * places, exchange rate and message count, comes back as a String, so callers parse any number
 * themselves. The item name is the one value with a setter, so it can be filled in after the price
 * point is built.
 */
package com.garsafen.mobile.api;

/**
 * Price point returned by a pricing call.
 */
public interface PricePoint {

	public String getAmount();

	public String getCurrency();

	public String getCurrencySymbol();

	public String getCurrencySymbolOrientation();

	public String getCurrencyDecimalPlaces();

	public String getDisplayablePriceIncSalesTax();

	public String getDisplayableReferencePriceIncSalesTax();

	public String getCountry();

	public String getExchangeRate();

	public String getNumberBilledMessages();

	public String getPriceExSalesTax();

	public String getPriceIncSalesTax();

	public String getReceivableGross();

	public String getReceivableNet();

	public String getReferenceAmount();

	public String getReferencePriceIncSalesTax();

	public String getReferencePriceExSalesTax();

	public String getReferenceReceivableGross();

	public String getReferenceReceivableNet();

	public String getStatus();

	public String getShowFeesSupported();

	public String getComments();

	// -----------------------------
	// ITEM NAME
	// -----------------------------
	public void setItemName(String name);

	/**
	 * Paired with setItemName, the only writable value in this interface.
	 */
	public String getItemName();

}
