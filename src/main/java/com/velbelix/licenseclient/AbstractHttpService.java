package com.velbelix.licenseclient;

/**
 * Abstract class that creates a HTTP delegate {@link LicenseServerClient} based on a server url string.
 * Subclasses can set their own delegate for unit testing here.
 */
public abstract class AbstractHttpService {

    /**
     * Delegate that all server calls go through; setLicenseServerClient replaces it, so a test can
     * install a stub after construction.
     */
    private LicenseServerClient client;


    /**
     * initializes the default HTTP delegate
     *
     * @param licenseServerUrl - protocol://host:port/path
     */
    public AbstractHttpService(String licenseServerUrl) {
        client = new LicenseServerClient(licenseServerUrl);
    }

    /**
     * sets a custom licenseServerClient
     *
     * @param licenseServerClient
     */
    public void setLicenseServerClient(LicenseServerClient licenseServerClient) {
        client = licenseServerClient;
    }

    /**
     * get the HTTP delegate
     *
     * @return
     */
    public LicenseServerClient getLicenseServerClient() {
        return client;
    }
}
