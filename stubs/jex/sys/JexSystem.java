// Stand-in for the framework class jex.sys.JexSystem: settings read from the system properties.
package jex.sys;

public class JexSystem {

	public static String getProperty(String key) {
		return System.getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}

	/**
	 * The property JEX_HOME, else the working directory.
	 */
	public static String getJexHome() {
		return System.getProperty("JEX_HOME", System.getProperty("user.dir"));
	}
}
