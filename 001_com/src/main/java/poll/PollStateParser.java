package poll;

import com.garsafen.mobile.api.ClientState;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import xml.ResponseData;
import xml.XmlResponseHandler;

// /////////////////////////////////////////////////////////////////
//	ClientState HANDLER
// /////////////////////////////////////////////////////////////////
final public class PollStateParser extends XmlResponseHandler {
	
	// -----------------------
	// PARSERS RESULT
	// -----------------------
	private VerifyResponse result;
	
	/**
	 * Returns null until a parse has reached startDocument, because the result is only created
	 * there.
	 */
	final public VerifyResponse updateIndent() {return result;}
	
	// -----------------------
	// DOCUMENT LISTENER
	// -----------------------
	@Override final public void startDocument() throws SAXException {
		super.startDocument();
		// A fresh result for each document, so a reused parser never carries state from an earlier
		// poll.
		result = new VerifyResponse();
	};
	@Override final public void endDocument() throws SAXException {
		super.endDocument();
		
		// Copies the base response the superclass gathered into the result, once the whole
		// document has been read.
		result.setResponse(response);
	};
	
	// -----------------------
	// ELEMENT LISTENER
	// -----------------------
	@Override final public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
	};
	@Override final public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
	};
	
	// -----------------------
	// CHAR LISTENER
	// -----------------------
	@Override final public void characters(char[] buffer, int start, int length)
	throws SAXException {
		super.characters(buffer, start, length);
		
		// Get to current element:
		String currentElement;
		// Text outside any open element is ignored.
		if( (currentElement = elementStack.peek()) == null) return;
		
		// Create string that holds char array:
		String holderString = new String(buffer, start, length);
		
		// Element names match in any case here, unlike ResponseParser. A poll-interval that is not
		// a plain integer, for example "6s", makes Integer.valueOf throw NumberFormatException,
		// which propagates out of the parse.
		if( currentElement.equalsIgnoreCase("client-state") ) {
			// <client-state>Timeout</client-state>
			result.setClientState(ClientState.valueOf(holderString));
		} else
		
		if( currentElement.equalsIgnoreCase("poll-interval") ) {
			// <poll-interval>6</poll-interval>
			result.setPollInterval(Integer.valueOf(holderString));
		}
		
	};	
	
	// -----------------------
	// INTERFACE
	// -----------------------
	@Override final public ResponseData getResponse() {return result;}
}
