// Stand-in for the framework class jex.util.JexUtil.
package jex.util;

import java.io.Closeable;

public class JexUtil {

	/**
	 * Closes quietly; null is let be.
	 */
	public static void close(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
		}
	}

	public static long toLong(String value, long defaultValue) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static boolean toBoolean(String value, boolean defaultValue) {
		return StringUtil.toBoolean(value, defaultValue);
	}
}
