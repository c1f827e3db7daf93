// Stand-in for the framework class jex.resource.net.http.HttpParameter: the URL, charset and parameters of one call.
package jex.resource.net.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParameter {

	String _strURL = null;
	String _strCharSet = null;
	Map<String, String> _mapParameter = new LinkedHashMap<String, String>();

	public void setURL(String url) {
		_strURL = url;
	}

	public void setCharSet(String charSet) {
		_strCharSet = charSet;
	}

	public void setParameter(String name, String value) {
		_mapParameter.put(name, value);
	}
}
