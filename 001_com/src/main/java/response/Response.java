/*
 * Holds the parsed fields of a purchase response: action, transaction id, price details, verify
 * settings, purchase MO text, behavior and API URL maps, and the client action and MO message
 * lists. The lists and text buffer start empty. The two maps are created only by their getters, so
 * the lookup methods return null until a getter has run.
 */
package response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import xml.ResponseData;

/**
 * Object that represents a parsed response
 *
 */
final public class Response extends ResponseData {

	// result fields:
	private String 
		action,
		trxId,
		price,
		priceCurrency,
		priceSymbol,

		verifyTimeBetweenRetry,
		verifyErrorCount;

	private StringBuilder purchaseMoText;

	// map of behavior key/value pairs
	// api-url with different type
	private Map<String, String> behaviors, apiUrls;


	// moMessage, clientAction lists:
	private ArrayList<ClientAction> clientActions;
	/**
	 * Public and also returned by getPayload: both give the same list, so changes through either
	 * are seen by the other.
	 */
	public ArrayList<MoMessage> moMessages;
	
	// constructors:
	public Response() {
		super();
		// default result code
		resultCode = -999;
		// resultCode starts at -999, so a parse that never sets it leaves that value. The lists
		// start empty, so callers can add to them or iterate them without null checks.
		moMessages = new ArrayList<MoMessage>();
		clientActions = new ArrayList<ClientAction>(); 
		
		purchaseMoText = new StringBuilder("");
	}

	/**
	 * Reads without creating the map. It returns null both before getBehaviors has run and when
	 * the key is absent.
	 */
	public final String getBehavior(String key) {
		String toReturn = null; 
		if (this.behaviors != null)
			toReturn = this.behaviors.get(key);
		return toReturn;
	}

	public final String getApiUrl(String key) {
		String toReturn = null; 
		if (this.apiUrls != null)
			toReturn = this.apiUrls.get(key);
		return toReturn;
	}

	// generic:
	@Override
	final public String toString() {
		// Starts from the inherited resultMsg; if that is null, the text begins with "null".
		String returnValue = this.resultMsg;
		
		returnValue += "\nAction: "+action;
		returnValue += "\nTrx-Id: "+trxId;
		returnValue += "\nPrice Symbol: "+priceSymbol;
		returnValue += "\nPrice: "+price;
		returnValue += "\nCurrency: "+priceCurrency;

		// Adds each MO message's text on its own line after the currency.
		for(final MoMessage item:moMessages) {
			returnValue += "\n"+item.getMessage();
		}

		return returnValue;
	}

	// setters/getters:
	final public void setAction(final String v) {action=v;}
	
	final public void setTrxId(final String v) {trxId=v;}
	final public String getTrxId() {return trxId;}
	
	final public void setPrice(final String v) {price=v;}
	
	final public void setPriceCurrency(final String v) {priceCurrency=v;}
	
	final public void setPriceSymbol(final String v) {priceSymbol=v;}

	final public void setVerifyTimeBetweenRetry(final String v) {this.verifyTimeBetweenRetry=v;}
	final public String getVerifyTimeBetweenRetry() {return this.verifyTimeBetweenRetry;}

	final public void setVerifyErrorCount(final String v) {this.verifyErrorCount=v;}
	final public String getVerifyErrorCount() {return this.verifyErrorCount;}

	/**
	 * Appends instead of replacing, so text that arrives in several pieces joins into one.
	 */
	final public void appendPurchaseMoText(String v) {this.purchaseMoText.append(v);}
	
	/**
	 * Creates the map on first call, so entries are added through the returned map and getBehavior
	 * then finds them.
	 */
	final public Map<String, String> getBehaviors() {
		if (this.behaviors == null) {
			this.behaviors = new HashMap<String, String>();
		}
		return this.behaviors;}
	
	final public Map<String, String> getApiUrls() {
		if (this.apiUrls == null) {
			this.apiUrls = new HashMap<String, String>();
		}
		return this.apiUrls;}

	/**
	 * Returns the live list, so sorting or adding through it changes this response.
	 */
	final public ArrayList<ClientAction> getClientActions() {return clientActions;}

	/**
	 * The MO messages to send for the purchase.
	 */
	final public ArrayList<MoMessage> getPayload() {return moMessages;}

}
