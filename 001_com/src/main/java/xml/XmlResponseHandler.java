package xml;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import request.RequestSigner;

/**
 * Base SAX handler that keeps a stack of open element names. characters() uses it to route text
 * into the client messages of a ResponseData, and gathers the text of the innermost element,
 * which endElement puts into the result code and result message.
 */
public class XmlResponseHandler extends DefaultHandler {
    protected Stack<String> elementStack = new Stack<>();
    private int depth = 0;
    private String indent = new String();
    protected StringBuilder text = new StringBuilder();
    private RequestSigner clientMessage;
    protected ResponseData response;
    /**
     * Two spaces per nesting level, so depth 3 gives six spaces.
     */
    private void updateIndent()
    {
            this.indent = "";
            for (int i = 0; i < this.depth; i++) {
                    this.indent += "  ";
            }
    }
    public ResponseData getResponse() {
            return this.response;
    }
    public void startDocument()
            throws SAXException
    {
            super.startDocument();
            //引き継ぎ、持ち回る用のDTO
            this.response = new ResponseData();
    }
    public void startElement(String uri, String strippedName, String rawName, Attributes attrs)

                    throws SAXException
    {
            super.startElement(uri, strippedName, rawName, attrs);
            // Pushes here must pair with pops in endElement so that peek returns the innermost
            // open element.
            this.elementStack.push(strippedName);
            this.text.setLength(0);
            this.depth += 1;
            updateIndent();
            if (strippedName.equalsIgnoreCase("client-message")) {
                    String key = attrs.getValue("key");
                    String language = attrs.getValue("lang");//言語
                    // A new holder is created for each client-message element. Its secret starts
                    // unset so that characters() can build it up.
                    this.clientMessage = new RequestSigner(key, null);
            }
    }
    public void endElement(String uri, String strippedName, String rawName)

                    throws SAXException
    {
            super.endElement(uri, strippedName, rawName);
            // status-code is accepted as a synonym for result-code, and status-reason for
            // result-msg. Their text may come in several chunks, so it is used once complete.
            String data = this.text.toString();
            if (data.length() > 0) {
                    if ((strippedName.equals("result-code")) || (strippedName.equals("status-code"))) {

                            int resultCode = Integer.parseInt(data.trim());
                            this.response.setResultCode(resultCode);
                    }
                    else if ((strippedName.equals("result-msg")) || (strippedName.equals("status-reason"))) {

                            this.response.setResultMsg(data);
                    }
            }
            this.elementStack.pop();
            this.depth -= 1;
            updateIndent();
    }
    public void characters(char[] ch, int start, int length)

    throws SAXException
    {
            super.characters(ch, start, length);
            String currentNode = this.elementStack.peek();
            if (currentNode != null) {
                    String data = new String(ch, start, length);
                    this.text.append(data);
                    if (currentNode.equals("client-message"))
                    {
                            // SAX may deliver one element's text in several chunks. Appending each
                            // chunk to the stored secret keeps the full text, and the same object
                            // is passed to addMessage on every chunk.
                            String secret = "";
                            if (this.clientMessage.getSecret() != null) {
                                    secret = this.clientMessage.getSecret();
                            }

                            secret = secret + data;
                            this.clientMessage.setSecret(secret);//連結後にシークレットで入れてる
                            
                            this.response.addMessage(this.clientMessage);
                    }
            }
    }
}
