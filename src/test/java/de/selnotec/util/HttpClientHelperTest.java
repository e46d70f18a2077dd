/*
 * Starts real local servers as child processes and sends requests through clients from
 * HttpClientHelper. One test is a plain HTTP fetch that must follow a redirect. The other is an
 * HTTPS request that must pass the helper's host-name check against a freshly made certificate.
 * Each test picks a free port, starts its server, waits until the port answers, and destroys the
 * process in a finally block so no server outlives a failing assertion.
 */
package de.selnotec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Fetches a page from a local python3 http.server that this test starts; the server redirects the
 * folder name to the folder with a trailing slash; and a page over HTTPS from openssl s_server.
 */
class HttpClientHelperTest {

	@TempDir
	Path dir;

	/**
	 * Binding port 0 lets the system choose an unused port; the socket closes again so the server
	 * can take that port.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static Process start(int port, String... command) throws Exception {
		Process server = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Polls up to 50 times with 100 ms pauses, about five seconds in all; if the server never
		// answers, the process is still returned and the request fails instead.
		for (int i = 0; i < 50; i++) {
			try (Socket probe = new Socket("127.0.0.1", port)) {
				break;
			} catch (java.io.IOException notYet) {
				Thread.sleep(100);
			}
		}
		return server;
	}

	@Test
	void followsRedirectToThePage() throws Exception {
		Files.createDirectory(dir.resolve("docs"));
		Files.writeString(dir.resolve("docs").resolve("index.html"), "<p>price list</p>");
		int port = freePort();
		Process server = start(port, "/usr/bin/python3", "-m", "http.server", "--bind", "127.0.0.1", "--directory", dir.toString(),
			String.valueOf(port));
		try (CloseableHttpClient client = HttpClientHelper.getInstance()) {
			// The server answers /docs with a redirect to /docs/, so a 200 carrying the file's
			// body shows that the client followed it.
			try (CloseableHttpResponse response = client.execute(new HttpGet("http://127.0.0.1:" + port + "/docs"))) {
				assertEquals(200, response.getStatusLine().getStatusCode());
				assertEquals("<p>price list</p>", EntityUtils.toString(response.getEntity()));
			}
		} finally {
			server.destroy();
		}
	}

	@Test
	void httpsToTheHostTheCertificateNames() throws Exception {
		Process req = new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2", "-subj", "/CN=localhost",
			"-addext", "subjectAltName=DNS:localhost,IP:127.0.0.1", "-keyout", dir.resolve("key.pem").toString(), "-out",
			dir.resolve("cert.pem").toString()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, req.waitFor());
		int port = freePort();
		Process server = start(port, "openssl", "s_server", "-quiet", "-www", "-accept", String.valueOf(port), "-cert",
			dir.resolve("cert.pem").toString(), "-key", dir.resolve("key.pem").toString());
		// the self-signed certificate is trusted; the host name is left to the helper's check
		try (CloseableHttpClient client = HttpClientHelper.getBuilder()
			.setSSLContext(SSLContexts.custom().loadTrustMaterial(new TrustSelfSignedStrategy()).build()).build();
			CloseableHttpResponse response = client.execute(new HttpGet("https://localhost:" + port + "/"))) {
			// With -www, s_server answers a GET with a status page, so any successful handshake
			// ends in 200.
			assertEquals(200, response.getStatusLine().getStatusCode());
		} finally {
			server.destroy();
		}
	}
}
