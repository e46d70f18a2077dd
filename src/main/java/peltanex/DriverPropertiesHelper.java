package peltanex;

import java.sql.DriverPropertyInfo;
import java.util.Properties;

/**
 * The connection properties that the driver reads, with their defaults, under the names that
 * AbstractDataSource writes. Index 0 user, 1 password, 2 autocommitmode (Integer: the session's
 * transaction mode, 1 commits after every statement, 3 is off), 3 tbxlayer, 4 escapesyntax
 * (Integer: 1 processes JDBC escapes), 5 characterencoding.
 */
public final class DriverPropertiesHelper {
	private static final String[] NAMES = {"user", "password", "autocommitmode", "tbxlayer", "escapesyntax", "characterencoding"};
	private static final String[] DEFAULTS = {"", "", "STRICT", "JAVA", "ENABLED", ""};
	private static final String[] DESCRIPTIONS = {"user name", "password", "auto-commit: STRICT after every statement, OFF, or the mode number",
		"TBX layer: JAVA for TCP, COMAN inside the server", "JDBC escape syntax: ENABLED or DISABLED", "character encoding of the client"};
	/** The words the data source uses for the two integer properties. */
	private static final String[] WORDS = {"STRICT", "OFF", "ENABLED", "DISABLED"};
	private static final int[] WORD_VALUES = {1, 3, 1, 0};

	/**
	 * True for a URL this driver parses.
	 */
	public static boolean acceptsUrl(String url, Properties props) {
		return new ConnectionUrl(url).valid;
	}

	/**
	 * The property of the given index, or its default when it is not set; autocommitmode and
	 * escapesyntax as Integer, the others as String.
	 */
	public static Object getValue(Properties props, int index) throws PeltanexException {
		String value = props == null ? null : props.getProperty(NAMES[index]);
		if (value == null)
			value = DEFAULTS[index];
		if (index != 2 && index != 4)
			return value;
		for (int i = 0; i < WORDS.length; i++)
			if (WORDS[i].equalsIgnoreCase(value.trim()))
				return Integer.valueOf(WORD_VALUES[i]);
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			throw PeltanexException.createWithArgs(30029, new String[] {value, NAMES[index]});
		}
	}

	public static DriverPropertyInfo[] getPropertyInfo(String url, Properties props) {
		Properties given = new Properties();
		ConnectionUrl parsed = new ConnectionUrl(url);
		given.putAll(parsed.properties);
		if (props != null)
			given.putAll(props);
		DriverPropertyInfo[] infos = new DriverPropertyInfo[NAMES.length];
		for (int i = 0; i < NAMES.length; i++) {
			infos[i] = new DriverPropertyInfo(NAMES[i], given.getProperty(NAMES[i], DEFAULTS[i]));
			infos[i].description = DESCRIPTIONS[i];
			infos[i].required = i < 2;
		}
		infos[3].choices = new String[] {"JAVA", "COMAN"};
		infos[2].choices = new String[] {"STRICT", "OFF"};
		infos[4].choices = new String[] {"ENABLED", "DISABLED"};
		return infos;
	}
}
