// Stand-in for the framework class jex.exception.JexBIZException.
package jex.exception;

public class JexBIZException extends JexException {

	private static final long serialVersionUID = 1L;
}
