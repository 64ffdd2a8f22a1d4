/*
 * Tests the HTTP client against a local TestServer. The request is POSTed as UTF-8 XML to the
 * URL's path, status and body come back as they are, and failures become status 400 with an
 * unreachable message. With a proxy set, the local server acts as the proxy: it sees the absolute
 * target URL and, after a 407 challenge, the Proxy-Authorization header for Basic or NTLM.
 */
package com.velbelix.licenseclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LicenseServerClientTest {

	private TestServer server;

	@BeforeEach
	void startServer() throws Exception {
		// A new server for each test keeps queued requests and set answers from leaking into other
		// tests.
		server = new TestServer();
	}

	@AfterEach
	void stopServer() {
		server.close();
	}

	@Test
	void postsXmlToTheUrlsPathAndGivesStatusAndBody() throws Exception {
		server.status = 201;
		server.answer = "<answer/>";

		SimpleLicenseServerResponse response = new LicenseServerClient(server.url("/check_activation")).makeRequest("<request/>");

		assertEquals(201, response.statusCode);
		assertEquals("<answer/>", response.content);
		TestServer.Request request = server.nextRequest();
		assertEquals("POST", request.method());
		assertEquals("/check_activation", request.uri().toString());
		assertEquals("text/xml; charset=UTF-8", request.headers().getFirst("Content-Type"));
		assertEquals("<request/>", request.body());
	}

	@Test
	void responseWithoutBodyGivesEmptyContent() {
		// With no answer text set, the server sends no body, and the client gives empty content
		// rather than null.
		server.status = 204;

		SimpleLicenseServerResponse response = new LicenseServerClient(server.url("/x")).makeRequest("<request/>");

		assertEquals(204, response.statusCode);
		assertEquals("", response.content);
	}

	@Test
	void unreachableServerOrBadUrlGives400() throws Exception {
		int freePort;
		// Binding port 0 and then closing the socket yields a port that most likely has no
		// listener, so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			freePort = socket.getLocalPort();
		}
		String unreachable = "http://localhost:" + freePort + "/check_activation";

		SimpleLicenseServerResponse response = new LicenseServerClient(unreachable).makeRequest("<request/>");
		assertEquals(400, response.statusCode);
		assertEquals("Activation server " + unreachable + " unreachable", response.content);

		// Text that is not a URL gets the same 400 answer, with the text itself in the message.
		response = new LicenseServerClient("no url").makeRequest("<request/>");
		assertEquals(400, response.statusCode);
		assertEquals("Activation server no url unreachable", response.content);
	}

	private HttpProxy proxy(String scheme) {
		HttpProxy proxy = new HttpProxy();
		proxy.setProxyHost("localhost");
		// The test server serves as the proxy, so requests for any host arrive at it.
		proxy.setProxyPort(server.port());
		proxy.setAuthenticationScheme(scheme);
		return proxy;
	}

	@Test
	void requestGoesThroughTheProxyWithBasicCredentials() throws Exception {
		server.proxyChallenge = "Basic realm=\"proxy\"";
		HttpProxy proxy = proxy(HttpProxy.AUTH_SCHEME_BASIC);
		proxy.setProxyUser("user");
		proxy.setProxyPassword("secret");

		// The .invalid host is never contacted, because the request goes to the proxy, which
		// answers 200 itself.
		SimpleLicenseServerResponse response = new LicenseServerClient("http://licence.invalid:8000/check_activation", proxy).makeRequest("<request/>");

		assertEquals(200, response.statusCode);
		// Two requests reach the proxy: the first has no credentials and gets 407, and the second
		// carries the Basic header checked below.
		assertEquals("http://licence.invalid:8000/check_activation", server.nextRequest().uri().toString());
		String credentials = Base64.getEncoder().encodeToString("user:secret".getBytes(StandardCharsets.UTF_8));
		assertEquals("Basic " + credentials, server.nextRequest().headers().getFirst("Proxy-Authorization"));
	}

	@Test
	void ntlmProxyGetsAnNtlmHandshake() throws Exception {
		server.proxyChallenge = "NTLM";
		HttpProxy proxy = proxy(HttpProxy.AUTH_SCHEME_NTLM);
		proxy.setProxyUser("user");
		proxy.setProxyPassword("secret");
		proxy.setHost("workstation");
		proxy.setDomain("domain");

		new LicenseServerClient("http://licence.invalid/check_activation", proxy).makeRequest("<request/>");

		// This first request is the unauthenticated one that draws the challenge; the NTLM header
		// is on a later one.
		server.nextRequest();
		assertTrue(server.nextRequest().headers().getFirst("Proxy-Authorization").startsWith("NTLM "));
	}

	@Test
	void proxyWithoutAuthenticationSendsNoCredentials() throws Exception {
		new LicenseServerClient("http://licence.invalid/check_activation", proxy(HttpProxy.AUTH_SCHEME_NONE)).makeRequest("<request/>");

		assertNull(server.nextRequest().headers().getFirst("Proxy-Authorization"));
	}

	@Test
	void proxySchemeDecidesWhichCredentialsMayBeSet() {
		HttpProxy none = new HttpProxy();
		// With no authentication scheme set, neither user nor password can be set.
		assertThrows(IllegalStateException.class, () -> none.setProxyUser("user"));
		assertThrows(IllegalStateException.class, () -> none.setProxyPassword("secret"));

		HttpProxy basic = new HttpProxy();
		basic.setAuthenticationScheme(HttpProxy.AUTH_SCHEME_BASIC);
		basic.setProxyUser("user");
		// Host and domain belong to NTLM only, so a Basic proxy refuses them.
		assertThrows(IllegalStateException.class, () -> basic.setHost("workstation"));
		assertThrows(IllegalStateException.class, () -> basic.setDomain("domain"));
	}

	@Test
	void proxySettingsSurviveAnXmlRoundTrip() {
		HttpProxy ntlm = proxy(HttpProxy.AUTH_SCHEME_NTLM);
		ntlm.setProxyUser("user");
		ntlm.setDomain("domain");

		// After a marshal to XML and back, the proxy keeps its port, scheme, user and domain.
		HttpProxy read = Utils.unmarshalXml(HttpProxy.class, Utils.marshalXML(HttpProxy.class, ntlm));
		assertEquals(server.port(), read.getProxyPort());
		assertEquals(HttpProxy.AUTH_SCHEME_NTLM, read.getAuthenticationScheme());
		assertEquals("user", read.getProxyUser());
		assertEquals("domain", read.getDomain());
	}
}
