/*
 * Sends one e-mail per call over SMTP or SMTPS with JavaMail. Host, port, security method,
 * credentials, sender, reply-to and signature are fixed at construction, either from an
 * SMTPMailServer record or passed one by one. Every sendMessage overload wraps its single values
 * into arrays and ends in the seven-argument array version. That version builds fresh Session
 * properties, assembles a plain or multipart MimeMessage, connects, sends and closes. With OAUTH2
 * authentication a new access token is fetched from the Entra token provider on every send, and
 * its failures are turned into readable text by getErrorMessage.
 */
package de.selnotec.util;

import de.selnotec.ecaros2.util.MessageUtilities;
import de.selnotec.util.token.MicrosoftEntraTokenProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SMTPMailSender
{

	private String mailHost;
	/**
	 * Kept as text; a blank value becomes null in the constructor, so no port property is set and
	 * the library default port for the protocol applies.
	 */
	private String mailPort;
	/**
	 * Compared case-sensitively in sendMessage: "SSL" selects smtps, "STARTTLS" enables STARTTLS
	 * on smtp, and anything else, including the "NONE" default set for null, gives plain smtp.
	 */
	private String securityMethod;
	private boolean auth;
	private String mailUsername;
	private String mailPassword;
	private String from;
	/**
	 * Stored with spaces and semicolons turned into commas, so it can be parsed as one
	 * comma-separated address list at send time.
	 */
	private String replyTo;
	private String signature;
	/**
	 * Only "OAUTH2" (in any case) changes behaviour, and only while auth is true; every other
	 * value logs in with the stored password.
	 */
	private String authenticationType;

	private String entraClientId;
	private String entraClientSecret;
	private String entraTenantId;
	private boolean debug;
	private boolean dispositionNotification;
	/**
	 * Defaults to true and is read at each send, so changing it affects only later messages from
	 * this instance.
	 */
	private boolean appendSignature = true;
	/**
	 * Matches a whole word made of AADSTS followed by digits and captures it as group 1.
	 */
	private static final Pattern AADSTS = Pattern.compile("\\b(AADSTS\\d+)\\b");

	/**
	 * 
	 * @param mailserver
	 * @throws Exception
	 */
	public SMTPMailSender(SMTPMailServer mailserver) throws Exception
	{
		// Delegates to the full constructor with session debug output switched off.
		this(mailserver.mailhost,
			mailserver.port,
			mailserver.securityMethod,
			mailserver.mailauth,
			mailserver.mailuser,
			mailserver.mailpass,
			mailserver.from,
			mailserver.replyto,
			mailserver.signature,
			mailserver.authenticationType,
			mailserver.entraClientId,
			mailserver.entraClientSecret,
			mailserver.entraTenantId,
			mailserver.dispositionNotification,
			false);
	}

	/**
	 * 
	 * @param mailserver
	 * @param debug
	 *            Set debug for transport: session.setDebug(debug)
	 * @throws Exception
	 */
	public SMTPMailSender(SMTPMailServer mailserver, boolean debug) throws Exception
	{
		// Same mapping as the one-argument constructor, but the caller chooses the session debug
		// flag.
		this(mailserver.mailhost,
			mailserver.port,
			mailserver.securityMethod,
			mailserver.mailauth,
			mailserver.mailuser,
			mailserver.mailpass,
			mailserver.from,
			mailserver.replyto,
			mailserver.signature,
			mailserver.authenticationType,
			mailserver.entraClientId,
			mailserver.entraClientSecret,
			mailserver.entraTenantId,
			mailserver.dispositionNotification,
			debug);
	}

	/*
	 * Constructor
	 */

	/**
	 * 
	 * @param mailhost
	 * @param port
	 * @param securitymethod
	 * @param auth
	 * @param username
	 * @param password
	 * @param from
	 * @param replyto
	 * @param signature
	 * @param disponotification
	 * @param debug
	 *            Set debug for transport: session.setDebug(debug)
	 * @throws Exception
	 */
	public SMTPMailSender(String mailhost, String port, String securitymethod, boolean auth, String username, String password, String from, String replyto, String signature, String authenticationType,
		String entraClientId, String entraClientSecret, String entraTenantId, boolean disponotification, boolean debug) throws Exception
	{
		// All validation runs before any field is assigned; a host or from address that is only
		// whitespace counts as missing.
		if (mailhost == null || mailhost.trim().length() < 1)
		{
			throw new Exception("Mailhost required.");
		}

		if (from == null || from.trim().length() < 1)
		{
			throw new Exception("Mailaddress (from) required");
		}

		// Username and password are required only when auth is on; the password must be non-blank
		// even for OAUTH2, although the token is what gets sent at connect time.
		if (auth)
		{
			if (username == null || username.trim().length() < 1)
			{
				throw new Exception("Smtp username required.");
			}

			if (password == null || password.trim().length() < 1)
			{
				throw new Exception("Smtp password required.");
			}
		}

		if (port != null)
		{
			// Example: " 587 " becomes "587", while "   " becomes null.
			port = port.trim();
			if (port.length() <= 0) port = null;
		}

		mailHost = mailhost;
		mailPort = port;
		securityMethod = securitymethod;

		this.auth = auth;
		mailUsername = username;
		mailPassword = password;
		this.from = from;
		replyTo = replyto;

		if (replyTo != null)
		{
			replyTo = replyTo.replace(' ', ',');
			replyTo = replyTo.replace(';', ',');
		}

		this.signature = signature;
		dispositionNotification = disponotification;
		this.debug = debug;

		this.authenticationType = authenticationType;
		this.entraClientId = entraClientId;
		this.entraClientSecret = entraClientSecret;
		this.entraTenantId = entraTenantId;

		// Replacing null with "NONE" lets the String switches in sendMessage run without a null
		// check, since switching on a null String throws NullPointerException.
		if (securityMethod == null) securityMethod = "NONE";

		// optional proxy
		java.net.Proxy proxy = ProxyHelper.findProxy(new java.net.URI("socket://" + mailHost));
		// Only a non-direct proxy with an InetSocketAddress is used. Its host and port go into
		// JVM-wide system properties, so they are shared by the whole process and stay set after
		// this object is gone.
		if (proxy != null && proxy != java.net.Proxy.NO_PROXY && proxy.type() != java.net.Proxy.Type.DIRECT && proxy.address() != null && proxy.address() instanceof java.net.InetSocketAddress)
		{
			java.net.InetSocketAddress address = (java.net.InetSocketAddress)proxy.address();
			System.setProperty("mail.smtp.socks.host", address.getHostName());
			System.setProperty("mail.smtp.socks.port", String.valueOf(address.getPort()));
		}
	}

	public String getFrom()
	{
		return from;
	}

	public void sendMessage(String subject, String message, SMTPMailAttachment attachment, InternetAddress to, boolean html) throws Exception
	{
		sendMessage(subject, message, attachment, to, null, html);
	}

	public void sendMessage(String subject, String message, SMTPMailAttachment[] attachments, InternetAddress[] to, boolean html) throws Exception
	{
		sendMessage(subject, message, attachments, to, null, html);
	}

	/**
	 * These shorter overloads pass null for cc and then for bcc and end in the array overload.
	 */
	public void sendMessage(String subject, String message, SMTPMailAttachment attachment, InternetAddress to, InternetAddress cc, boolean html) throws Exception
	{
		sendMessage(subject, message, attachment, to, cc, null, html);
	}

	public void sendMessage(String subject, String message, SMTPMailAttachment[] attachments, InternetAddress[] to, InternetAddress[] cc, boolean html) throws Exception
	{
		sendMessage(subject, message, attachments, to, cc, null, html);
	}

	/**
	 * Each non-null single value becomes a one-element array and each null stays null, so the
	 * array overload sees null, not an empty array, for a missing kind.
	 */
	public void sendMessage(String subject, String message, SMTPMailAttachment attachment, InternetAddress to, InternetAddress cc, InternetAddress bcc, boolean html) throws Exception
	{
		InternetAddress[] tos = null;
		InternetAddress[] ccs = null;
		InternetAddress[] bccs = null;

		if (to != null)
		{
			tos = new InternetAddress[]
			{
				to
			};
		}

		if (cc != null)
		{
			ccs = new InternetAddress[]
			{
				cc
			};
		}

		if (bcc != null)
		{
			bccs = new InternetAddress[]
			{
				bcc
			};
		}

		sendMessage(subject, message, (attachment != null ? new SMTPMailAttachment[]
		{
			attachment
		} : null), tos, ccs, bccs, html);
	}

	public void sendMessage(String subject, String message, SMTPMailAttachment[] attachments, InternetAddress[] to, InternetAddress[] cc, InternetAddress[] bcc, boolean html) throws Exception
	{
		// A null message is accepted only when attachments is non-null; the subject is not
		// checked.
		if (message == null && attachments == null)
		{
			throw new Exception("Either a message or at least one attachment is required");
		}

		// At least one of TO, CC or BCC must be non-null; empty arrays pass this check but are
		// skipped when recipients are set below.
		if (to == null && cc == null && bcc == null)
		{
			throw new Exception("Recipient required.");
		}

		// Body text is declared UTF-8, so any character can be carried in the body.
		final String contenttype = (html ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8");

		String protocol;

		// Example: securityMethod "SSL" gives protocol "smtps", so every property key below starts
		// with "mail.smtps."; "STARTTLS" or "NONE" gives "mail.smtp.".
		switch (securityMethod)
		{
		case "SSL":
			protocol = "smtps";
			break;

		default:
			protocol = "smtp";
			break;
		}

		// Properties are built on each call, so every message gets a new Session with the current
		// settings; the connection timeout is 30000 ms.
		Properties props = new Properties();
		props.put("mail.host", mailHost);
		props.put("mail." + protocol + ".host", mailHost);
		props.put("mail." + protocol + ".auth", (auth ? "true" : "false"));
		props.put("mail." + protocol + ".connectiontimeout", "30000");

		if (mailPort != null && mailPort.length() > 0)
		{
			props.put("mail." + protocol + ".port", mailPort);
		}

		// The Entra access token is sent with the XOAUTH2 mechanism, not as a password.
		if (auth && "OAUTH2".equalsIgnoreCase(authenticationType))
		{
			props.put("mail." + protocol + ".auth.mechanisms", "XOAUTH2");
		}

		// With SSL the socket factory port is pinned to the configured port, and STARTTLS upgrades
		// a plain smtp connection; any other value adds nothing.
		switch (securityMethod)
		{
		case "SSL":
			if (mailPort != null && mailPort.length() > 0)
			{
				props.put("mail." + protocol + ".socketFactory.port", mailPort);
			}

			break;

		case "STARTTLS":
			props.put("mail." + protocol + ".starttls.enable", "true");
			break;
		}

		Session session = Session.getInstance(props);
		session.setDebug(debug);

		Message msg = new MimeMessage(session);

		// The constructor only checked that from is not blank, so a malformed address fails here
		// at send time with an exception from InternetAddress.
		msg.setFrom(new InternetAddress(from));

		if (replyTo != null && replyTo.length() > 0)
		{
			InternetAddress[] repadds = null;

			// A reply-to that fails to parse is printed and ignored, and the message still goes
			// out without a Reply-To header.
			try
			{
				repadds = InternetAddress.parse(replyTo, false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (repadds != null && repadds.length > 0) msg.setReplyTo(repadds);
		}

		if (to != null && to.length > 0)
		{
			msg.setRecipients(Message.RecipientType.TO, to);
		}

		if (cc != null && cc.length > 0)
		{
			msg.setRecipients(Message.RecipientType.CC, cc);
		}

		if (bcc != null && bcc.length > 0)
		{
			msg.setRecipients(Message.RecipientType.BCC, bcc);
		}

		msg.setSubject(subject);

		// The signature is added after one newline only to non-HTML text, only when it is not
		// blank and only while appendSignature is true; HTML bodies never get it.
		if (message != null && !html && signature != null && signature.trim().length() > 0 && appendSignature)
		{
			message = message + "\n" + signature;
		}

		// With attachments, the text (if any) is the first part and each attachment follows in
		// array order as its own part named by its fileName. Without attachments, the body is set
		// directly with the UTF-8 content type.
		if (attachments != null && attachments.length > 0)
		{
			MimeMultipart multimsg = new MimeMultipart();

			if (message != null)
			{
				MimeBodyPart text = new MimeBodyPart();

				if (html)
				{
					message = MessageUtilities.formatHTML(message);
				}

				text.setContent(message, contenttype);
				multimsg.addBodyPart(text);
			}

			for (SMTPMailAttachment attachment : attachments)
			{
				MimeBodyPart attbp = new MimeBodyPart();

				// Content type and bytes come from the attachment through the inner read-only data
				// source.
				DataSource attds = new ByteArrayDataSource(attachment);

				attbp.setDataHandler(new DataHandler(attds));
				attbp.setFileName(attachment.fileName);

				multimsg.addBodyPart(attbp);
			}

			msg.setContent(multimsg);
		}
		else
		{
			if (html)
			{
				message = MessageUtilities.formatHTML(message);
			}

			msg.setContent(message, contenttype);
		}

		msg.setHeader("X-Mailer", "Sample Informatics AG - mailsuite - SMTPMailSender");

		if (dispositionNotification)
		{
			// Asks the receiving client to send a read receipt to the from address.
			msg.setHeader("Disposition-Notification-To", from);
		}

		// The sent date is the local time when the message is built, taken before the connection
		// is opened.
		msg.setSentDate(new Date());

		try
		{
			// The transport uses the protocol chosen above, so smtps opens an SSL connection right
			// away instead of upgrading one.
			Transport t = session.getTransport(protocol);
			try
			{

				if (this.auth)
				{
					// The token is fetched anew for each message. A RuntimeException from the
					// provider is rethrown as a checked Exception whose text comes from
					// getErrorMessage, with the original kept as its cause.
					if (this.authenticationType != null && this.authenticationType.equalsIgnoreCase("OAUTH2"))
					{
						// for oauth2, we put access token in the password field
						MicrosoftEntraTokenProvider tokenProvider = new MicrosoftEntraTokenProvider(this.entraClientId, this.entraClientSecret, this.entraTenantId);
						String accessToken = null;
						try
						{
							accessToken = tokenProvider.getAccessToken();
						}
						catch (RuntimeException ex)
						{
							throw new Exception(getErrorMessage(ex.getMessage(), this.entraTenantId, this.entraClientId), ex);
						}
						// This relies on the XOAUTH2 mechanism property that was set earlier in
						// this method.
						t.connect(mailHost, mailUsername, accessToken);
					}
					else
					{
						t.connect(mailHost, mailUsername, mailPassword);
					}
				}
				else
				{
					// Without auth, host and port come from the session properties.
					t.connect();
				}

				// Delivers to the union of all TO, CC and BCC addresses set on the message.
				t.sendMessage(msg, msg.getAllRecipients());
			}
			finally
			{
				// The transport is closed whenever a connection was made, even when sending fails.
				if (t.isConnected())
				{
					t.close();
				}
			}
		}
		catch (AuthenticationFailedException afe)
		{
			// Only authentication failures get this reworded text; other messaging errors and the
			// token errors wrapped above propagate unchanged.
			throw new Exception("Can not authenticate user. Please check username and password in email settings.", afe);
		}
	}

	/**
	 * A read-only DataSource over an in-memory byte array. Each getInputStream call returns a new
	 * stream from the start, so the mail library can read the content more than once.
	 */
	private static class ByteArrayDataSource implements DataSource
	{
		private byte[] bytes;
		private String name;
		private String contentType;

		public ByteArrayDataSource(SMTPMailAttachment attachment)
		{
			this.bytes = attachment.bytes;
			this.name = attachment.fileName;
			this.contentType = attachment.contentType;
		}

		public ByteArrayDataSource(String name, String contenttype, byte[] bytes)
		{
			this.name = name;
			this.contentType = contenttype;
			this.bytes = bytes;
		}

		@Override
		public String getContentType()
		{
			return contentType;
		}

		@Override
		public InputStream getInputStream()
		{
			return new ByteArrayInputStream(bytes);
		}

		@Override
		public String getName()
		{
			return name;
		}

		@Override
		public OutputStream getOutputStream()
		{
			return null;
		}
	}

	/**
	 * If set to false the signature of this mailer is not appended to messages. The setting applies from this time on.
	 * 
	 * @param append
	 */
	public void setAppendSignature(boolean append)
	{
		this.appendSignature = append;
	}

	/**
	 * Returns whether the signature of this mailer is appended to messages.
	 */
	public boolean isAppendSignature()
	{
		return this.appendSignature;
	}
	
	/**
	 * Extracts the first Azure AD error code (AADSTS followed by digits) from the given message, or null if there is none.
	 */
	public static String extract(String errorMessage)
	{
		// Example: "AADSTS7000215: Invalid client secret" yields "AADSTS7000215"; a message with
		// no such word, such as "timeout", yields null.
		if (errorMessage == null)
		{
			return null;
		}
		Matcher m = AADSTS.matcher(errorMessage);
		return m.find() ? m.group(1) : null;
	}
	
    /**
     * Maps the first error code found in the provider's message to fixed English text, filling in
     * the tenant id, the client id or the configured mail username where the text needs them. A
     * null or empty message, or one without a code, gets a generic text; an unrecognised code
     * returns the raw message after a generic prefix.
     */
    private String getErrorMessage(String ex,String entraTenantId,String entraClientId)
    {
		if (ex == null || ex.isEmpty()) {
			return "Unknown Azure AD error: no error code provided.";
		}
		
		String errorCode = extract(ex);	
		if (errorCode == null || errorCode.isEmpty()) {
			return "Unknown Azure AD error: no error code provided.";
		}
		
		switch (errorCode) {
			case "AADSTS90002": // AADSTS90002
				return String.format(
					"Tenant '%s' not found. Check to make sure you have the correct tenant ID and are signing into the correct cloud.",
					entraTenantId);
			case "AADSTS700016": // AADSTS700016
				return String.format(
					"Application with identifier '%s' was not found in the directory '%s'. " +
					"This can happen if the application has not been installed by the administrator of the tenant or consented to by any user in the tenant.",
					entraClientId, entraTenantId);
			case "AADSTS50011": // AADSTS50011
				return String.format(
					"The reply URL specified in the request does not match the reply URLs configured for the application '%s'.",
					entraClientId);
			case "AADSTS7000215": // AADSTS7000215
				return "Invalid client secret is provided.";
			case "AADSTS7000222": // AADSTS7000222
				return "The provided client secret keys are expired.";
			case "AADSTS65001": // AADSTS65001
				return String.format(
					"The user or administrator has not consented to use the application with ID '%s'.",
					entraClientId);
			case "AADSTS53003": // AADSTS53003
				return "Access has been blocked by Conditional Access policies. The access policy does not allow token issuance.";
			case "AADSTS50105": // AADSTS50105
				return "The signed in user is not assigned to a role for the application.";
			case "AADSTS50126": // AADSTS50126
				return "Invalid username or password.";
			case "AADSTS50034": // AADSTS50034
				return String.format(
					"The user account '%s' does not exist in the directory '%s'.",
					mailUsername, entraTenantId);
			case "AADSTS900144": // AADSTS900144
				// Example: a message containing "parameter: 'client_id'" yields a text naming
				// client_id; without that phrase the name is left empty.
				Matcher parameter = Pattern.compile("parameter: '([^']*)'").matcher(ex);
				return String.format("The request body must contain the following parameter: '%s'.",
					parameter.find() ? parameter.group(1) : "");
			case "AADSTS700084": // AADSTS700084
				return "The refresh token has expired due to inactivity.";
			case "AADSTS700082": // AADSTS700082
				return "The refresh token has expired.";
			case "AADSTS900023": // AADSTS900023
				return String.format(
					"Specified tenant identifier '%s' is neither a valid DNS name, nor a valid external domain.",
					entraTenantId);
			default:
				return "Unknown Azure AD error: " + ex;
		}
    }
}
