/*
 * Checks that the client from HttpClientHelper.getInstance follows a redirect and returns the page
 * body. The test finds a free port, starts the server as a child process with its output
 * discarded, and polls the port until it accepts connections. It then requests the folder path
 * without its slash and stops the server process in finally.
 */
package de.selnotec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Fetches a page from a local python3 http.server that this test starts; the server redirects the
 * folder name to the folder with a trailing slash.
 */
class HttpClientHelperTest {

	@TempDir
	Path dir;

	@Test
	void followsRedirectToThePage() throws Exception {
		Files.createDirectory(dir.resolve("docs"));
		Files.writeString(dir.resolve("docs").resolve("index.html"), "<p>price list</p>");
		int port;
		// Port 0 lets the system pick a free port, and the socket is closed at once so the server
		// can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Process server = new ProcessBuilder("/usr/bin/python3", "-m", "http.server", "--bind", "127.0.0.1", "--directory", dir.toString(),
			String.valueOf(port)).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try (CloseableHttpClient client = HttpClientHelper.getInstance()) {
			// Up to 50 tries, 100 ms apart, give the server about five seconds to start listening
			// before the request is sent.
			for (int i = 0; i < 50; i++) {
				try (Socket probe = new Socket("127.0.0.1", port)) {
					break;
				} catch (java.io.IOException notYet) {
					Thread.sleep(100);
				}
			}
			// A status of 200 with the file's body shows that the redirect from /docs was followed
			// and index.html was served.
			try (CloseableHttpResponse response = client.execute(new HttpGet("http://127.0.0.1:" + port + "/docs"))) {
				assertEquals(200, response.getStatusLine().getStatusCode());
				assertEquals("<p>price list</p>", EntityUtils.toString(response.getEntity()));
			}
		} finally {
			server.destroy();
		}
	}
}
