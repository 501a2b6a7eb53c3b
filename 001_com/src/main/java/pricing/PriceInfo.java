package pricing;

import com.garsafen.mobile.api.PricePoint;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Currency;

/**
 * One price point from a pricing response. Every field is kept as the text received. Amount fields
 * are in the currency's minor unit until formatAmount scales them. Only setItemName can be called
 * from outside the pricing package, since setAmount is protected in a final class.
 */
public final class PriceInfo implements PricePoint, Serializable {

	private String country;
    private String amount;
    private String currency;
    private String currencySymbol;
    private String currencySymbolOrientation;
    private String currencyDecimalPlaces;
    private String priceIncSalesTax;
    private String priceExSalesTax;
    private String receivableGross;
    private String receivableNet;
    private String exchangeRate;
    private String referenceAmount;
    private String referencePriceIncSalesTax;
    private String referencePriceExSalesTax;
    private String referenceReceivableGross;
    private String referenceReceivableNet;
    private String numberBilledMessages;
    private String status;
    private String showFeesSupported;
    private String comments;
    private String itemName;

    /**
	 * Format the amount in the currency unit of decimal places provided.
	 * 
	 * @param input
	 */
	private String formatAmount(String input) {
		// currencyDecimalPlaces must hold a non-negative integer. Null or non-numeric text throws
		// NumberFormatException, and a negative value makes pow throw ArithmeticException.
		int digits = Integer.parseInt(this.currencyDecimalPlaces);
		// The input must be plain decimal text. Null throws NullPointerException and other text
		// throws NumberFormatException.
		BigDecimal amount = new BigDecimal(input);
		// Dividing by a power of ten always gives a terminating quotient, so this exact divide
		// does not need a MathContext. For example, "1099" with 2 places gives 10.99.
		amount = amount.divide(BigDecimal.TEN.pow(digits));
		// This pads the scale so whole amounts still show every decimal place, as in "1000" with 2
		// places giving "10.00". If the input had more fraction digits than fit, rounding would be
		// needed and setScale would throw ArithmeticException.
		amount = amount.setScale(digits);
		return amount.toString();
	}

    /**
     * Gets the price inclusive of VAT with the currency's symbol,
     * formatted for display purposes.
     *
     * @return a String representing a price inclusive of vat.
     */
    public final String getDisplayablePriceIncSalesTax() {
    	// getInstance throws IllegalArgumentException for an unknown ISO code and
    	// NullPointerException for null. getSymbol depends on the default locale, and the
    	// currencySymbol field is not used here.
    	Currency currencyUnit = Currency.getInstance(this.currency);
    	String formattedAmount = formatAmount(this.priceIncSalesTax);
    	// Only the exact value "l" puts the symbol first, and any other value puts it after. A
    	// null orientation throws NullPointerException. For example, "USD", "1099", 2 places and
    	// "l" give "$10.99" in a US default locale.
    	if (this.currencySymbolOrientation.equals("l"))
    		return currencyUnit.getSymbol() + formattedAmount;// "left"
		return formattedAmount + currencyUnit.getSymbol();// "right"
    }

    /**
     * Gets the reference price inclusive of VAT with the currency's
     * symbol, formatted for display purposes.
     *
     * @return a String representing a reference price inclusive of vat.
     */
    public final String getDisplayableReferencePriceIncSalesTax() {
    	// Uses the same currency, decimal-place and orientation rules as
    	// getDisplayablePriceIncSalesTax.
    	Currency currencyUnit = Currency.getInstance(this.currency);
    	String formattedAmount = formatAmount(this.referencePriceIncSalesTax);
    	if (this.currencySymbolOrientation.equals("l"))
    		return currencyUnit.getSymbol() + formattedAmount;// "left"
		return formattedAmount + currencyUnit.getSymbol();// "right"
    }
    
    /**
     * Gets the requested country.
     *
     * @return the requested country.
     */
    public final String getCountry() {
        return country;
    }

    /**
     * Sets the requested country.
     *
     * @param country of the requested object.
     */
    final void setCountry(final String country) {
        this.country = country;
    }

