package de.selnotec.util;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.LaxRedirectStrategy;

public class HttpClientHelper {
	/**
	 * Each call builds a new client that the caller must close.
	 */
	public static CloseableHttpClient getInstance(){
		return getBuilder().build();
	}

	public static HttpClientBuilder getBuilder(){
		// As for HttpsURLConnection, a host name that the certificate names passes, and the JVM's
		// default hostname verifier decides the rest.
		HostnameVerifier jvm = HttpsURLConnection.getDefaultHostnameVerifier(), named = new DefaultHostnameVerifier();
		HostnameVerifier verifier = (host, session) -> named.verify(host, session) || jvm.verify(host, session);
		try {
			// Redirects are followed for POST and DELETE as well as GET and HEAD. The SSL context
			// comes from the JVM default.
			return HttpClientBuilder.create()
			.setRedirectStrategy(new LaxRedirectStrategy())
			// use SSL default if available
			.setSSLContext(SSLContext.getDefault())
			.setSSLHostnameVerifier(verifier);
		} catch (NoSuchAlgorithmException e) {
			// Without a default SSL context the builder's own SSL setup is used; redirect and
			// hostname settings stay the same.
			e.printStackTrace();
			return HttpClientBuilder.create()
			.setRedirectStrategy(new LaxRedirectStrategy())
			.setSSLHostnameVerifier(verifier);
		}
	}
}
