package com.velbelix.licenseclient;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An HTTP server on localhost that keeps each request and answers with the status and text set.
 * With a proxy challenge set, a request without Proxy-Authorization gets 407 and that challenge.
 */
public class TestServer implements AutoCloseable {

	public record Request(String method, URI uri, Headers headers, String body) {
	}

	private final HttpServer server;
	public final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
	public volatile int status = 200;
	public volatile String answer = "";
	public volatile String proxyChallenge;

	public TestServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Headers headers = exchange.getRequestHeaders();
		requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI(), headers, body));
		if (proxyChallenge != null && !headers.containsKey("Proxy-Authorization")) {
			exchange.getResponseHeaders().set("Proxy-Authenticate", proxyChallenge);
			exchange.sendResponseHeaders(407, -1);
		} else if (answer.isEmpty()) {
			exchange.sendResponseHeaders(status, -1);
		} else {
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
		}
		exchange.close();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url(String path) {
		return "http://localhost:" + port() + path;
	}

	/** The next request received, waiting up to ten seconds; null when none came. */
	public Request nextRequest() throws InterruptedException {
		return requests.poll(10, TimeUnit.SECONDS);
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
