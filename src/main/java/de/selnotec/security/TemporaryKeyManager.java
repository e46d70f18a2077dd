package de.selnotec.security;

import java.net.Socket;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

/**
 * Implementation of KeyManager which has a keystore which can be extended by running programm. Certificates and keys added by this
 * Manager are only locale valid for running programm instance. 
 */
public class TemporaryKeyManager implements X509KeyManager {

	/**
	 * System property name to enable debug on false or on true, default is false.
	 */
	public static final String DEBUG_PROPERTY = "de.selnotec.security.TemporaryKeyManager.debug";

	/**
	 * Local keystore.
	 */
	private KeyStore temporaryKeyStore;
	
	/**
	 * Key manager built from the local keystore, rebuilt whenever a key is added.
	 */
	private X509KeyManager keyManager;
	
	/**
	 * A simple default password for the local in-memory keystore.
	 */
	private static final char[] PASSPHRASE = "passphrase".toCharArray();
	
	/**
	 * Flag to enable debug output.
	 */
	private boolean debug = false;

	/**
	 * Standard constructor, generates an empty local keystore and a key manager for it.
	 * @throws Exception if problem to generate local keystore.
	 */
	public TemporaryKeyManager() throws Exception {
		debug = "true".equalsIgnoreCase(System.getProperty(DEBUG_PROPERTY, "false"));
		temporaryKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		temporaryKeyStore.load(null, null);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(temporaryKeyStore, PASSPHRASE);
		keyManager = (X509KeyManager)kmf.getKeyManagers()[0];
	}


	@Override
	public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
		if (debug) {
			System.out.println("chooseClientAlias");
			System.out.println(keyType);
			System.out.println(issuers);
		}
		return keyManager.chooseClientAlias(keyType, issuers, socket);
	}

	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
		if (debug) {
			System.out.println("chooseServerAlias");
			System.out.println(keyType);
			System.out.println(issuers);
		}
		return keyManager.chooseServerAlias(keyType, issuers, socket);
	}

	@Override
	public X509Certificate[] getCertificateChain(String alias) {
		if (debug) {
			System.out.println("getCertificateChain");
			System.out.println(alias);
		}
		return keyManager.getCertificateChain(alias);
	}

	@Override
	public String[] getClientAliases(String keyType, Principal[] issuers) {
		if (debug) {
			System.out.println("getClientAliases");
			System.out.println(keyType);
			System.out.println(issuers);
		}
		return keyManager.getClientAliases(keyType, issuers);
	}

	@Override
	public PrivateKey getPrivateKey(String alias) {
		if (debug) {
			System.out.println("getPrivateKey");
			System.out.println(alias);
		}
		return keyManager.getPrivateKey(alias);
	}

	@Override
	public String[] getServerAliases(String keyType, Principal[] issuers) {
		if (debug) {
			System.out.println("getServerAliases");
			System.out.println(keyType);
			System.out.println(issuers);
		}
		return keyManager.getServerAliases(keyType, issuers);
	}
	
	
	protected Certificate[] addTemporaryKey(String alias, Key key, Certificate[] chain, boolean removeexistingalias)
	throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		Certificate[] removedCertificateChain = null;
		boolean exists = temporaryKeyStore.containsAlias(alias);
		if (exists && removeexistingalias) {
			// get possible conflicting certificate chain for return
			removedCertificateChain = temporaryKeyStore.getCertificateChain(alias);
			temporaryKeyStore.deleteEntry(alias);
		}
		if (!exists || removeexistingalias) {
			temporaryKeyStore.setKeyEntry(alias, key, PASSPHRASE, chain);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(temporaryKeyStore, PASSPHRASE);
			keyManager = (X509KeyManager)kmf.getKeyManagers()[0];
		}
		return removedCertificateChain;
	}

}
