/*
 * Tests sending bug reports to a local TestServer whose URL is the product's error-report URL. The
 * report arrives as BugReportRequest XML carrying the registration UUID, release data, machine
 * information, the user's message and the notifications. A 200 answer means success and other
 * statuses mean failure.
 */
package com.velbelix.licenseclient.bugreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbelix.licenseclient.MachineInformation;
import com.velbelix.licenseclient.RuntimeLicenseInformation;
import com.velbelix.licenseclient.TestProduct;
import com.velbelix.licenseclient.TestServer;
import com.velbelix.licenseclient.Utils;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BugReportSendServiceTest {

	@TempDir
	Path folder;

	private TestServer server;
	private BugReportSendService service;

	@BeforeEach
	void startServer() throws Exception {
		server = new TestServer();
		// The service is given the shared runtime licence information, so the UUID expected in the
		// report is read from that same instance.
		service = new BugReportSendService(new TestProduct(folder, server.url("/error_report/opensphere")), RuntimeLicenseInformation.getInstance());
	}

	@AfterEach
	void stopServer() {
		server.close();
	}

	@Test
	void reportIsPostedAsBugReportXmlAndAcceptedOn200() throws Exception {
		assertTrue(service.sendBugReportSynchronous("it crashed", Arrays.asList("first", "second")));

		TestServer.Request request = server.nextRequest();
		assertEquals("/error_report/opensphere", request.uri().getPath());
		BugReportRequest report = Utils.unmarshalXml(BugReportRequest.class, request.body());
		assertEquals(RuntimeLicenseInformation.getInstance().getRegistrationKeyUuid(), report.getRegistrationKeyUuid());
		assertEquals("3.2", report.getReleaseVersion());
		// The release date is compared as midnight of that day in the default time zone, the form
		// createDateFromISOString gives.
		assertEquals(Utils.createDateFromISOString("2012-01-31"), report.getReleaseVersionDate());
		assertEquals(MachineInformation.getInstance().getOsName(), report.getMachineInformation().getOsName());
		assertEquals("it crashed", report.getUserMessage());
		assertEquals(Arrays.asList("first", "second"), report.getBugNotifications());
	}

	@Test
	void otherStatusGivesFalse() {
		server.status = 500;

		// Status 500 counts as failure even when there are no notifications to send.
		assertFalse(service.sendBugReportSynchronous("it crashed", Collections.<String>emptyList()));
	}

	@Test
	void asynchronousReportIsSentOnAnotherThread() throws Exception {
		service.sendBugReportAsynchronous("later", Collections.singletonList("note"));

		// nextRequest waits up to ten seconds, which gives the sending thread time to post.
		TestServer.Request request = server.nextRequest();
		assertNotNull(request);
		assertEquals("later", Utils.unmarshalXml(BugReportRequest.class, request.body()).getUserMessage());
	}
}
