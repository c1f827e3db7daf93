// Stand-in for the framework class jex.sys.JexSystemClassManager: loads the application's classes.
package jex.sys;

public class JexSystemClassManager {

	/**
	 * Loads through the thread's context class loader, so the classes of the web application are found.
	 */
	public static Class<?> getClass(String name) throws ClassNotFoundException {
		return Class.forName(name, true, Thread.currentThread().getContextClassLoader());
	}
}
