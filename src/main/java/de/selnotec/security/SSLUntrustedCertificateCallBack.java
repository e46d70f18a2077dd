package de.selnotec.security;

import java.security.cert.X509Certificate;

/**
 * Callback interface which is called if the ssl certificate chain is not trustable.
 * Implement this interface and give an instance of your implementation to the SSLUntrustedCertificateHandler. 
 * Within your implementation you can verify the certificate chain with your own rules and if you accept the 
 * certificate chain return true, if not return false.
 * If you make sure that the certificate chain is trustable you can import the certificate chain as a temporary
 * entry into the trust store and return true. Then the ssl handshake is continued.
 * If you accept the certificate chain and return true the certificate chain is imported to ecaros trust store
 * and only on a first failed handshake this callback interface is called.
 */
public interface SSLUntrustedCertificateCallBack {

    public boolean isCertificateChainTrustable(X509Certificate[] chain);
}
