// Stand-in for the framework class jex.sys.ErrorManager: this replacement holds no transactions.
package jex.sys;

public class ErrorManager {

	/**
	 * Nothing to roll back: no transaction is held by this replacement.
	 */
	public static void checkRunTransactionRollback(Throwable t) {
	}
}
