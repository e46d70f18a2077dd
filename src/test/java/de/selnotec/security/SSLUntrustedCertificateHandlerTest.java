/*
 * Installs the default untrusted-certificate handler with a callback that records the first
 * certificate of every offered chain and accepts it. It then runs real TLS peers built from
 * freshly generated self-signed certificates: an openssl test server and an aiosmtpd mail server,
 * both started as child processes. `certificate`, `freePort` and `start` prepare these peers. Each
 * test uses its own temporary directory, while the handler, the recorded list and the stored
 * keystore are shared across the whole class. The tests need `openssl` and `python3` with aiosmtpd
 * on the host.
 */
package de.selnotec.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.internet.InternetAddress;
import javax.net.ssl.HttpsURLConnection;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.selnotec.util.SMTPMailSender;
import de.selnotec.util.SMTPMailServer;

/**
 * Trusts self-signed certificates through the host's callback: against openssl s_server, and for a
 * mail sent with STARTTLS to a local aiosmtpd; a temporary client key opens a server that asks for one. The accepted certificates are stored in a keystore
 * below a temporary user.home.
 */
class SSLUntrustedCertificateHandlerTest {

	/**
	 * Shared by all tests and serving as user.home during installation, so the keystore of
	 * accepted certificates is written here.
	 */
	@TempDir
	static Path home;
	/**
	 * The callback fills this list during handshakes and the tests read it, hence the thread-safe
	 * list. It is not cleared between tests, so checks look for one specific certificate rather
	 * than for a count.
	 */
	static final List<X509Certificate> offered = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void install() throws Exception {
		String userHome = System.getProperty("user.home");
		// The test at 409 still finds the keystore under `home` after user.home is restored, so it
		// relies on the location being fixed during `installDefaultInstance`.
		System.setProperty("user.home", home.toString());
		try {
			SSLUntrustedCertificateHandler.installDefaultInstance(chain -> offered.add(chain[0]));
		} finally {
			System.setProperty("user.home", userHome);
		}
	}

	@AfterAll
	static void cleanUp() {
		offered.clear();
	}

