/*
 * Stand-in (stubs/): plain replacement for the report renderer's global settings, written from
 * the callers in de.selnotec.form.printer.
 */
package inetsoft.report;

import java.util.Properties;

/**
 * JVM-wide settings. The stand-in reads "font.truetype.path" (a directory of TrueType fonts for
 * PDF output); other keys are kept but have no effect.
 */
public class ReportEnv {
	private static final Properties props = new Properties();

	public static void setProperty(String key, String value) {
		props.setProperty(key, value);
	}

	public static String getProperty(String key) {
		return props.getProperty(key);
	}
}
