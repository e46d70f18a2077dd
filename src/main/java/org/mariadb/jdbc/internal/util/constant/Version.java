/*
 * Holds the driver version as a string plus its major, minor and patch numbers as constants.
 */
package org.mariadb.jdbc.internal.util.constant;

public final class Version {
	public final static String version = "1.5.8";
	public final static int majorVersion = 1;
	public final static int minorVersion = 5;
	public final static int patchVersion = 8;
	public final static String qualifier = "";
}
