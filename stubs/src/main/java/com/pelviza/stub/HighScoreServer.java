// Stand-in for the game's high-score server (the real one can't be had here). Listens on loopback,
// keeps every score posted to /scores (form fields name, score) and answers the best 50, best first,
// one "score<TAB>name" line each.
package com.pelviza.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HighScoreServer implements HttpHandler {

	private final HttpServer server;
	private final List<Object[]> scores = new ArrayList<Object[]>();

	/** Port 0 takes a free port; see getPort. */
	public HighScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/scores", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		StringBuilder answer = new StringBuilder();
		synchronized (scores) {
			if ("POST".equals(exchange.getRequestMethod())) {
				String name = "";
				int score = 0;
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				for (String pair : body.split("&")) {
					int eq = pair.indexOf('=');
					if (eq < 0) {
						continue;
					}
					String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
					if (pair.startsWith("name=")) {
						// a name keeps to its one line of the answer
						name = value.replaceAll("[\\t\\r\\n]", " ");
					} else if (pair.startsWith("score=")) {
						score = Integer.parseInt(value.trim());
					}
				}
				scores.add(new Object[] { score, name });
				scores.sort((a, b) -> (Integer) b[0] - (Integer) a[0]);
			}
			for (int i = 0; i < scores.size() && i < 50; i++) {
				answer.append(scores.get(i)[0]).append('\t').append(scores.get(i)[1]).append('\n');
			}
		}
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}
}
