/*
 * Builds Commands that POST a form to the purchase server and turn the reply into a typed result.
 * Each command holds alternating field names and values, with the action as the first pair.
 * execute sends the form, reads the trimmed reply and maps it by action. The address is read from
 * a resource string at send time, and only the path of the url given to getInstance is used. host
 * appears only in error messages.
 */
package com.lordarex.command;

import android.content.Context;

import com.pelviza.game.arcade.launched.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Makes the commands sent to the purchase server. Whatever host name a caller gives, the server is
 * reached at the address of the setting R.string.purchase_server_host.
 */
public final class CommandFactory {
	private final String host;
	private final String path;
	private final String method;

	private CommandFactory(String host, String url, String method) {
		this.host = host;
		// Only the path is kept; the url's scheme, host and port are dropped.
		this.path = URI.create(url).getPath();
		this.method = method;
	}

	public static CommandFactory getInstance(String host, String url, String method) {
		return new CommandFactory(host, url, method);
	}

	/** Answers Boolean.TRUE when the server is reachable. */
	public Command newTestCommand(Context context) {
		return new ServerCommand(context, "action", "test");
	}

	/** Answers a new nonce (Long) from the server. */
	public Command newGetNonceCommand(Context context) {
		return new ServerCommand(context, "action", "generateNonce");
	}

	/** Answers the SignedPurchase with the server's verdict. */
	public Command createVerifyPurchaseCommand(Context context, String signedData, String signature) {
		return new ServerCommand(context, "action", "verifyPurchase", "signedData", signedData, "signature", signature);
	}

	public Command createRemoveNonceCommand(Context context, long nonce) {
		return new ServerCommand(context, "action", "removeNonce", "nonce", String.valueOf(nonce));
	}

	private final class ServerCommand implements Command {
		private final Context context;
		private final String[] fields;

		/**
		 * Fields alternate name and value. execute reads the action at index 1, and for
		 * verifyPurchase the two values at 3 and 5.
		 */
		ServerCommand(Context context, String... fields) {
			this.context = context;
			this.fields = fields;
		}

		@Override
		public Object execute() throws CommandException {
			String action = fields[1];
			String reply = send();
			if ("test".equals(action)) {
				// Any trimmed reply other than exactly "OK" gives FALSE.
				return Boolean.valueOf("OK".equals(reply));
			} else if ("generateNonce".equals(action)) {
				try {
					// A reply of "12345" gives 12345L; a reply that is not a number becomes a
					// CommandException.
					return Long.valueOf(reply);
				} catch (NumberFormatException e) {
					throw new CommandException("no nonce in answer: " + reply);
				}
			} else if ("verifyPurchase".equals(action)) {
				// The verdict is true only for the reply "VERIFIED".
				return new SignedPurchase(fields[3], fields[5], "VERIFIED".equals(reply));
			}
			// removeNonce and any other action get the raw reply text.
			return reply;
		}

		private String send() throws CommandException {
			String address = context.getString(R.string.purchase_server_host);
			try {
				StringBuilder form = new StringBuilder();
				// Pairs with a null value are skipped, and the values are URL-encoded as UTF-8.
				// This gives e.g. action=removeNonce&nonce=42.
				for (int i = 0; i < fields.length; i += 2) {
					if (fields[i + 1] != null) {
						form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
					}
				}
				// The address comes from the resource; the caller's host is not used to connect.
				HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + path).openConnection();
				// Both timeouts are 10 s, so a silent server ends in an IOException and then a
				// CommandException.
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				connection.setRequestMethod(method);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
				// A status other than 200 is an error naming both the caller's host and the
				// address actually used.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new CommandException(String.format("%s (%s) answered %d", host, address, connection.getResponseCode()));
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Reads until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				return bytes.toString("UTF-8").trim();
			} catch (java.io.IOException e) {
				// Every I/O failure, timeouts included, becomes a CommandException carrying both
				// names.
				throw new CommandException(String.format("%s (%s): %s", host, address, e));
			}
		}
	}
}
