// Stand-in for the framework class jex.exception.JexResourceNotFoundException.
package jex.exception;

public class JexResourceNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
