/*
 * Stand-in for the vendor's servers, for trying the library on this machine. Not the vendor's code.
 *
 * - POST /check_activation stands in for the vendor's licence server and always refuses: it reads
 *   registrationKeyUuid from the posted ActivationCheckInformationRequest XML and answers 403 with
 *   a short text naming that key. It never answers 200 and makes no key.
 * - POST /error_report/... replaces the vendor's error-report server: it reads the posted
 *   BugReportRequest XML, prints what it holds and answers 200 with the number of reports
 *   received so far; a body that is no BugReportRequest gets 400.
 *
 * Start: java stubs/VendorServerStub.java   (listens on localhost port 8000)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VendorServerStub {

	private static final AtomicInteger reportsReceived = new AtomicInteger();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8000), 0);
		server.createContext("/check_activation", VendorServerStub::checkActivation);
		server.createContext("/error_report/", VendorServerStub::errorReport);
		server.start();
		System.out.println("Vendor server stub listening on http://localhost:8000");
	}

	private static void checkActivation(HttpExchange exchange) throws IOException {
		Element request = readXml(exchange);
		if (request == null || !request.getTagName().equals("activationCheckInformationRequest")) {
			answer(exchange, 400, "No activation check request");
			return;
		}
		String key = text(request, "registrationKeyUuid");
		System.out.println("Activation check for key " + key + ": refused");
		answer(exchange, 403, "Activation key " + key + " is not known to the licence server stand-in");
	}

	private static void errorReport(HttpExchange exchange) throws IOException {
		Element report = readXml(exchange);
		if (report == null || !report.getTagName().equals("bugReportRequest")) {
			answer(exchange, 400, "No bug report");
			return;
		}
		int count = reportsReceived.incrementAndGet();
		System.out.println("Bug report " + count + " to " + exchange.getRequestURI().getPath());
		System.out.println("  registration uuid: " + text(report, "registrationKeyUuid"));
		System.out.println("  release version:   " + text(report, "releaseVersion"));
		System.out.println("  user message:      " + text(report, "userMessage"));
		NodeList notifications = report.getElementsByTagName("bugNotification");
		for (int i = 0; i < notifications.getLength(); i++) {
			System.out.println("  notification:      " + notifications.item(i).getTextContent());
		}
		answer(exchange, 200, String.valueOf(count));
	}

	private static Element readXml(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (!exchange.getRequestMethod().equals("POST")) {
			return null;
		}
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(Element element, String tagName) {
		NodeList nodes = element.getElementsByTagName(tagName);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
