/*
 * Stand-in for the mobile payment server that the payment library (001_com) talks to:
 * service prices, prepare, the panel page, the verification poll and the test MO page, on
 * loopback (127.0.0.1). Written from the library's requests and parsers. Replies are computed
 * from the request and the merchants, services and countries registered here, and signed as the
 * library checks them (X-PAYMO-RESPONSE-SIGNATURE = md5 hex of the body followed by the
 * merchant's api key). It answers unpaid: a transaction whose purchase SMS arrived ends Timeout
 * unless test code has called setPaid(true).
 */
package stubs.payment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class PaymentServer {

    /** The port the library's default server url names. */
    public static final int DEFAULT_PORT = 8303;

    /** Countries served: currency, its decimal places, units per US dollar, sales tax in percent, symbol side. */
    private static final Object[][] COUNTRIES = {
        {"us", "USD", 2, "1", 0, "l"},
        {"gb", "GBP", 2, "0.80", 20, "l"},
        {"de", "EUR", 2, "0.92", 19, "r"},
        {"jp", "JPY", 0, "150", 10, "l"},
    };

    private final HttpServer server;
    private final Map<String, String> apiKeys = new HashMap<String, String>();
    private final Map<String, Service> services = new LinkedHashMap<String, Service>();
    private final Map<String, Trx> transactions = new HashMap<String, Trx>();
    private final Deque<String[]> outbox = new ArrayDeque<String[]>();
    private int nextTrx = 1;
    private int pollSeconds = 1;
    private boolean paid;

    /** Listens on 127.0.0.1 at the given port (0 picks a free one). */
    public PaymentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addMerchant(String merchantId, String apiKey) {
        apiKeys.put(merchantId, apiKey);
    }

    /** A service of a merchant, sold at the given prices in minor units of its reference currency. */
    public synchronized void addService(String merchantId, String serviceId, String name, String shortCode,
            String referenceCurrency, long... referencePrices) {
        services.put(serviceId, new Service(merchantId, serviceId, name, shortCode, referenceCurrency, referencePrices));
    }

    /** Whether purchases get paid; only test code may set it. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Seconds the library is told to wait between verification polls. */
    public synchronized void setPollSeconds(int seconds) {
        pollSeconds = seconds;
    }

    /** The oldest SMS this server sent to a handset and that was not yet taken: sender, recipient, text. */
    public synchronized String[] takeMt() {
        return outbox.poll();
    }

    /** An SMS from a handset to one of the short codes; returns the id of the transaction it pays, or null. */
    public synchronized String receiveMo(String shortCode, String from, String text) {
        for (Trx trx : transactions.values()) {
            if (trx.state.equals("NOTSTARTED") && trx.shortCode.equals(shortCode) && trx.moText.equals(text)) {
                trx.state = "INPROGRESS";
                outbox.add(new String[] {shortCode, from,
                    "Thank you. Your payment " + trx.id + " for " + trx.description + " is being processed."});
                return trx.id;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String[] reply; // body, signing key, content type
        synchronized (this) {
            if (path.equals("/billing/request") && "service-prices".equals(query.get("action"))) {
                reply = prices(query);
            } else if (path.equals("/billing/request") && "prepare".equals(query.get("action"))) {
                reply = prepare(query);
            } else if (path.equals("/billing/verify")) {
                reply = verify(query.get("trx-id"));
            } else if (path.equals("/mo/test")) {
                String trxId = receiveMo(query.get("da"), query.get("oa"), query.get("msg"));
                reply = new String[] {trxId == null ? "NO MATCHING TRANSACTION\n" : "OK " + trxId + "\n", null, "text/plain"};
            } else if (path.equals("/general_panel")) {
                reply = new String[] {panelPage(), null, "text/html"};
            } else {
                reply = null;
            }
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", reply[2] + "; charset=UTF-8");
        if (reply[1] != null) {
            exchange.getResponseHeaders().add("X-PAYMO-RESPONSE-SIGNATURE", md5Hex(reply[0] + reply[1]));
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Checks the request's sig; returns the merchant's key, or null when the merchant is unknown. */
    private String checkedKey(Map<String, String> query, Xml xml) {
        String key = apiKeys.get(query.get("merchant-id"));
        if (key == null) {
            xml.result(4, "unknown merchant");
            return null;
        }
        StringBuilder signable = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(query).entrySet()) {
            if (!e.getKey().equals("sig") && e.getValue().trim().length() > 0) {
                signable.append(e.getKey()).append(e.getValue());
            }
        }
        if (!md5Hex(signable + key).equals(query.get("sig"))) {
            xml.result(28, "invalid request signature");
            xml.dialog("Error", "The payment request could not be verified.");
        }
        return key;
    }

    private String[] prices(Map<String, String> query) {
        Xml xml = new Xml("service-prices");
        String key = checkedKey(query, xml);
        Service service = services.get(query.get("service-id"));
        String country = query.get("country") == null ? "" : query.get("country").toLowerCase();
        if (key != null && !xml.failed()) {
            if (service == null || !service.merchantId.equals(query.get("merchant-id"))) {
                xml.result(4, "unknown service");
            } else if (country.length() > 0 && country(country) == null) {
                xml.result(5, "country not supported");
            } else {
                xml.result(0, "OK");
                xml.open("service", "id", service.id, "name", service.name, "reference-currency", service.referenceCurrency);
                for (Object[] c : COUNTRIES) {
                    if (country.length() == 0 || c[0].equals(country)) {
                        for (long reference : service.referencePrices) {
                            Price p = price(service, c, reference);
                            xml.empty("pricing", "country", (String) c[0], "currency", (String) c[1],
                                "currency-decimal-places", String.valueOf(c[2]),
                                "currency-symbol", java.util.Currency.getInstance((String) c[1]).getSymbol(java.util.Locale.US),
                                "currency-symbol-orientation", (String) c[5], "exchange", p.exchange.toPlainString(),
                                "number-billed-messages", "1", "amount", p.inc.toPlainString(),
                                "price-inc-salestax", p.inc.toPlainString(), "price-ex-salestax", p.ex.toPlainString(),
                                "reference-amount", String.valueOf(reference),
                                "reference-price-inc-salestax", String.valueOf(reference),
                                "reference-price-ex-salestax", p.referenceEx.toPlainString(), "status", "active");
                        }
                    }
                }
                xml.close("service");
            }
        }
        return new String[] {xml.toString(), key, "text/xml"};
    }

    private String[] prepare(Map<String, String> query) {
        Xml xml = new Xml("billing-response");
        String key = checkedKey(query, xml);
        Service service = services.get(query.get("service-id"));
        Object[] country = country(query.get("country") == null ? "" : query.get("country").toLowerCase());
        if (key != null && !xml.failed()) {
            if (service == null || !service.merchantId.equals(query.get("merchant-id"))) {
                xml.result(4, "unknown service");
                xml.dialog("Error", "This item cannot be bought.");
            } else if (country == null) {
                xml.result(5, "country not supported");
                xml.dialog("Error", "Payments are not available in your country.");
            } else {
                String amount = query.get("price-inc-salestax");
                String currency = (String) country[1];
                if (amount == null || amount.length() == 0) {
                    amount = price(service, country, service.referencePrices[0]).inc
                        .movePointLeft((Integer) country[2]).toPlainString();
                } else if (query.get("currency") != null && query.get("currency").length() > 0) {
                    currency = query.get("currency");
                }
                String desc = query.get("desc") == null ? service.name : query.get("desc");
                Trx trx = new Trx("T" + (100000 + nextTrx++), service.shortCode, desc, amount + " " + currency);
                trx.moText = trx.id + ":" + service.id.toUpperCase() + ":" + amount;
                trx.key = key;
                transactions.put(trx.id, trx);
                String verifyUrl = getUrl() + "/billing/verify?trx-id=" + trx.id;
                xml.result(0, "OK");
                xml.text("action", "prepare");
                xml.text("trx-id", trx.id);
                xml.text("price", amount, "currency", currency, "symbol", currency);
                xml.text("mo-message", trx.moText, "short-code", service.shortCode);
                xml.empty("verify-info", "url", verifyUrl, "time-between-retry", String.valueOf(pollSeconds), "error-count", "3");
                xml.empty("client-action", "seq", "1", "type", "WAIT_FOR_MT", "target", service.shortCode);
                xml.text("behavior", "false", "name", "skip-final-page");
                xml.text("behavior", "2", "name", "sms-retry-count");
                xml.text("behavior", "1000", "name", "sms-retry-delay");
                xml.text("api-url", verifyUrl, "type", "client-progress");
                xml.message("HEADER_CONFIRM_PAYMENT", "Confirm Payment");
                xml.message("PURCHASE_MESSAGE", "Do you want to buy " + desc + " for " + trx.price
                    + "? It will be charged to your mobile phone bill.");
                xml.message("BUY_BUTTON_LC", "Buy");
                xml.message("CANCEL", "Cancel");
                xml.message("HEADER_BACK_DIALOG", "Payment in Progress");
                xml.message("BACK_MESSAGE", "It may take a few minutes to complete the order. Wait for order to complete?");
                xml.message("BUTTON_BACK", "Back");
                xml.message("BUTTON_WAIT", "Wait");
            }
        }
        return new String[] {xml.toString(), key, "text/xml"};
    }

    private String[] verify(String trxId) {
        Trx trx = transactions.get(trxId);
        if (trx == null) {
            return new String[] {new Xml("poll-response").result(4, "unknown transaction").toString(), null, "text/xml"};
        }
        Xml xml = new Xml("poll-response");
        String state = trx.state;
        if (state.equals("SUCCESS")) {
            xml.result(0, "Success");
            xml.message("HEADER_PAYMENT_COMPLETE", "Payment Complete");
            xml.message("RESULT_MESSAGE", "Thank you. You bought " + trx.description + " for " + trx.price + ".");
            xml.message("BUTTON_OK", "OK");
        } else if (state.equals("Timeout")) {
            xml.result(6, "payment not completed: the charge was not paid");
            xml.message("HEADER_PAYMENT_FAILED", "Payment Failed");
            xml.message("RESULT_MESSAGE", "Your payment for " + trx.description + " could not be completed. You have not been charged.");
            xml.message("BUTTON_OK", "OK");
        } else {
            xml.result(0, "OK");
            xml.message("PROGRESS_MESSAGE", state.equals("NOTSTARTED") ? "Waiting for your payment SMS..."
                : "Your payment is being confirmed...");
        }
        xml.text("client-state", state);
        xml.text("poll-interval", String.valueOf(pollSeconds));
        if (state.equals("INPROGRESS")) {
            // the operator answers the charge between two polls
            trx.state = paid ? "SUCCESS" : "Timeout";
        }
        return new String[] {xml.toString(), trx.key, "text/xml"};
    }

    private String panelPage() {
        StringBuilder page = new StringBuilder("<html><body>\n<div id=\"messages\"></div>\n");
        String[] buttons = {"buy", "Buy", "cancel", "Cancel", "ok", "OK", "back", "Back", "wait", "Wait"};
        for (int i = 0; i < buttons.length; i += 2) {
            page.append("<a id=\"").append(buttons[i]).append("\" href=\"/panel-action/").append(buttons[i])
                .append("\">").append(buttons[i + 1]).append("</a>\n");
        }
        page.append("<script>\n")
            .append("function handleMessaging(m) { var t = ''; for (var k in m) { t += '<p>' + m[k] + '</p>'; }")
            .append(" document.getElementById('messages').innerHTML = t; }\n")
            .append("function setBuyButtonEnabled(on) { document.getElementById('buy').style.display = on ? '' : 'none'; }\n")
            .append("function setMessagingType(type) { document.body.className = type; }\n")
            .append("function handleResizeRequest() { resizer.reportDimensions('' + document.body.scrollWidth,")
            .append(" '' + document.body.scrollHeight); }\n")
            .append("</script>\n</body></html>\n");
        return page.toString();
    }

    private static Object[] country(String code) {
        for (Object[] c : COUNTRIES) {
            if (c[0].equals(code)) {
                return c;
            }
        }
        return null;
    }

    private Price price(Service service, Object[] country, long reference) {
        Object[] ref = null;
        for (Object[] c : COUNTRIES) {
            if (c[1].equals(service.referenceCurrency)) {
                ref = c;
            }
        }
        Price p = new Price();
        p.exchange = new BigDecimal((String) country[3]).divide(new BigDecimal((String) ref[3]), 4, RoundingMode.HALF_UP);
        BigDecimal major = BigDecimal.valueOf(reference).movePointLeft((Integer) ref[2]);
        p.inc = major.multiply(p.exchange).setScale((Integer) country[2], RoundingMode.HALF_UP).movePointRight((Integer) country[2]);
        p.ex = exTax(p.inc, (Integer) country[4]);
        p.referenceEx = exTax(BigDecimal.valueOf(reference), (Integer) ref[4]);
        return p;
    }

    private static BigDecimal exTax(BigDecimal minor, int taxPercent) {
        return minor.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(100 + taxPercent), 0, RoundingMode.HALF_UP);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Service {
        final String merchantId, id, name, shortCode, referenceCurrency;
        final long[] referencePrices;

        Service(String merchantId, String id, String name, String shortCode, String referenceCurrency, long[] referencePrices) {
            this.merchantId = merchantId;
            this.id = id;
            this.name = name;
            this.shortCode = shortCode;
            this.referenceCurrency = referenceCurrency;
            this.referencePrices = referencePrices;
        }
    }

    private static final class Trx {
        final String id, shortCode, description, price;
        String moText, key, state = "NOTSTARTED";

        Trx(String id, String shortCode, String description, String price) {
            this.id = id;
            this.shortCode = shortCode;
            this.description = description;
            this.price = price;
        }
    }

    private static final class Price {
        BigDecimal exchange, inc, ex, referenceEx;
    }

    /** An XML reply, one element a line, ASCII only (other characters as references). */
    private static final class Xml {
        private final StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        private final String root;
        private final List<String> body = new ArrayList<String>();
        private String result;
        private int code;

        Xml(String root) {
            this.root = root;
        }

        Xml result(int code, String msg) {
            this.code = code;
            result = "<result-code>" + code + "</result-code>\n<result-msg>" + escape(msg) + "</result-msg>\n";
            return this;
        }

        boolean failed() {
            return result != null && code != 0;
        }

        void dialog(String header, String text) {
            message("DIALOG_HEADER", header);
            message("DIALOG_BODY", text);
            message("DIALOG_BUTTON1", "OK");
        }

        void message(String key, String text) {
            text("client-message", text, "key", key, "lang", "en");
        }

        void open(String name, String... attrs) {
            body.add("<" + name + attributes(attrs) + ">");
        }

        void close(String name) {
            body.add("</" + name + ">");
        }

        void empty(String name, String... attrs) {
            body.add("<" + name + attributes(attrs) + "/>");
        }

        void text(String name, String text, String... attrs) {
            body.add("<" + name + attributes(attrs) + ">" + escape(text) + "</" + name + ">");
        }

        private static String attributes(String[] attrs) {
            StringBuilder a = new StringBuilder();
            for (int i = 0; i < attrs.length; i += 2) {
                a.append(' ').append(attrs[i]).append("=\"").append(escape(attrs[i + 1])).append('"');
            }
            return a.toString();
        }

        private static String escape(String s) {
            StringBuilder e = new StringBuilder();
            for (char c : s.toCharArray()) {
                if (c == '&' || c == '<' || c == '>' || c == '"' || c > 126) {
                    e.append("&#").append((int) c).append(';');
                } else {
                    e.append(c);
                }
            }
            return e.toString();
        }

        @Override
        public String toString() {
            out.append('<').append(root).append(">\n");
            if (result != null) {
                out.append(result);
            }
            for (String line : body) {
                out.append(line).append('\n');
            }
            return out.append("</").append(root).append(">\n").toString();
        }
    }
}
