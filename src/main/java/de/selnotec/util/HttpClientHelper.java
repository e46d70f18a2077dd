/*
 * Supplies Apache HttpClient instances that follow redirects leniently through LaxRedirectStrategy
 * and use the JVM default SSL context and HttpsURLConnection's default hostname verifier.
 */
package de.selnotec.util;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.LaxRedirectStrategy;

public class HttpClientHelper {
	/**
	 * Each call builds a new client, which the caller must close.
	 */
	public static CloseableHttpClient getInstance(){
		return getBuilder().build();
	}

	public static HttpClientBuilder getBuilder(){
		try {
			return HttpClientBuilder.create()
			.setRedirectStrategy(new LaxRedirectStrategy())
			// use SSL default if available
			.setSSLContext(SSLContext.getDefault())
			.setSSLHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
		} catch (NoSuchAlgorithmException e) {
			// Without a default SSL context the trace is printed and a builder without
			// setSSLContext is returned.
			e.printStackTrace();
			return HttpClientBuilder.create()
			.setRedirectStrategy(new LaxRedirectStrategy())
			.setSSLHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
		}
	}
}
