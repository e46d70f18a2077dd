package de.selnotec.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * This trustmanager implementation supports the feature trusting an ssl certificate with the callback method
 * for untrusted certificates. It also provides further trustable certificates only for the current session.
 * It can use standard java truststore ad a base truststore and a own keystore file which is written on every change.
 * 
 * Truststores are loaded from:
 * {java.home}/lib/security/cacerts 
 * {user.home}/.ecaros2/ecaroscerts.jks 
 * 
 * The StoringTrustManager stores accepted untrusted certificates in the own keystore file in {user.home}/.ecaros2
 * with "ecaroscerts.jks" as default name.
 *
 */
public class StoringTrustManager extends X509ExtendedTrustManager implements HostnameVerifier {


    /**
     * Helper array for converting bytes to String.
     */
	private static final char[] HEXDIGITS = "0123456789abcdef".toCharArray();
	
	/**
	 * System property name to load the storing trustmanager keystore from an alternative file in 
	 * {user.home}/.ecaros2 directory. Useful for dont touch the default keystore.
	 * Standard file is "ecaroscerts.jks" but you can override this by name with this property.
	 */
	public static final String KEYSTORE_FILENAME_PROPERTY = "de.selnotec.security.StoringTrustManager.keystoreFilename";
	/**
	 * System property name to enable debug on false or on true, default is false.
	 */
	public static final String DEBUG_PROPERTY = "de.selnotec.security.StoringTrustManager.debug";
	
	/**
	 * Default password for by {@link StoringTrustManager} stored keystores.
	 */
	private static final char[] PASSPHRASE = "changeit".toCharArray();

	/**
	 * Filename for default java truststore.
	 */
	private static final String CACERTS = "cacerts";

	/**
	 * Filename for normal used ecaros truststore file which is used if {@link StoringTrustManager#KEYSTORE_FILENAME_PROPERTY} system property is not set.
	 */
	private static final String ECAROSCERTS = "ecaroscerts.jks";

	/**
     * Callback for first trusting a untrusted certificate.
     */
    private SSLUntrustedCertificateCallBack tmCallBack;

    /**
     * Standard x509 trustmanager used to determine valid certificates.
     */
    private X509TrustManager trustManager;

    /**
     * Hostname verifier that was the default one on construction.
     */
    private HostnameVerifier defaultHostnameVerifier;

    /**
     * Keystore which stores permanent added trustable certificates.
     */
    private KeyStore keyStore;

    /**
     * Complete keystore with all trustable certificates.
     */
    private KeyStore temporaryKeyStore;

    /**
     * The file used to store trustable certificates and where the own keystore is load from.
     */
    private File ecarosKeyStoreFile = null;

    /**
     * Flag to enable debug output.
     */
    private boolean debug = false;


    /**
     * Public constructor
     * 
     * @param callback
     *            this callback is called to check for accepting an untrusted certificate chain.
     * @param defaultHostnameVerifier
     *            the hostname verifier which was the default one before.
     * 
     * @throws Exception
     *             is thrown on errors.
     * 
     */
    public StoringTrustManager(SSLUntrustedCertificateCallBack callback, HostnameVerifier defaultHostnameVerifier)
        throws Exception {
        this.tmCallBack = callback;
        this.defaultHostnameVerifier = defaultHostnameVerifier;
        debug = "true".equalsIgnoreCase(System.getProperty(DEBUG_PROPERTY, "false"));
        File securitydir = new File(System.getProperty("java.home") + File.separator + "lib" + File.separator
            + "security");
        File cacertfile = null;
        if (securitydir.isDirectory()) {
            cacertfile = new File(securitydir, CACERTS);
        }
        
        String keystorefilename = System.getProperty(KEYSTORE_FILENAME_PROPERTY, ECAROSCERTS);
        if (keystorefilename == null) {
        	keystorefilename = ECAROSCERTS;
        }
        File ecarosdir = new File(System.getProperty("user.home") + File.separator + ".ecaros2");
        if (!ecarosdir.exists()) {
            ecarosdir.mkdirs();
        }
        if (ecarosdir.isDirectory()) {
            ecarosKeyStoreFile = new File(ecarosdir, keystorefilename);
        }
        temporaryKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        temporaryKeyStore.load(null, null);
        importCertificates(loadKeyStoreFile(cacertfile, PASSPHRASE), temporaryKeyStore);
        keyStore = loadKeyStoreFile(ecarosKeyStoreFile, PASSPHRASE);
        importCertificates(keyStore, temporaryKeyStore);
        TrustManagerFactory jtmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        jtmf.init(temporaryKeyStore);
        // Only one trustmanager is tested, so cast to X509TrusManager can be done.
        trustManager = (X509TrustManager) jtmf.getTrustManagers()[0];
    }

