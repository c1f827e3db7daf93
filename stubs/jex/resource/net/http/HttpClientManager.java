// Stand-in for the framework class jex.resource.net.http.HttpClientManager: named HTTP clients.
package jex.resource.net.http;

import jex.sys.JexSystem;

public class HttpClientManager {

	/**
	 * A client whose URL is the system property JEX.http.&lt;name&gt;.url.
	 */
	public static HttpClientAdapter getHttpClientAdapter(String name) {
		return new HttpClientAdapter(JexSystem.getProperty("JEX.http." + name + ".url"));
	}
}
