// Stand-in for the framework class jex.resource.net.http.HttpClientAdapter: one HTTP call through HttpURLConnection.
package jex.resource.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import jex.util.JexUtil;
import jex.util.StreamUtil;

public class HttpClientAdapter {

	private String _strURL = null;

	public HttpClientAdapter() {
	}

	HttpClientAdapter(String url) {
		_strURL = url;
	}

	/**
	 * Sends the parameters URL-encoded, as the query string of a GET or as the body of a POST. The
	 * parameter's URL is used, or the client's own when the parameter has none.
	 */
	public HttpResult execute(HttpParameter param, boolean post) throws IOException {
		String strCharSet = (param._strCharSet == null ? "UTF-8" : param._strCharSet);
		StringBuilder sbQuery = new StringBuilder();
		for (Map.Entry<String, String> entry : param._mapParameter.entrySet()) {
			if (sbQuery.length() > 0) {
				sbQuery.append("&");
			}
			sbQuery.append(URLEncoder.encode(entry.getKey(), strCharSet)).append("=").append(URLEncoder.encode(entry.getValue(), strCharSet));
		}
		String strURL = (param._strURL == null ? _strURL : param._strURL);
		if (!post && sbQuery.length() > 0) {
			strURL = strURL + (strURL.indexOf('?') < 0 ? "?" : "&") + sbQuery;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(strURL).openConnection();
		InputStream in = null;
		try {
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + strCharSet);
				OutputStream out = conn.getOutputStream();
				out.write(sbQuery.toString().getBytes(strCharSet));
				JexUtil.close(out);
			}
			int nCode = conn.getResponseCode();
			in = (nCode < 400 ? conn.getInputStream() : conn.getErrorStream());
			String strBody = (in == null ? "" : new String(StreamUtil.loadByte(in, -1), strCharSet));
			return new HttpResult(nCode, strBody.length() > 0 ? strBody : conn.getResponseMessage());
		} finally {
			JexUtil.close(in);
			conn.disconnect();
		}
	}
}
