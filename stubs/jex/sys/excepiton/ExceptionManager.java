// Stand-in for the framework class jex.sys.excepiton.ExceptionManager.
package jex.sys.excepiton;

public class ExceptionManager {

	/**
	 * A RuntimeException as it is, anything else wrapped in one.
	 */
	public static RuntimeException toJexRuntimeException(Throwable t) {
		if (t instanceof RuntimeException) {
			return (RuntimeException) t;
		}
		return new RuntimeException(t);
	}
}
