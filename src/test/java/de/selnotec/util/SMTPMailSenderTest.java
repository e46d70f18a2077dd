/*
 * Starts a Python aiosmtpd server once for the class on a free local port, sends mail through
 * SMTPMailSender with the settings built by settings(), then reads the stored .eml file back with
 * JavaMail and checks headers, body and attachment. The script writes each received message into
 * the in folder of the shared temporary directory. lastMail() therefore depends on that folder
 * holding exactly one file. startServer waits for the script's ready line on stdout before any
 * test sends.
 */
package de.selnotec.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sends mail through SMTPMailSender to a local aiosmtpd server that this test starts; the server
 * asks for a password login and stores each arriving mail as it came in.
 */
class SMTPMailSenderTest {

	/**
	 * Python source run with python3 -c. It takes the port and output folder from its arguments
	 * and names each file by the count of files already there (mail0.eml, mail1.eml, ...). It
	 * accepts only the login that settings() supplies with the right password, and requires login
	 * but not TLS. It prints ready once listening, then blocks reading stdin so it stays up until
	 * destroyed.
	 */
	private static final String SERVER = String.join("\n",
		"import sys, os",
		"from aiosmtpd.controller import Controller",
		"from aiosmtpd.smtp import AuthResult",
		"port, outdir = int(sys.argv[1]), sys.argv[2]",
		"class Save:",
		"    async def handle_DATA(self, server, session, envelope):",
		"        name = os.path.join(outdir, 'mail%d.eml' % len(os.listdir(outdir)))",
		"        with open(name, 'wb') as f: f.write(envelope.original_content)",
		"        return '250 OK'",
		"def auth(server, session, envelope, mechanism, data):",
		"    ok = data.login == b'mailer' and data.password == b'secret'",
		"    return AuthResult(success=ok, handled=False)",
		"c = Controller(Save(), hostname='127.0.0.1', port=port, authenticator=auth, auth_required=True, auth_require_tls=False)",
		"c.start()",
		"print('ready', flush=True)",
		"sys.stdin.read()");

	@TempDir
	static Path dir;
	/**
	 * Set once in startServer and read by the tests and by stopServer.
	 */
	static Process server;
	static int port;

	@BeforeAll
	static void startServer() throws Exception {
		// Binding port 0 lets the OS pick a free port. The socket is closed at once so the Python
		// server can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The folder must exist before any mail arrives, since the script's os.listdir fails on a
		// missing directory.
		Files.createDirectory(dir.resolve("in"));
		// stderr goes nowhere, while stdout stays a pipe so the ready line can be read.
		server = new ProcessBuilder("/usr/bin/python3", "-c", SERVER, String.valueOf(port), dir.resolve("in").toString())
			.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// readLine blocks until the script prints its line, so no test sends before the server
		// listens. If the process dies, readLine gives null and the assertion fails.
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		assertEquals("ready", line, "aiosmtpd did not start");
	}

	@AfterAll
	static void stopServer() {
		// The script waits on stdin forever, so the process must be ended here.
		server.destroy();
	}

	/**
	 * Builds settings for a plain connection without TLS and with password login. The two reply-to
	 * addresses share one semicolon-separated string. A signature is set and a read receipt is
	 * requested. Only the password varies, and a wrong one makes the script's login check fail.
	 */
	private static SMTPMailServer settings(String password) {
		SMTPMailServer s = new SMTPMailServer();
		s.mailhost = "127.0.0.1";
		s.port = String.valueOf(port);
		s.securityMethod = "NONE";
		s.mailauth = true;
		s.mailuser = "mailer";
		s.mailpass = password;
		s.from = "shop@example.org";
		s.replyto = "sales@example.org; office@example.org";
		s.signature = "-- \nThe shop";
		s.dispositionNotification = true;
		return s;
	}

	/**
	 * Parses the one stored file back into a MimeMessage with an empty session. It fails if the
	 * folder holds no file or more than one.
	 */
	private static MimeMessage lastMail() throws Exception {
		File[] mails = dir.resolve("in").toFile().listFiles();
		assertEquals(1, mails.length);
		try (InputStream in = new FileInputStream(mails[0])) {
			return new MimeMessage(Session.getInstance(new Properties()), in);
		}
	}

	@Test
	void sendsTextWithAttachmentAfterPasswordLogin() throws Exception {
		SMTPMailAttachment att = new SMTPMailAttachment();
		att.fileName = "offer.pdf";
		att.contentType = "application/pdf";
		// The content holds a zero byte, a line feed, a carriage return and 0xff. It only comes
		// back equal if the attachment travels as binary, untouched by line-end or charset
		// handling.
		att.bytes = new byte[] { '%', 'P', 'D', 'F', 0, 10, 13, (byte)0xff };

		// The euro sign and the Polish letters lie outside ISO-8859-1.
		new SMTPMailSender(settings("secret")).sendMessage("Offer", "Price: 5 € for Łódź", new SMTPMailAttachment[] { att },
			new InternetAddress[] { new InternetAddress("customer@example.org") }, false);

		MimeMessage mail = lastMail();
		assertEquals("Offer", mail.getSubject());
		assertEquals("customer@example.org", mail.getRecipients(MimeMessage.RecipientType.TO)[0].toString());
		// The single replyto string is split at the semicolon into two addresses, in their order.
		Address[] replyTo = mail.getReplyTo();
		assertEquals("sales@example.org", replyTo[0].toString());
		assertEquals("office@example.org", replyTo[1].toString());
		// With dispositionNotification set, the From address is the one asked for the read
		// receipt.
		assertEquals("shop@example.org", mail.getHeader("Disposition-Notification-To")[0]);
		// The message is multipart: part 0 is the text, part 1 the file.
		Multipart parts = (Multipart)mail.getContent();
		// the body keeps characters outside ISO-8859-1, and the signature follows it
		assertEquals("Price: 5 € for Łódź\n-- \nThe shop", ((String)parts.getBodyPart(0).getContent()).replace("\r\n", "\n"));
		Part file = parts.getBodyPart(1);
		assertEquals("offer.pdf", file.getFileName());
		assertArrayEquals(att.bytes, file.getInputStream().readAllBytes());
	}

	@Test
	void refusesMailWithoutRecipientAndReportsWrongPassword() throws Exception {
		// One sender with the wrong password serves both checks.
		SMTPMailSender sender = new SMTPMailSender(settings("wrong"));
		Exception noRecipient = assertThrows(Exception.class,
			() -> sender.sendMessage("Offer", "text", (SMTPMailAttachment)null, (InternetAddress)null, false));
		assertEquals("Recipient required.", noRecipient.getMessage());

		// With a recipient present the send goes on to the server, whose login check refuses the
		// password.
		Exception login = assertThrows(Exception.class,
			() -> sender.sendMessage("Offer", "text", null, new InternetAddress("customer@example.org"), false));
		assertTrue(login.getMessage().startsWith("Can not authenticate user"), login.getMessage());
	}
}