    /**
     * For debugging with tracing (returns all trustable certificates).
     * 
     * {@inheritDoc}
     */
    public X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] cacerts = trustManager.getAcceptedIssuers();
        if (cacerts != null) {
			for (X509Certificate cert : cacerts) {
				printCertificate(cert);
			}
		}
        return cacerts;
    }

    /**
     * Loads a keystore if existing.
     * 
     * @param file is the keystore file
     * @param passphrase is the password for decoding keystore if necessary
     * @return loaded keystore, if file does not exist an empty keystore is returned
     * @throws Exception on exceptions
     */
    private KeyStore loadKeyStoreFile(File file, char[] passphrase) throws Exception {
        KeyStore jks = KeyStore.getInstance(KeyStore.getDefaultType());
        if (file != null && file.exists()) {
        	if (debug) {
				System.out.println("Loading KeyStore " + file + "...");
			}
			try (InputStream in = new FileInputStream(file)) {
                jks.load(in, passphrase);
            }
        } else {
        	if (debug) {
				System.out.println("Initialize empty keystore...");
			}
            jks.load(null, passphrase);
        }
        return jks;
    }

    /**
     * Imports certificates from a source keystore to a destination keystore
     * @param source is the source keystore
     * @param destination is the keystore to extend by the entries from source
     * @throws Exception on error
     */
    private void importCertificates(KeyStore source, KeyStore destination) throws Exception {
        Enumeration<String> e = source.aliases();
        while (e.hasMoreElements()) {
            String alias = (String) e.nextElement();
            Certificate cert = source.getCertificate(alias);
            destination.setCertificateEntry(alias, cert);
        }
    }

    /**
     * Stores a certificate chain to our keystore
     * 
     * @param alias is the alias certificate chain is stored to
     * @param chain is the certificate chain which should be stored
     */
    private void addCertificate(String alias, X509Certificate[] chain) {
        try {
            if (alias != null && chain != null && chain.length > 0) {
                // add certificate chain to current session permanent
                addTemporaryCertificate(alias, chain[0], true);

                // add to persistent keystore, replacing an existing entry with the same alias
                if (keyStore.containsAlias(alias)) {
                    keyStore.deleteEntry(alias);
                }
                keyStore.setCertificateEntry(alias, chain[0]);

                // if writable, store keystore to disc
                if (ecarosKeyStoreFile != null && ecarosKeyStoreFile.getParentFile().exists()) {
                    if (debug) {
						System.out.println("Store KeyStore: " + ecarosKeyStoreFile.getAbsolutePath());
					}
                    try (FileOutputStream out = new FileOutputStream(ecarosKeyStoreFile)) {
                        keyStore.store(out, PASSPHRASE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a certificate with alias to the current session trustmanager (no permanent storing).
     * 
     * @param alias
     * @param cert
     * @param removeexistingalias
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     */
    protected void addTemporaryCertificate(String alias, Certificate cert, boolean removeexistingalias)
        throws KeyStoreException, NoSuchAlgorithmException {
        boolean exists = temporaryKeyStore.containsAlias(alias);
        if (exists && removeexistingalias) {
            temporaryKeyStore.deleteEntry(alias);
        }
        if (!exists || removeexistingalias) {
            temporaryKeyStore.setCertificateEntry(alias, cert);
            TrustManagerFactory jtmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            jtmf.init(temporaryKeyStore);
            trustManager = (X509TrustManager) jtmf.getTrustManagers()[0];
        }
    }

    /*
     * The follow methods are according to X509TrustManager. In addition to the default checks we will log the
     * certificate info, as well as call the callback if there is a non-trusted certificate.
     */

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    	if (debug) {
			System.out.println("checkClientTrusted - Auth type: " + authType);
		}
        checkClientTrustedPrivate(chain, authType, null);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (debug) {
			System.out.println("checkServerTrusted - Auth type: " + authType);
		}
        checkServerTrustedPrivate(chain, authType, null);
    }

    /**
     * Following checking methods are necessary to provide checking method for all kind of ssl transmission types.
     * 
     * @param chain
     * @param authType
     * @param socket
     * @throws CertificateException
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
    	if (debug) {
			System.out.println("checkClientTrusted Socket (" + authType + "/" + socket.toString() + ")");
		}
        checkClientTrustedPrivate(chain, authType,
            (socket != null && socket.getInetAddress() != null ? socket.getInetAddress().getHostName() : null));
    }
    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine)
        throws CertificateException {
        if (debug) {
			System.out.println("checkClientTrusted SSLEngine");
		}
        // peer host of the engine is used as alias only, no hostname verification
        checkClientTrustedPrivate(chain, authType, (engine != null ? engine.getPeerHost() : null));
    }

    /**
     * Following checking methods are necessary to provide checking method for all kind of ssl transmission types.
     * 
     * @param chain
     * @param authType
     * @param socket
     * @throws CertificateException
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
    	if (debug) {
			System.out.println("checkServerTrusted Socket (" + authType + "/" + socket.toString() + ")");
		}
        checkServerTrustedPrivate(chain, authType,
            (socket != null && socket.getInetAddress() != null ? socket.getInetAddress().getHostName() : null));
    }
    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine)
        throws CertificateException {
        if (debug) {
			System.out.println("checkServerTrusted SSLEngine");
		}
        // peer host of the engine is used as alias only, no hostname verification
        checkServerTrustedPrivate(chain, authType, (engine != null ? engine.getPeerHost() : null));
    }

    /**
    * Hostname verification; the hostname is checked by the hostname verifier that was the default one
    * on construction. Peers presenting a certificate that was explicitly added to the truststore
    * (accepted by callback or added as temporary entry) are accepted for the hostname it was stored for.
    * 
    * @param hostname is the hostname from cert to verity
    * @param session is the ssl session providing the peer certificates
    * @return true if the hostname is accepted
    */
    public boolean verify(String hostname, SSLSession session) {
        if (debug) {
			System.out.println("Verify hostname: " + hostname);
		}
        if (defaultHostnameVerifier != null && defaultHostnameVerifier.verify(hostname, session)) {
            return true;
        }
        return isStoredPeerCertificate(hostname, session);
    }

    /**
     * Checks whether the peer certificate of the session is the truststore entry stored for the hostname.
     */
    private boolean isStoredPeerCertificate(String hostname, SSLSession session) {
        try {
            Certificate[] peer = session.getPeerCertificates();
            if (hostname == null || peer == null || peer.length == 0) {
                return false;
            }
            Certificate stored = temporaryKeyStore.getCertificate(hostname);
            if (stored == null) {
                // certificates accepted over a socket are stored under the socket's host name
                stored = temporaryKeyStore.getCertificate(InetAddress.getByName(hostname).getHostName());
            }
            return stored != null && stored.equals(peer[0]);
        } catch (Exception e) {
            return false;
        }
    }

    private void checkClientTrustedPrivate(X509Certificate[] chain, String authType, String alias)
        throws CertificateException {
        try {
            trustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            if (debug && chain != null) {
                System.out.println("Untrusted certificate chain: ");
                for (X509Certificate cert : chain) {
                    printCertificate(cert);
                }
            }
            if (tmCallBack != null && tmCallBack.isCertificateChainTrustable(chain)) {
            	if (debug) {
            		System.out.println("Import certificate chain for alias: " + alias);
                	System.out.println();
				}
                addCertificate(alias, chain);
            } else {
                throw e;
            }
        }
    }

    private void checkServerTrustedPrivate(X509Certificate[] chain, String authType, String alias)
        throws CertificateException {
    	if (debug) {
			System.out.println("checkServerTrustedPrivate for alias: " + alias);
		}
        try {
            trustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            if (chain != null && chain.length > 0) {
            	if (debug) {
    				System.out.println("Untrusted certificate chain: ");
                    for (X509Certificate cert : chain) {
                        printCertificate(cert);
                    }
            	}
                if (tmCallBack != null && tmCallBack.isCertificateChainTrustable(chain)) {
                	if (debug) {
	                    System.out.println("Import certificate chain for alias: " + alias);
	                    System.out.println();
                	}
                    addCertificate(alias, chain);
                } else {
                    throw e;
                }
            } else {
                throw e;
            }
        }
    }

    private void printCertificate(X509Certificate cert) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            System.out.println("Subject " + cert.getSubjectDN());
            System.out.println("Issuer  " + cert.getIssuerDN());
            sha1.update(cert.getEncoded());
            System.out.println("   sha1    " + toHexString(sha1.digest()));
            md5.update(cert.getEncoded());
            System.out.println("   md5     " + toHexString(md5.digest()));
            System.out.println();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
    * Converts a byte to hex digit and writes to the supplied buffer
    */
    private static void byte2hex(byte b, StringBuilder buf) {
        int high = ((b & 0xf0) >> 4);
        int low = (b & 0x0f);
        buf.append(HEXDIGITS[high]);
        buf.append(HEXDIGITS[low]);
    }

    /**
    * Converts a byte array to a hex string
    */
    private static String toHexString(byte[] block) {
        StringBuilder buf = new StringBuilder(3 * block.length);
        int len = block.length;
        for (int i = 0; i < len; i++) {
            byte2hex(block[i], buf);
            buf.append(' ');
        }
        return buf.toString();
    }

}