	/**
	 * Makes a self-signed certificate with an unencrypted key, valid for two days, with the given
	 * common name. It writes `key.pem` and `cert.pem` into `dir` and overwrites earlier ones,
	 * which is why the client pair at 421 gets its own subdirectory.
	 */
	private static X509Certificate certificate(Path dir, String name) throws Exception {
		run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2", "-subj", "/CN=" + name,
			"-keyout", dir.resolve("key.pem").toString(), "-out", dir.resolve("cert.pem").toString());
		try (InputStream in = Files.newInputStream(dir.resolve("cert.pem"))) {
			return (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}

	/**
	 * Output is discarded; only the exit code is checked, after `waitFor` blocks until the process
	 * ends.
	 */
	private static void run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, p.waitFor());
	}

	/**
	 * Binding to port 0 lets the system pick a free port; the socket is closed again so the server
	 * process can bind to that port.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Tries a TCP connect every 100 ms, up to 50 times (about 5 s), and returns as soon as one
	 * succeeds. Otherwise it kills the process and throws.
	 */
	private static Process start(int port, String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
			.redirectInput(ProcessBuilder.Redirect.PIPE).start();
		for (int i = 0; i < 50; i++) {
			try (Socket probe = new Socket("127.0.0.1", port)) {
				return p;
			} catch (java.io.IOException notYet) {
				Thread.sleep(100);
			}
		}
		p.destroy();
		throw new IllegalStateException("server did not start: " + String.join(" ", command));
	}

	@Test
	void callbackTrustsAndStoresAnUnknownCertificate(@TempDir Path dir) throws Exception {
		X509Certificate cert = certificate(dir, "localhost");
		int port = freePort();
		Process server = start(port, "openssl", "s_server", "-quiet", "-www", "-accept", String.valueOf(port), "-cert",
			dir.resolve("cert.pem").toString(), "-key", dir.resolve("key.pem").toString());
		try {
			HttpsURLConnection con = (HttpsURLConnection)new URL("https://localhost:" + port + "/").openConnection();
			// With `-www` the server answers with a status page and 200. Reaching 200 on a
			// self-signed certificate, with that certificate in `offered`, shows that the callback
			// decided the handshake.
			assertEquals(200, con.getResponseCode());
			con.getInputStream().close();
			assertTrue(offered.contains(cert));

			// stored for the next start of the program, in user.home/.ecaros2
			KeyStore stored = KeyStore.getInstance(KeyStore.getDefaultType());
			try (InputStream in = new FileInputStream(new File(home.toFile(), ".ecaros2/ecaroscerts.jks"))) {
				stored.load(in, "changeit".toCharArray());
			}
			// The accepted certificate must appear under some alias in the stored keystore.
			assertNotNull(stored.getCertificateAlias(cert));
		} finally {
			server.destroy();
		}
	}

	@Test
	void temporaryClientKeyOpensAServerThatAsksForOne(@TempDir Path dir) throws Exception {
		certificate(dir, "localhost");
		Path clientDir = Files.createDirectory(dir.resolve("client"));
		X509Certificate client = certificate(clientDir, "till");
		// Strips the PEM header and footer; the MIME decoder skips the line breaks. Decoding as
		// PKCS#8 relies on openssl having written the key in that form.
		String pem = Files.readString(clientDir.resolve("key.pem")).replaceAll("-----[A-Z ]+-----", "");
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pem)));
		int port = freePort();
		// `-Verify 1` makes the server demand a client certificate, checked against the client's
		// own certificate given as the CA file.
		Process server = start(port, "openssl", "s_server", "-quiet", "-www", "-Verify", "1", "-CAfile", clientDir.resolve("cert.pem").toString(),
			"-accept", String.valueOf(port), "-cert", dir.resolve("cert.pem").toString(), "-key", dir.resolve("key.pem").toString());
		try {
			URL url = new URL("https://localhost:" + port + "/");
			// Without a client key the handshake fails, which surfaces as an IOException.
			assertThrows(IOException.class, () -> ((HttpsURLConnection)url.openConnection()).getResponseCode());
			SSLUntrustedCertificateHandler.addTemporaryKeyManagerKey("till", key, new Certificate[] { client });
			// A new connection is opened, so the handshake now offers the key registered just
			// before.
			assertEquals(200, ((HttpsURLConnection)url.openConnection()).getResponseCode());
		} finally {
			server.destroy();
		}
	}

	@Test
	void refusingCallbackRejectsTheChain(@TempDir Path dir) throws Exception {
		X509Certificate cert = certificate(dir, "unknown.example");
		String userHome = System.getProperty("user.home");
		// The trust manager is built while user.home points at this test's directory, so any store
		// it opens lives there and not in the class-wide one.
		System.setProperty("user.home", dir.toString());
		StoringTrustManager refusing;
		try {
			refusing = new StoringTrustManager(chain -> false, HttpsURLConnection.getDefaultHostnameVerifier());
		} finally {
			System.setProperty("user.home", userHome);
		}
		// A callback that returns false turns the unknown chain into a CertificateException.
		assertThrows(CertificateException.class, () -> refusing.checkServerTrusted(new X509Certificate[] { cert }, "RSA"));
	}

	@Test
	void mailWithStartTlsToASelfSignedServer(@TempDir Path dir) throws Exception {
		X509Certificate cert = certificate(dir, "mail.localhost");
		int port = freePort();
		// The Mailbox handler stores each received mail in maildir layout under `mail`, so
		// delivered messages appear in `mail/new`.
		Process server = start(port, "/usr/bin/python3", "-m", "aiosmtpd", "-n", "-l", "127.0.0.1:" + port, "--tlscert",
			dir.resolve("cert.pem").toString(), "--tlskey", dir.resolve("key.pem").toString(), "-c", "aiosmtpd.handlers.Mailbox",
			dir.resolve("mail").toString());
		try {
			SMTPMailServer settings = new SMTPMailServer();
			settings.mailhost = "127.0.0.1";
			settings.port = String.valueOf(port);
			settings.securityMethod = "STARTTLS";
			settings.from = "shop@example.org";
			new SMTPMailSender(settings).sendMessage("Invoice", "<b>due</b>", null, new InternetAddress("customer@example.org"), true);
			// The self-signed certificate reaches the callback during the STARTTLS upgrade of the
			// SMTP connection.
			assertTrue(offered.contains(cert));
			File[] mails = dir.resolve("mail").resolve("new").toFile().listFiles();
			assertEquals(1, mails.length);
			String mail = Files.readString(mails[0].toPath());
			assertTrue(mail.contains("Subject: Invoice"), mail);
			// The HTML content arrives wrapped in body tags.
			assertTrue(mail.contains("<body><b>due</b></body>"), mail);
		} finally {
			server.destroy();
		}
	}
}
