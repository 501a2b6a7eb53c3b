/*
 * Stand-in for the game's purchase server (the host com.lordarex.command talks to, path
 * /inAppPurchaseServices/secure), served on this machine at the address of the game's setting
 * purchase_server_host. It answers the form POSTs the client sends (field "action"):
 *   test            -> "OK" (connectivity test)
 *   generateNonce   -> a new non-zero nonce, kept until used or removed
 *   removeNonce     -> drops the nonce in field "nonce"
 *   verifyPurchase  -> "VERIFIED" only when test code set the Market stand-in to paid, the
 *                      signature (field "signature") of "signedData" is the Market's and its nonce
 *                      was issued here; otherwise "UNAUTHORIZED".
 */
package stubs.purchase;

import com.android.vending.billing.MarketBillingStandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PurchaseServer implements HttpHandler {
	private static HttpServer server;
	private static volatile boolean down;

	private final SecureRandom random = new SecureRandom();
	private final Set<Long> nonces = new HashSet<Long>();

	/** Starts the server at "host:port" unless it already runs. */
	public static synchronized void start(String hostAndPort) throws Exception {
		if (server == null) {
			int colon = hostAndPort.lastIndexOf(':');
			server = HttpServer.create(new InetSocketAddress(hostAndPort.substring(0, colon),
					Integer.parseInt(hostAndPort.substring(colon + 1))), 0);
			server.createContext("/inAppPurchaseServices/secure", new PurchaseServer());
			server.start();
		}
	}

	/** For tests: while down, the server drops every connection unanswered. */
	public static void setDown(boolean value) {
		down = value;
	}

	@Override
	public void handle(HttpExchange exchange) {
		if (down) {
			exchange.close();
			return;
		}
		try {
			Map<String, String> form = readForm(exchange.getRequestBody());
			String action = form.get("action");
			String reply;
			int status = 200;
			if ("test".equals(action)) {
				reply = "OK";
			} else if ("generateNonce".equals(action)) {
				long nonce;
				synchronized (nonces) {
					do {
						nonce = random.nextLong();
					} while (nonce == 0 || !nonces.add(nonce));
				}
				reply = Long.toString(nonce);
			} else if ("removeNonce".equals(action)) {
				synchronized (nonces) {
					nonces.remove(Long.valueOf(form.get("nonce")));
				}
				reply = "OK";
			} else if ("verifyPurchase".equals(action)) {
				reply = verify(form.get("signedData"), form.get("signature")) ? "VERIFIED" : "UNAUTHORIZED";
			} else {
				status = 400;
				reply = "unknown action";
			}
			byte[] body = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			exchange.close();
		}
	}

	private boolean verify(String signedData, String signature) {
		if (!MarketBillingStandIn.isPaid() || signedData == null || signature == null) {
			return false;
		}
		try {
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(MarketBillingStandIn.publicKey());
			check.update(signedData.getBytes("UTF-8"));
			if (!check.verify(Base64.getDecoder().decode(signature))) {
				return false;
			}
			synchronized (nonces) {
				return nonces.remove(new JSONObject(signedData).getLong("nonce"));
			}
		} catch (Exception e) {
			return false;
		}
	}

	private static Map<String, String> readForm(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
