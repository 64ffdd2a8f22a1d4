/*
 * Sends bug reports to the product's error-report URL, which is passed to the AbstractHttpService
 * superclass. createBugReportRequest builds each report from the current registration key, the
 * release data, the MachineInformation instance and the caller's message and notifications.
 * Utils.marshalXML turns the report into XML, and the client from getLicenseServerClient posts it.
 * The asynchronous variant runs the same synchronous send on a new thread and drops its result.
 */
package com.velbelix.licenseclient.bugreport;

import com.velbelix.licenseclient.AbstractHttpService;
import com.velbelix.licenseclient.LicenseServerClient;
import com.velbelix.licenseclient.MachineInformation;
import com.velbelix.licenseclient.ProductInformation;
import com.velbelix.licenseclient.RuntimeLicenseInformation;
import com.velbelix.licenseclient.SimpleLicenseServerResponse;
import com.velbelix.licenseclient.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class BugReportSendService extends AbstractHttpService {

	private static final Logger log = Logger.getLogger(BugReportSendService.class);
	private final RuntimeLicenseInformation licenseInformation;
	private final ProductInformation productInformation;

	public BugReportSendService(ProductInformation productInformation,
			RuntimeLicenseInformation licenseInformation) {
		super(productInformation.getErrorReportUrl());
		this.licenseInformation = licenseInformation;
		this.productInformation = productInformation;
	}

	/**
	 * Returns true only when the server answers with status 200. Any other status logs the
	 * response content as a warning and returns false. The notifications are first copied into a
	 * new ArrayList, so the request does not share the caller's collection. A null collection
	 * makes that copy throw.
	 */
	public boolean sendBugReportSynchronous(String userMessage,
			Collection<String> exceptionNotifications) {
		BugReportRequest request = createBugReportRequest(userMessage, new ArrayList<String>(
				exceptionNotifications));
		String xml = Utils.marshalXML(BugReportRequest.class, request);
		LicenseServerClient client = getLicenseServerClient();
		SimpleLicenseServerResponse response = client.makeRequest(xml);
		if (response.statusCode != 200) {
			String message = "Bug-Report could not be sent! " + response.content;
			log.warn(message);
			return false;
		}
		return true;
	}

	/**
	 * Starts a new thread on each call and returns immediately. The boolean result, and any
	 * exception thrown by the send, stay on that thread. The collection is copied only when the
	 * thread runs, so changes the caller makes before then end up in the report.
	 */
	public void sendBugReportAsynchronous(final String userMessage,
			final Collection<String> exceptionNotifications) {
		Runnable job = new Runnable() {

			@Override
			public void run() {
				sendBugReportSynchronous(userMessage, exceptionNotifications);
			}
		};
		new Thread(job).start();
	}

	/**
	 * Package-private and free of network access. It reads the registration key and the release
	 * data on every call, so each report reflects the license and product state at that moment.
	 */
	BugReportRequest createBugReportRequest(String userMessage, List<String> exceptionNotifications) {
		String registrationKey = licenseInformation.getRegistrationKeyUuid();
		String releaseVersion = productInformation.getReleaseVersion();
		Date releaseDate = productInformation.getReleaseVersionDate();
		MachineInformation machineInfo = MachineInformation.getInstance();
		return new BugReportRequest(registrationKey, releaseVersion, releaseDate,
				machineInfo, userMessage, exceptionNotifications);
	}

}