    /**
     * Gets the requested amount in the minimum unit of the
     * country's currency
     *
     * @return the amount in the minimum unit of the country's
     * currency.
     */
    public final String getAmount() {
        return amount;
    }

    /**
     * Sets the requested amount in the minimum unit of the
     * country's currency.
     *
     * @param amount in the minimum unit of the country's
     *               currency.
     */
    protected final void setAmount(final String amount) {
        this.amount = amount;
    }

    /**
     * Gets the currency in ISO 4217 format.
     *
     * @return the currency in ISO 4217 format.
     */
    public final String getCurrency() {
        return currency;
    }

    /**
     * Sets the currency in ISO 4217 format.
     *
     * @param currency in ISO 4217 format.
     */
    final void setCurrency(final String currency) {
        this.currency = currency;
    }

    /**
     * Gets currency symbol.
     *
     * @return the currency symbol.
     */
    public final String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * Sets the currency symbol.
     *
     * @param currencySymbol for the price data object.
     */
    final void setCurrencySymbol(final String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * Gets the currency orientation.
     *
     * @return the currency orientation.
     */
    public final String getCurrencySymbolOrientation() {
        return currencySymbolOrientation;
    }

    /**
     * Sets the currency orientation.
     *
     * @param currencySymbolOrientation indicates if the currency is
     *                                  left or right oriented.
     */
    final void setCurrencySymbolOrientation(final String currencySymbolOrientation) {
        // The display methods compare this with "l" only, and every other value is treated as
        // right.
        this.currencySymbolOrientation = currencySymbolOrientation;
    }

    /**
     * Gets the number of decimal places in a whole unit.
     *
     * @return the currency decimal places.
     */
    public final String getCurrencyDecimalPlaces() {
        return currencyDecimalPlaces;
    }

    /**
     * Sets the currency decimal places.
     *
     * @param currencyDecimalPlaces for the currency data object.
     */
    final void setCurrencyDecimalPlaces(final String currencyDecimalPlaces) {
        // This must parse as a non-negative int before either displayable price method is called.
        this.currencyDecimalPlaces = currencyDecimalPlaces;
    }

    /**
     * Gets the price inclusive of VAT in the requested currency.
     *
     * @return the price inclusive of VAT in the requested currency.
     */
    public final String getPriceIncSalesTax() {
        return priceIncSalesTax;
    }

    /**
     * Sets the price inclusive of VAT in the requested currency.
     *
     * @param priceIncSalesTax for the requested currency.
     */
    final void setPriceIncSalesTax(final String priceIncSalesTax) {
        this.priceIncSalesTax = priceIncSalesTax;
    }

    /**
     * Gets the price exclusive of VAT in the requested currency.
     *
     * @return the price exclusive of VAT in the requested currency.
     */
    public final String getPriceExSalesTax() {
        return priceExSalesTax;
    }

    /**
     * Sets the price exclusive of VAT in the requested currency.
     *
     * @param priceExSalesTax for the requested currency.
     */
    final void setPriceExSalesTax(final String priceExSalesTax) {
        this.priceExSalesTax = priceExSalesTax;
    }

    /**
     * Gets the gross receivable amount.
     *
     * @return the receivable gross amount.
     */
    public final String getReceivableGross() {
        return receivableGross;
    }

    /**
     * Sets the gross receivable amount.
     *
     * @param receivableGross gross receivable amount.
     */
    final void setReceivableGross(final String receivableGross) {
        this.receivableGross = receivableGross;
    }

    /**
     * Gets the net receivable amount.
     *
     * @return the receivable net amount.
     */
    public final String getReceivableNet() {
        return receivableNet;
    }

    /**
     * Sets the net receivable amount.
     *
     * @param receivableNet net receivable amount.
     */
    final void setReceivableNet(final String receivableNet) {
        this.receivableNet = receivableNet;
    }

    /**
     * Gets the exchange rate.
     *
     * @return the exchange rate.
     */
    public final String getExchangeRate() {
        return exchangeRate;
    }

    /**
     * Sets the exchange rate.
     *
     * @param exchangeRate to set.
     */
    final void setExchangeRate(final String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    /**
     * Gets the amount in the reference currency.
     *
     * @return the reference amount.
     */
    public final String getReferenceAmount() {
        return referenceAmount;
    }

    /**
     * Sets the amount in the reference currency.
     *
     * @param referenceAmount the amount in the reference
     *                        currency.
     */
    final void setReferenceAmount(final String referenceAmount) {
        this.referenceAmount = referenceAmount;
    }

    /**
     * Gets the price inclusive of VAT in the reference currency.
     *
     * @return the price inclusive of VAT in the reference currency.
     */
    public final String getReferencePriceIncSalesTax() {
        return referencePriceIncSalesTax;
    }

    /**
     * Sets the price inclusive of VAT in the reference currency.
     *
     * @param referencePriceIncSalesTax to set.
     */
    final void setReferencePriceIncSalesTax(final String referencePriceIncSalesTax) {
        this.referencePriceIncSalesTax = referencePriceIncSalesTax;
    }

    /**
     * Gets the price exclusive of VAT in the reference currency.
     *
     * @return the price exclusive of VAT in the reference currency.
     */
    public final String getReferencePriceExSalesTax() {
        return referencePriceExSalesTax;
    }

    /**
     * Sets the price exclusive of VAT in the reference currency.
     *
     * @param referencePriceExSalesTax to set.
     */
    final void setReferencePriceExSalesTax(final String referencePriceExSalesTax) {
        this.referencePriceExSalesTax = referencePriceExSalesTax;
    }

    /**
     * Gets the gross receivable amount in the reference currency.
     *
     * @return the gross receivable amount in the reference currency.
     */
    public final String getReferenceReceivableGross() {
        return referenceReceivableGross;
    }

    /**
     * Sets the gross receivable amount in the reference currency.
     *
     * @param referenceReceivableGross to set.
     */
    final void setReferenceReceivableGross(
        final String referenceReceivableGross) {
        this.referenceReceivableGross = referenceReceivableGross;
    }

    /**
     * Gets the net receivable amount in the reference currency.
     *
     * @return the net receivable amount in the reference currency.
     */
    public final String getReferenceReceivableNet() {
        return referenceReceivableNet;
    }

    /**
     * Sets the net receivable amount in the reference currency.
     *
     * @param referenceReceivableNet to set.
     */
    final void setReferenceReceivableNet(
        final String referenceReceivableNet) {
        this.referenceReceivableNet = referenceReceivableNet;
    }

    /**
     * Gets the number of billed messages.
     *
     * @return number of billed messages.
     */
    public final String getNumberBilledMessages() {
        return numberBilledMessages;
    }

    /**
     * Sets the number of billed messages.
     *
     * @param numberBilledMessages the number of billed messages.
     */
    final void setNumberBilledMessages(final String numberBilledMessages) {
        this.numberBilledMessages = numberBilledMessages;
    }

    /**
     * Gets the status of the price point.
     *
     * @return the status.
     */
    public final String getStatus() {
        return status;
    }

    /**
     * Sets the status of the price point.
     *
     * @param status to set.
     */
    final void setStatus(final String status) {
        this.status = status;
    }

    /**
     * Gets if show fees are supported.
     *
     * @return the show fees supported flag.
     */
    public final String getShowFeesSupported() {
        return showFeesSupported;
    }

    /**
     * Sets if show fees are supported.
     *
     * @param showFeesSupported indicates if the show fees are
     *                          supported.
     */
    final void setShowFeesSupported(final String showFeesSupported) {
        this.showFeesSupported = showFeesSupported;
    }

    /**
     * Gets the comments.
     *
     * @return the comments.
     */
    public final String getComments() {
        return comments;
    }

    /**
     * Sets the comments.
     *
     * @param comments to be set.
     */
    final void setComments(final String comments) {
        this.comments = comments;
    }

    /**
     * Sets the itemName of the price info.
     *
     * @param name of the itemName.
     */
    public final void setItemName(final String name) {
    	// itemName is never filled from the pricing element, so callers set it after parsing.
    	this.itemName = name;
    }

    /**
     * Gets the itemName of the price info.
     *
     * @return name of the itemName.
     */
    public final String getItemName() {
    	return this.itemName;
    }
}
