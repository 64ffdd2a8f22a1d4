/*
 * Holds the customer's HTTP proxy settings for XML storage: host, port, authentication scheme,
 * user and password, plus an NTLM host and domain. The setters for the credential fields check the
 * current scheme, so the scheme must be set before them. FIELD access lets JAXB fill the fields
 * directly, without these setter checks.
 */
package com.velbelix.licenseclient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * POJO for storing parameters about the customer http proxy
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class HttpProxy {

    /**
     * Schemes are compared with case-sensitive equals. For example, "basic" in lower case passes
     * the user and password checks but fails the NTLM check.
     */
    public static final String AUTH_SCHEME_NONE = "None";
    public static final String AUTH_SCHEME_BASIC = "Basic";
    public static final String AUTH_SCHEME_NTLM = "NTLM";

    /**
     * These defaults apply to new objects and to elements that are missing from unmarshalled XML.
     */
    @XmlElement
    private String proxyHost = "localhost";
    @XmlElement
    private int proxyPort = 80;
    @XmlElement
    private String authenticationScheme = AUTH_SCHEME_NONE;

    //"Basic" or "NTLM" authentication allows to configure user/password
    @XmlElement
    private String proxyUser = "";
    @XmlElement
    private String proxyPassword = "";
    
    //"NTLM" authentication allows to configure domain and host
    @XmlElement
    private String host;
    @XmlElement
    private String domain;

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    /**
     * A non-null user is rejected while the scheme is None, and null is always accepted. On a new
     * object setProxyUser("u") throws until setAuthenticationScheme(AUTH_SCHEME_BASIC) has been
     * called.
     */
    public void setProxyUser(String proxyUser) {
        if (proxyUser != null && authenticationScheme.equals(AUTH_SCHEME_NONE)) {
            throw new IllegalStateException("The proxy user can be set only if the authentication scheme is " + AUTH_SCHEME_BASIC + " or " + AUTH_SCHEME_NTLM);
        }
        this.proxyUser = proxyUser;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    /**
     * Follows the same rule as setProxyUser, applied to the password.
     */
    public void setProxyPassword(String proxyPassword) {
        if (proxyPassword != null && authenticationScheme.equals(AUTH_SCHEME_NONE)) {
            throw new IllegalStateException("The proxy password can be set only if the authentication scheme is " + AUTH_SCHEME_BASIC + " or " + AUTH_SCHEME_NTLM);
        }
        this.proxyPassword = proxyPassword;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getAuthenticationScheme() {
        return authenticationScheme;
    }

    /**
     * Changing the scheme does not clear a user, password, host or domain that is already set.
     */
    public void setAuthenticationScheme(String authenticationScheme) {
        this.authenticationScheme = authenticationScheme;
    }

    public String getHost() {
        return host;
    }

    /**
     * A non-null host is accepted only under NTLM. Under Basic, setHost("h") throws
     * IllegalStateException.
     */
    public void setHost(String host) {
        if (host != null && !authenticationScheme.equals(AUTH_SCHEME_NTLM)) {
            throw new IllegalStateException("The host can be set only if the authentication scheme is " + AUTH_SCHEME_NTLM);
        }
        this.host = host;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Follows the same NTLM-only rule as setHost.
     */
    public void setDomain(String domain) {
        if (domain != null && !authenticationScheme.equals(AUTH_SCHEME_NTLM)) {
            throw new IllegalStateException("The domain can be set only if the authentication scheme is " + AUTH_SCHEME_NTLM);
        }
        this.domain = domain;
    }

}
