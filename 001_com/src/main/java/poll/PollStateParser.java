/*
 * Turns a poll reply into a VerifyResponse as a SAX handler. startDocument creates a fresh result.
 * endElement fills the client state and poll interval from each element's trimmed text, which the
 * base class collects. endDocument hands the inherited response field to the result.
 * getParsedResponse and getResponse both return that same object.
 */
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
	 * Null until a document starts parsing; each new document replaces the object.
	 */
	final public VerifyResponse getParsedResponse() {return result;}
	
	// -----------------------
	// DOCUMENT LISTENER
	// -----------------------
	@Override final public void startDocument() throws SAXException {
		super.startDocument();
		// A new object per document, so a reused parser carries no fields over from an earlier
		// poll.
		result = new VerifyResponse();
	};
	@Override final public void endDocument() throws SAXException {
		super.endDocument();
		
		// Runs only after every element has been handled, so the result is complete before it gets
		// the base response.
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
		
		// Text of the element, gathered from all its character chunks:
		String holderString = text.toString().trim();
		// Elements with empty or whitespace-only text leave the result unchanged, so wrapper
		// elements are skipped here.
		if( holderString.length() == 0 ) return;
		
		// The tag name matches in any case, but the text goes unchanged to ClientState.valueOf or
		// Integer.valueOf. For example, "6" gives a poll interval of 6, while "six" throws
		// NumberFormatException out of the parse.
		if( localName.equalsIgnoreCase("client-state") ) {
			// <client-state>Timeout</client-state>
			result.setClientState(ClientState.valueOf(holderString));
		} else
		
		if( localName.equalsIgnoreCase("poll-interval") ) {
			// <poll-interval>6</poll-interval>
			result.setPollInterval(Integer.valueOf(holderString));
		}
	};
	
	// -----------------------
	// CHAR LISTENER
	// -----------------------
	@Override final public void characters(char[] buffer, int start, int length)
	throws SAXException {
		// The text may come in several chunks; the base class gathers it and endElement uses it.
		super.characters(buffer, start, length);
	};	
	
	// -----------------------
	// INTERFACE
	// -----------------------
	@Override final public ResponseData getResponse() {return result;}
}
