// Stand-in for the framework class jex.util.date.DateTime: formats times.
package jex.util.date;

import java.util.Calendar;

public class DateTime {

	private static final DateTime _instance = new DateTime();

	/** Tokens of a format, written in either case; other characters are kept as they are. */
	private static final String[] TOKENS = { "YYYY", "HH24", "MM", "DD", "MI", "SS", "MS" };
	private static final int[] FIELDS = { Calendar.YEAR, Calendar.HOUR_OF_DAY, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };
	private static final int[] WIDTHS = { 4, 2, 2, 2, 2, 2, 3 };

	public static DateTime getInstance() {
		return _instance;
	}

	public String getDate(String format) {
		return getDate(System.currentTimeMillis(), format);
	}

	public String getDate(long time, String format) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		String strUpper = format.toUpperCase();
		StringBuilder sb = new StringBuilder();
		int nPos = 0;
		next: while (nPos < format.length()) {
			for (int i = 0; i < TOKENS.length; i++) {
				if (strUpper.startsWith(TOKENS[i], nPos)) {
					int nValue = cal.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
					sb.append(String.format("%0" + WIDTHS[i] + "d", nValue));
					nPos += TOKENS[i].length();
					continue next;
				}
			}
			sb.append(format.charAt(nPos++));
		}
		return sb.toString();
	}
}
