package response;

import java.util.Collections;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import xml.ResponseData;
import xml.XmlResponseHandler;

// /////////////////////////////////////////////////////////////////
//	RESPONSE HANDLER
// /////////////////////////////////////////////////////////////////
final public class ResponseParser extends XmlResponseHandler {
	
	// result:
	private Response result;
	
	// temp holders:
	private String
		moShortCode = null,
		apiUrlType = null,
		behaviorName = null;
	
	/**
	 * Null until a parse reaches startDocument.
	 */
	final public Response getParsedResponse() {return result;}
	
	// -----------------------
	// DOCUMENT LISTENER
	// -----------------------
	@Override final public void startDocument() throws SAXException {
		super.startDocument();
		
		// building a response...
		result = new Response();
	};
	@Override final public void endDocument() throws SAXException {
		super.endDocument();
		
		// assign base:
		result.setResponse(response);
		
		// sort all client-actions that have been returned:
		Collections.sort(
			result.getClientActions()
		);
	}
	
	// -----------------------
	// ELEMENT LISTENER
	// -----------------------
	@Override final public void startElement(final String namespaceURI, final String localName, final String qName, final Attributes attributes) throws SAXException {
		super.startElement(namespaceURI, localName, qName, attributes);
		
		if(localName.equals("price")) {
			// <price currency="USD" symbol="$">2.50</price>
			result.setPriceCurrency( attributes.getValue("currency") );
			result.setPriceSymbol( attributes.getValue("symbol") );
		}else
		if(localName.equals("mo-message")) {
			// <mo-message short-code="555">TRXID:MOTEXT:PRICE</mo-message>
			this.moShortCode = attributes.getValue("short-code");
		} else
		if(localName.equals("mo-wait-info")) {
			// <mo-wait-info time-between-retry="3">
			String timeBetweenRetry = attributes.getValue("time-between-retry");
		} else
		if(localName.equals("purchase-mo-text")) {
			// <purchase-mo-text opt-in-shortcode="33333">
			String optInShortCode = attributes.getValue("opt-in-shortcode");
		} else
		if(localName.equals("verify-info")) {
			// <verify-info url="..." time-between-retry="3" error-count="2" delay-message="1" time-to-delay="11" time-to-wait="9" wait-message="1"/>
			String url = attributes.getValue("url");
			result.setVerifyTimeBetweenRetry(attributes.getValue("time-between-retry"));
			result.setVerifyErrorCount(attributes.getValue("error-count"));
			String delayMessage = attributes.getValue("delay-message");
			String timeToDelay = attributes.getValue("time-to-delay");
			String timeToWait = attributes.getValue("time-to-wait");
			String waitMessage = attributes.getValue("wait-message");
		} else
		if (localName.equals("behavior")) {
			// Held from the start tag so endElement can use it as the map key; it stays set
			// until the next behavior element.
			this.behaviorName = attributes.getValue("name");
		} else 
		if (localName.equals("api-url")) {
			// Same pattern as behaviorName: the type from the start tag keys the text that
			// follows.
			this.apiUrlType = attributes.getValue("type");
		} else 
		if(localName.equals("client-action")) {
			final ClientAction clientAction = new ClientAction();
			// A client-action without a seq attribute gives Integer.valueOf a null, which throws
			// NumberFormatException.
			clientAction.setSequence( Integer.valueOf( attributes.getValue("seq") ) );
			clientAction.setTarget( attributes.getValue("target") );
			clientAction.setType(attributes.getValue("type"));
			clientAction.setContent(attributes.getValue("content"));

			result.getClientActions().add(clientAction);
		}
	};
	@Override final public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		
		// Text of the element, gathered from all its character chunks:
		String holderString = text.toString();
		if( holderString.length() == 0 ) return;
		
		if( localName.equals("action") ) {
			result.setAction(holderString);
		} else
		if( localName.equals("trx-id") ) {
			result.setTrxId(holderString);
		} else 
		if( localName.equals("price") ) {
			// <price currency="USD" symbol="$">2.50</price>
			result.setPrice(holderString);
		} else
		if( localName.equals("mo-message") ) {
			// <mo-message short-code="555">TRXID:MOTEXT:PRICE</mo-message>
			final MoMessage moMessage = new MoMessage(moShortCode, holderString);
			// Each mo-message text is paired with the short-code read from its own start tag.
			result.moMessages.add(moMessage);
		} else
		//<behavior name="sdk-poll-warning-message">SDK poll error: {0}</behavior> 
		if( localName.equals("behavior") ) {
			// A repeated behavior name replaces the earlier text; a behavior without a name
			// attribute is stored under a null key.
			this.result.getBehaviors().put(behaviorName, holderString);
		}else
		if( localName.equals("api-url") ){
			// A repeated api-url type replaces the earlier URL.
			this.result.getApiUrls().put(apiUrlType, holderString);
		}
	};
	
	// -----------------------
	// CHAR LISTENER
	// -----------------------
	@Override final public void characters(char[] buffer, int start, int length) throws SAXException {
		super.characters(buffer, start, length);
		
		// Get to current element:
		String currentElement;
		if( (currentElement = elementStack.peek()) == null) return;
		
		// Create string that holds char array:
		String holderString = new String(buffer, start, length);

		// Text is routed by the innermost open element. purchase-mo-text is appended, so repeated
		// text for it accumulates; the other fields are set from the whole text at endElement.
		// product-description or flow-rule: ignored
		if( currentElement.equals("product-description") || currentElement.equals("flow-rule") ) {
		} else
		if( currentElement.equals("purchase-mo-text") ) {
			// <purchase-mo-text opt-in-shortcode="33333">...</purchase-mo-text>
			result.appendPurchaseMoText(holderString);
		}
	};
	
	// -----------------------
	// PUBLIC INTERFACE
	// -----------------------
	@Override final public ResponseData getResponse() {return result;}

}
