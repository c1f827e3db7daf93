// Stand-in for the framework class jex.log.JexLogFactory: hands out loggers over java.util.logging.
package jex.log;

public class JexLogFactory {

	public static JexLogger getLogger(Class<?> cls) {
		return new JexLogger(cls.getName(), cls);
	}

	/**
	 * A logger of the given name; the framework's own logging option (the flag) is not used here.
	 */
	public static JexLogger getLogger(String name, Class<?> cls, boolean flag) {
		return new JexLogger(name, cls);
	}
}
