// Stand-in for the framework class jex.log.JexLogger: a logger over java.util.logging.
package jex.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class JexLogger {

	private Logger _logger = null;
	private String _strSource = null;

	JexLogger(String name, Class<?> cls) {
		_logger = Logger.getLogger(name);
		_strSource = cls.getName();
	}

	public boolean isDebug() {
		return _logger.isLoggable(Level.FINE);
	}

	public boolean isInfo() {
		return _logger.isLoggable(Level.INFO);
	}

	public boolean isError() {
		return _logger.isLoggable(Level.SEVERE);
	}

	public void debug(Object... parts) {
		log(Level.FINE, parts);
	}

	public void info(Object... parts) {
		log(Level.INFO, parts);
	}

	public void error(Object... parts) {
		log(Level.SEVERE, parts);
	}

	/**
	 * Joins the parts into one message; a Throwable among them is logged with its stack trace.
	 */
	private void log(Level level, Object[] parts) {
		StringBuilder sb = new StringBuilder();
		Throwable t = null;
		for (Object part : parts) {
			if (part instanceof Throwable) {
				t = (Throwable) part;
			} else {
				sb.append(part);
			}
		}
		_logger.logp(level, _strSource, null, sb.toString(), t);
	}
}
