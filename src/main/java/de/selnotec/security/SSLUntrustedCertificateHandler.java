package de.selnotec.security;

import java.net.URL;
import java.security.Key;
import java.security.cert.Certificate;
import java.util.Enumeration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

/**
 * Helper class for a simple handling of ssl untrusted certificates.
 * The installa a instance of this class in a JVM by 
 * calling installDefaultInstance(SSLUntrustedCertificateCallBack callback).
 * If the handshake fails because of an untrusted certificate the callback method is called.
 * Within the callback implementation you can do your own verifications with the certificate chain parameter.
 * If you make sure that the certificate chain is trustable
 * you can import the certificate chain as a temporary entry into your truststore and 
 * return a true value as a result from
 * the callback method. Then the ssl handshake is  continued.
 * If you accept the certificate chain and return true the certificate chain is imported to ecaros truststore
 * and only on the first attemp using the certificate chain the callback is called, when other methods 
 * are called using the same certificate chain there is now the certificate in the truststore and the 
 * method returns true and the ssl handshake is continued.
 * 
 * @see SSLUntrustedCertificateCallBack
 *
 */
public class SSLUntrustedCertificateHandler {

    private static StoringTrustManager trustManager;

    private static TemporaryKeyManager keyManager;

    private static SSLContext context;

    public static synchronized void installDefaultInstance(SSLUntrustedCertificateCallBack callback) throws Exception {
        if (trustManager == null) {
            try {
                // Force creation of default instance to return default objects
                new URL("https", null, "").openConnection();
            } catch (Throwable throwable) {
            }
            trustManager = new StoringTrustManager(callback, HttpsURLConnection.getDefaultHostnameVerifier());
        }
        if (keyManager == null) {
            keyManager = new TemporaryKeyManager();
        }
        if (context == null) {
            context = SSLContext.getInstance("TLS");
            context.init(new KeyManager[] { keyManager }, new TrustManager[] { trustManager }, null);
            // HttpsurlConnection standard always uses default instance of SSLContext initilized
            // with default keystore of java.
            // The newly created context is stored as default instance and will be used by further calls.
        }

        // Set the context to default for webservices connection
        SSLContext.setDefault(context);
        // Set the context to default for any kind of ssl connections
        HttpsURLConnection.setDefaultHostnameVerifier(trustManager);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /**
     * Adds an untrusted certificate with alias name as a temporary entry into the truststore for further ssl handshakes.
     * 
     * @param alias alias for truststore entry.
     * @param cert the certifcate.
     * @throws Exception is thrown on errors.
     */
    public static synchronized void addTemporaryTrustManagerCertificate(String alias, Certificate cert)
            throws Exception {
        if (trustManager == null) {
            throw new Exception("Handler not installed");
        }
        trustManager.addTemporaryCertificate(alias, cert, false);
    }

    /**
     * Adds a key with certificate chain with alias name as a temporary entry into the keystore
     * for further ssl handshakes.
     *
     * @param alias alias for keystore entry.
     * @param key the key.
     * @param chain the certificate chain.
     * @throws Exception is thrown on errors.
     */
    public static void addTemporaryKeyManagerKey(String alias, Key key, Certificate[] chain) throws Exception {
        addTemporaryKeyManagerKey(alias, key, chain, false);
    }

    /**
     * Adds a key with certificate chain with alias name as a temporary entry into the keystore
     * for further ssl handshakes. If keyentry with alias name already exists the parameter controls 
     * if removing is allowed and possible.
     *
     * @param alias alias for keystore entry.
     * @param key the key.
     * @param chain the certificate chain.
     * @param removeexistingalias on true removes existingaliases from keystore, else adding is terminated
     * if an alias already exists in keystore.
     * @throws Exception is thrown on errors.
     */
    public static synchronized void addTemporaryKeyManagerKey(String alias, Key key, Certificate[] chain,
        boolean removeexistingalias) throws Exception {
        if (keyManager == null) {
            throw new Exception("Handler not installed");
        }
        Certificate[] removedCertificateChain = keyManager.addTemporaryKey(alias, key, chain, removeexistingalias);
        if (removedCertificateChain != null) {
            clearClientSSLSessions(removedCertificateChain);
        }
    }

    /**
     * Removes all ssl sessions using the given certficate chain from caches.
     * 
     * @param removedCertificateChain
     */
    private static void clearClientSSLSessions(Certificate[] removedCertificateChain) {
        if (context != null) {
            Enumeration<byte[]> e = context.getClientSessionContext().getIds();
            while (e.hasMoreElements()) {
                byte[] sessionId = e.nextElement();
                SSLSession session = context.getClientSessionContext().getSession(sessionId);
                if (session != null && session.getLocalCertificates() != null
                    && session.getLocalCertificates().length > 0 && removedCertificateChain.length > 0
                    && session.getLocalCertificates()[0].equals(removedCertificateChain[0])) {
                    // we currently use only one localcertificate for chain
                    session.invalidate();
                }
            }
        }
    }

}
