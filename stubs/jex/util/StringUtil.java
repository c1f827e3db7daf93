// Stand-in for the framework class jex.util.StringUtil.
package jex.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtil {

	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean toBoolean(String value, boolean defaultValue) {
		return isBlank(value) ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	/**
	 * The stack trace of the throwable.
	 */
	public static String toString(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static String null2void(String value) {
		return value == null ? "" : value;
	}
}
