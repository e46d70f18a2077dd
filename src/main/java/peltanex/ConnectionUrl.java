package peltanex;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class parses jdbc urls of the form:
 * <p>
 * jdbc:peltanex://host:port/database
 * </p>
 * And of the connection object for use in procedures:
 * <p>
 * jdbc:default:connection
 * </p>
 * It can also handle urls of the form:
 * <p>
 * jdbc:peltanex:database@host
 * </p>
 */

final public class ConnectionUrl {
	/**
	 * True for the "database@host" form, i.e. whenever the text after "jdbc:peltanex:" does not
	 * start with "//".
	 */
	private boolean atFormat = false;
	public boolean valid = false;

	public String url = "";
	private String subProtocol = ""; // "peltanex" or "default:connection"
	public String host = ""; // host_name | IPV4_ADDRESS | IPV6_ADDRESS
	public String database = "";
	public int port = -1;
	public int dataPort = -1;

	public Properties properties = new Properties();

	/**
	 * A negative port means "not set" and falls back to 2024, so callers always get a usable port.
	 */
	public final int getPort() {
		if (port >= 0) {
			return port;
		} else {
			return 2024;
		}
	}

	public ConnectionUrl(String urlAddi) {
		if (urlAddi != null) {
			url = urlAddi;
			valid = parseUrl(url);
		}
	}

	/*
	 * Parses given url string
	 */
	private boolean parseUrl(String urlString) {
		String token; // current token
		String key = ""; // current key
		String val = ""; // current value
		// Defaults are reset on every parse. A URL without an explicit port keeps 2024 and 2025.
		port = 2024;
		dataPort = 2025;

		try {
			final String TB = "jdbc:";
			final int TBlen = TB.length();
			if (urlString.startsWith(TB) == false) {
				return false;
			}
			urlString = urlString.substring(TBlen, urlString.length());

			final String TB2 = "peltanex:";
			final int TB2len = TB2.length();
			if (urlString.startsWith(TB2)) {
				subProtocol = "peltanex";
				urlString = urlString.substring(TB2len, urlString.length());
			}
			// Checked after the optional "peltanex:" prefix is stripped, so both
			// "jdbc:default:connection" and "jdbc:peltanex:default:connection" match. It returns
			// before any host parsing, leaving host and database empty.
			if (urlString.startsWith("default:connection")) {
				subProtocol = "default:connection";
				properties.put("user", "");
				properties.put("password", "");
				properties.put("tbxlayer", "COMAN");
				return true;
			}

			if (subProtocol.length() == 0) {
				return false;
			}

			// A remainder shorter than two characters throws here, and the catch below turns that
			// into an invalid URL.
			atFormat = urlString.substring(0, 2).equals("//") ? false : true;

			String connectString;
			// The first ';' segment is the address. Later segments are key=value pairs, where a
			// repeated key overwrites the earlier value and a key with no value gets "". Empty
			// segments are skipped by the tokenizer.
			StringTokenizer connectTokenizer = new StringTokenizer(urlString, ";", false);
			connectString = connectTokenizer.nextToken();

			while (connectTokenizer.hasMoreTokens()) {
				token = connectTokenizer.nextToken();
				StringTokenizer entryTokenizer = new StringTokenizer(token, "= \t");
				key = entryTokenizer.nextToken();

				if (entryTokenizer.hasMoreTokens()) {
					val = entryTokenizer.nextToken();
				} else {
					val = "";
				}

				properties.setProperty(key, val);
			}

			StringTokenizer urlTokenizer;
			String nextToken;

			if (atFormat) {
				urlTokenizer = new StringTokenizer(connectString, "@", false);
				database = urlTokenizer.nextToken();
				host = urlTokenizer.nextToken();
			} else {
				// Drops the leading "//" so the rest splits as host[:port[:dataPort]]/database.
				connectString = connectString.substring(2, connectString.length());

				urlTokenizer = new StringTokenizer(connectString, "/", false);
				nextToken = urlTokenizer.nextToken();
				database = urlTokenizer.nextToken();

				StringTokenizer addrTokenizer = new StringTokenizer(nextToken, ":", false);
				host = addrTokenizer.nextToken();
				if (addrTokenizer.hasMoreTokens()) {
					port = Integer.parseInt(addrTokenizer.nextToken());
				}
				if (addrTokenizer.hasMoreTokens()) {
					dataPort = Integer.parseInt(addrTokenizer.nextToken());
				} else {
					// Without an explicit data port it is the main port plus one, e.g.
					// "//h:3000/db" gives 3001.
					dataPort = getPort() + 1;
				}
			}

			// A missing token or a non-numeric port throws, and that yields false rather than an
			// exception.
			return true;

		} catch (Exception e) {
			// If at any point this fails, the url was not
			// in right syntax
			return false;
		}
	}

	/**
	 * Opens a socket on the main port only; dataPort is not used here.
	 */
	public final Socket connect() throws UnknownHostException, IOException {
		InetAddress addr = InetAddress.getByName(this.host);
		int port = this.getPort();

		return new Socket(addr, port);
	}

}

// eof
