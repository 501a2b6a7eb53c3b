/*
 * Drives ResponseParser by hand with SAX events. It checks that text delivered in several
 * characters calls is joined before use, that the currency and short-code attributes are taken
 * from the start tags, and how the parsed Response prints.
 */
package response;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.xml.sax.helpers.AttributesImpl;

public class ResponseParserTest {

    /**
     * Sends one element as a start event, one characters call per piece, then an end event, the
     * way a SAX parser may split text at any point.
     */
    private static void element(ResponseParser parser, String name, AttributesImpl attrs, String... pieces) throws Exception {
        parser.startElement("", name, name, attrs);
        for (String piece : pieces) {
            parser.characters(piece.toCharArray(), 0, piece.length());
        }
        parser.endElement("", name, name);
    }

    @Test
    public void textInSeveralPiecesIsReadWhole() throws Exception {
        ResponseParser parser = new ResponseParser();
        parser.startDocument();
        parser.startElement("", "billing-response", "billing-response", new AttributesImpl());
        element(parser, "action", new AttributesImpl(), "prep", "are");
        element(parser, "trx-id", new AttributesImpl(), "T10", "0001");
        AttributesImpl currency = new AttributesImpl();
        currency.addAttribute("", "currency", "currency", "CDATA", "USD");
        element(parser, "price", currency, "2", ".50");
        AttributesImpl shortCode = new AttributesImpl();
        shortCode.addAttribute("", "short-code", "short-code", "CDATA", "555");
        // The text is split around "&", as a parser splits text at an entity. The payload must
        // still hold the whole "T100001:FISH & CHIPS:2.50" with short code 555.
        element(parser, "mo-message", shortCode, "T100001:FISH ", "&", " CHIPS:2.50");
        parser.endElement("", "billing-response", "billing-response");
        parser.endDocument();

        Response response = parser.getParsedResponse();
        assertEquals("T100001", response.getTrxId());
        assertEquals(1, response.getPayload().size());
        assertEquals("T100001:FISH & CHIPS:2.50", response.getPayload().get(0).getMessage());
        assertEquals("555", response.getPayload().get(0).getShortCode());
        // The first line and the price symbol print as null because no element here set them. The
        // message text follows the currency line.
        assertEquals("null\nAction: prepare\nTrx-Id: T100001\nPrice Symbol: null\nPrice: 2.50\nCurrency: USD\n"
            + "T100001:FISH & CHIPS:2.50", response.toString());
    }
}
