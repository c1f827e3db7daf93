// Stand-in for the framework class jex.resource.net.http.HttpResult: the answer to one call.
package jex.resource.net.http;

public class HttpResult {

	private int _nResponseCode = 0;
	private String _strErrorString = null;

	HttpResult(int responseCode, String errorString) {
		_nResponseCode = responseCode;
		_strErrorString = errorString;
	}

	public int getResponseCode() {
		return _nResponseCode;
	}

	/**
	 * The body of the answer, or its status message when the body is empty.
	 */
	public String getResultErrorString() {
		return _strErrorString;
	}
}
