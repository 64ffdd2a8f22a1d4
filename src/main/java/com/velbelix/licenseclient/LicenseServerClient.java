/*
 * Sends an XML document to a license server by HTTP POST and wraps the reply's status code and
 * body in a SimpleLicenseServerResponse. makeRequest splits the configured URL into a target host
 * and a request path, builds the POST, and passes both to executeRequest. executeRequest uses an
 * injected HttpClient if one was set, otherwise a new DefaultHttpClient configured from the
 * optional proxy. makeRequest turns every failure into a response with status 400 instead of
 * throwing.
 */
package com.velbelix.licenseclient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class LicenseServerClient {
	private static final Logger log = Logger.getLogger(LicenseServerClient.class);
	
	
	/**
	 * Optional proxy, null when the one-argument constructor is used; read only when a client has
	 * to be created.
	 */
	private HttpProxy _proxy;
	/**
	 * When null, executeRequest builds a fresh client on every call, so it must be set to reuse a
	 * client.
	 */
	private HttpClient _httpClient;
	private final String _licenseServerUrl;
	
	
	public LicenseServerClient (String url){
		this(url, null);
	}
	public LicenseServerClient (String url, HttpProxy proxy){
		_licenseServerUrl = url;
		_proxy = proxy;
	}
	
	public void setHttpClient (HttpClient httpClient){
		_httpClient = httpClient;
	}
	
	public HttpClient getHttpClient (){
		return _httpClient;
	}
	
	
	public SimpleLicenseServerResponse makeRequest (String xml) {
		SimpleLicenseServerResponse response;
		try {
			URL licenseServer = new URL (_licenseServerUrl);
			HttpHost target = createHttpHost(licenseServer);
            // Only the URL path becomes the request URI, so any query string in the configured URL
            // is not sent.
            HttpPost postRequest = createRequest(xml, licenseServer.getPath());
	        response = executeRequest(target, postRequest);
		} catch (Exception e) {
			// Any exception, from URL parsing to I/O, ends up here, so callers cannot tell a
			// malformed URL from a refused connection.
			response = new SimpleLicenseServerResponse(400, "Activation server "+_licenseServerUrl+" unreachable");
		}
    	return response;
	}
	
	protected HttpPost createRequest (String xml, String path) throws UnsupportedEncodingException {
        HttpPost postRequest = new HttpPost (path);
        // The body is sent as text/xml in UTF-8, so characters outside ASCII are encoded as UTF-8
        // bytes.
        StringEntity myEntity = new StringEntity (xml, "text/xml", "UTF-8");
        postRequest.setEntity(myEntity);
        
    	return postRequest;
	}
	
	/**
	 * getPort returns -1 when the URL names no port, and HttpHost then uses the scheme's default
	 * port.
	 */
	protected HttpHost createHttpHost (URL serverUrl) throws MalformedURLException{
		return new HttpHost(serverUrl.getHost(), serverUrl.getPort(), serverUrl.getProtocol());
	}
	
	private DefaultHttpClient createHttpClient (){
		DefaultHttpClient httpClient = new DefaultHttpClient();
		if (_proxy != null) {
			String proxyAuthenticationScheme = _proxy.getAuthenticationScheme();
			// With the no-authentication scheme, the proxy route is still set below; only the
			// credentials are skipped.
			if (!proxyAuthenticationScheme.equals(HttpProxy.AUTH_SCHEME_NONE)) {
				Credentials credentials;
				// NTLM gets NTCredentials built from the user, the password and the proxy's
				// getHost and getDomain values; every other scheme gets plain username and
				// password credentials.
				if( _proxy.getAuthenticationScheme().equals( HttpProxy.AUTH_SCHEME_NTLM ))
					credentials = new NTCredentials( _proxy.getProxyUser(), _proxy.getProxyPassword(), _proxy.getHost(), _proxy.getDomain() );
				else
					credentials = new UsernamePasswordCredentials(_proxy.getProxyUser(), _proxy.getProxyPassword());
				
				// The credentials are scoped to the proxy's host and port only, so they are
				// offered to the proxy and not to the license server.
				httpClient.getCredentialsProvider().setCredentials(
						new AuthScope(_proxy.getProxyHost(), _proxy.getProxyPort()), credentials);
			}
			HttpHost proxy = new HttpHost(_proxy.getProxyHost(), _proxy.getProxyPort());
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,	proxy);
			
			log.info("Using proxy connection to " + _proxy.getProxyHost());
		}
    	
    	return httpClient;
	}
	
	public SimpleLicenseServerResponse executeRequest (HttpHost host, HttpRequestBase postRequest) throws ClientProtocolException, IOException{
			 
		// A client created here is not kept, so its proxy settings are rebuilt for each request.
		HttpClient httpClient = _httpClient != null ? _httpClient : createHttpClient();
        HttpResponse response = httpClient.execute(host, postRequest);
         
        int statusCode = response.getStatusLine().getStatusCode();

        HttpEntity entity = response.getEntity();
        // A response without an entity gives an empty string rather than null as content.
        String content = "";
        if (entity != null) {
        	content = EntityUtils.toString(entity);
        }
        
    	return new SimpleLicenseServerResponse(statusCode, content);
	}
}
