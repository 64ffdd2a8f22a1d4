package com.velbelix.licenseclient;

import java.nio.file.Path;

/**
 * The product that the tests hand in: OpenSphere, with its key files in a folder of the test's
 * and its servers at a URL on localhost.
 */
public class TestProduct extends OpenSphereProductInformation {

	/** Activation data in the key's XML form that no server signed. */
	public static final String UNSIGNED_KEY_XML = "<activationKey><productName>OpenSphere</productName>"
			+ "<registrationKeyUuid>0f8fad5b-d9cb-469f-a165-70867728950e</registrationKeyUuid>"
			+ "<expirationDate>2099-01-01T00:00:00Z</expirationDate><macAddresses><macAddressInformation>"
			+ "<macAddressHumanReadable>00-1A-2B-3C-4D-5E</macAddressHumanReadable></macAddressInformation>"
			+ "</macAddresses><signature>c2lnbmF0dXJl</signature></activationKey>";

	private final Path folder;
	private final String serverUrl;

	public TestProduct(Path folder, String serverUrl) {
		this.folder = folder;
		this.serverUrl = serverUrl;
	}

	@Override
	public String getActivationKeyFilePath() { return folder.resolve("activation.key").toString(); }

	@Override
	public String getEvaluationKeyFilePath() { return folder.resolve("eval.key").toString(); }

	@Override
	public String getLicenseServerUrl() { return serverUrl; }

	@Override
	public String getErrorReportUrl() { return serverUrl; }
}
