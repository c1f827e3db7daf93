// Stand-in for the framework class jex.exception.JexException.
package jex.exception;

public class JexException extends Exception {

	private static final long serialVersionUID = 1L;
}
