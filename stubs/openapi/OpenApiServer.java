/*
 * Stand-in for the OpenAPI server, which can't be had here: not the real service. It answers every
 * GET and POST with text/plain: the method on the first line, then a name=value line for each
 * parameter received (query, then form body, URL-decoded), in the order received.
 * Run alone: java stubs/openapi/OpenApiServer.java PORT (0 for a free port).
 */
package openapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class OpenApiServer {

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", OpenApiServer::echo);
		server.start();
		return server;
	}

	private static void echo(HttpExchange exchange) throws IOException {
		StringBuilder reply = new StringBuilder(exchange.getRequestMethod()).append('\n');
		appendPairs(reply, exchange.getRequestURI().getRawQuery());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		appendPairs(reply, body.toString("UTF-8"));
		byte[] bytes = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void appendPairs(StringBuilder reply, String encoded) throws IOException {
		if (encoded == null) {
			return;
		}
		for (String pair : encoded.split("&")) {
			if (!pair.isEmpty()) {
				reply.append(URLDecoder.decode(pair, "UTF-8")).append('\n');
			}
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("OpenApiServer on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
