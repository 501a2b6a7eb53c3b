package pricing;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import xml.ResponseData;
import xml.XmlResponseHandler;

/**
 * SAX handler that parses a pricing response.
 *
 */
public final class PricingHandler extends XmlResponseHandler {

    /**
     * Stays null until startDocument runs, so getParsedResponse returns null before parsing begins.
     * startDocument does not call super, so the base class response is never created and
     * getResponse is overridden instead.
     */
    private PricingResponse result = null;

    /** Text of the innermost element, gathered from its character chunks. */
    private StringBuilder nodeText = new StringBuilder();

    public PricingHandler() {
    	
    }

	/** Gets the parsed pricing response.
     *
     * @return PricingResponse.
     */
    public final PricingResponse getParsedResponse() {
        // Returns the same object as getResponse.
        return result;
    }
    
    /** Called at the start of parsing the XML response.
     *
     * @throws SAXException
     */
    @Override
    public final void startDocument() throws SAXException {
    	// Instantiate the Result object.
        this.result = new PricingResponse();
    }

    @Override
    public final void endDocument() throws SAXException {
    }

    @Override
    public final void startElement(final String uri, final String strippedName,
        final String rawName, final Attributes attrs)
        throws SAXException {
        // The super call pushes the element name onto elementStack. The text gathered after it
        // belongs to this element until the next start tag.
        super.startElement(uri, strippedName, rawName, attrs);
        this.nodeText.setLength(0);
        // Check for different tag types.
        if (strippedName.equals("pricing")) {
        	// One PriceInfo is built for each pricing element and passed to addPrice. A missing
        	// attribute leaves its field null, because getValue returns null.
        	PriceInfo priceInfo = new PriceInfo();
            
            priceInfo.setAmount(attrs.getValue("amount"));
            priceInfo.setComments(attrs.getValue("comments"));
            priceInfo.setCountry(attrs.getValue("country"));
            priceInfo.setCurrency(attrs.getValue("currency"));
            priceInfo.setCurrencyDecimalPlaces(attrs.getValue("currency-decimal-places"));
            priceInfo.setCurrencySymbol(attrs.getValue("currency-symbol"));
            priceInfo.setCurrencySymbolOrientation(attrs.getValue("currency-symbol-orientation"));
            priceInfo.setExchangeRate(attrs.getValue("exchange"));
            priceInfo.setNumberBilledMessages(attrs.getValue("number-billed-messages"));
            priceInfo.setPriceExSalesTax(attrs.getValue("price-ex-salestax"));
            priceInfo.setPriceIncSalesTax(attrs.getValue("price-inc-salestax"));
            priceInfo.setReceivableGross(attrs.getValue("receivable-gross"));
            priceInfo.setReceivableNet(attrs.getValue("receivable-net"));
            priceInfo.setReferenceAmount(attrs.getValue("reference-amount"));
            priceInfo.setReferencePriceExSalesTax(attrs.getValue("reference-price-ex-salestax"));
            priceInfo.setReferencePriceIncSalesTax(attrs.getValue("reference-price-inc-salestax"));
            priceInfo.setReferenceReceivableGross(attrs.getValue("reference-receivable-gross"));
            priceInfo.setReferenceReceivableNet(attrs.getValue("reference-receivable-net"));
            priceInfo.setStatus(attrs.getValue("status"));
            priceInfo.setShowFeesSupported(attrs.getValue("show-fees-supported"));
            this.result.addPrice(priceInfo);
            
        } else if(strippedName.equals("service")) {
        	// A later service element overwrites these values.
        	result.setServiceId(attrs.getValue("id"));
        	result.setServiceName(attrs.getValue("name"));
        	result.setReferenceCurrency(attrs.getValue("reference-currency"));
        }
    }

	@Override
	public final void endElement(final String uri, final String strippedName,
			final String rawName) throws SAXException {
		String data = this.nodeText.toString();
		if (data.length() > 0) {
			if (strippedName.equals("result-code")) {
				this.result.setResultCode(Integer.parseInt(data.trim()));
			} else if (strippedName.equals("result-msg")) {
				this.result.setResultMsg(data);
			}
		}
		super.endElement(uri, strippedName, rawName);
	}

    @Override
    public final void characters(final char[] ch, final int start,
        final int length) {
        // This does not call super, so the base class handling of status-code, status-reason and
        // client-message does not apply to pricing responses.
        // The text may come in several chunks; endElement uses it once complete.
        this.nodeText.append(ch, start, length);
    }

    /** Gets the ResponseData.
     *
     * @return Result.
     */
    @Override
    public final ResponseData getResponse() {
        return this.result;
    }
}
