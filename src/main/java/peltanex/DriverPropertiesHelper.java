package peltanex;

import java.sql.DriverPropertyInfo;
import java.util.Properties;

/**
 * The connection properties that the driver reads, with their defaults. Index 0 user, 1 password,
 * 2 isolation (Integer), 3 tbxlayer, 4 autocommitmode (Integer), 5 characterencoding.
 */
public final class DriverPropertiesHelper {
	private static final String[] NAMES = {"user", "password", "isolation", "tbxlayer", "autocommitmode", "characterencoding"};
	private static final String[] DEFAULTS = {"", "", "3", "JAVA", "1", ""};
	private static final String[] DESCRIPTIONS = {"user name", "password", "transaction mode (3 or 4)",
		"TBX layer: JAVA for TCP, COMAN inside the server", "auto-commit: 1 on, 0 off", "character encoding of the client"};

	/**
	 * True for a URL this driver parses.
	 */
	public static boolean acceptsUrl(String url, Properties props) {
		return new ConnectionUrl(url).valid;
	}

	/**
	 * The property of the given index, or its default when it is not set; isolation and
	 * autocommitmode as Integer, the others as String.
	 */
	public static Object getValue(Properties props, int index) throws PeltanexException {
		String value = props == null ? null : props.getProperty(NAMES[index]);
		if (value == null)
			value = DEFAULTS[index];
		if (index != 2 && index != 4)
			return value;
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
		infos[4].choices = new String[] {"0", "1"};
		return infos;
	}
}
