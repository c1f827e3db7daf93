/*
 * Runs a URL-configured batch as one HTTP call. The URL decides between a new adapter and one
 * taken from HttpClientManager. Input map entries become request parameters, and a non-200
 * response is recorded as error data on the returned reverse data.
 */
package jex.simplebatch.http;

import java.io.IOException;
import java.util.Iterator;

import jex.data.JexData;
import jex.resource.net.http.HttpClientAdapter;
import jex.resource.net.http.HttpClientManager;
import jex.resource.net.http.HttpParameter;
import jex.resource.net.http.HttpResult;
import jex.task.AbstractTask;
import jex.util.DomainUtil;

public class JexSimpleBatchHttpTask extends AbstractTask {

	public JexData execute(JexData input) throws IOException {
		JexSimpleBatchHttpTaskData httpData = (JexSimpleBatchHttpTaskData)input;
		
		JexData result = input.createReverseData();
		HttpClientAdapter client = null;
		HttpParameter param = new HttpParameter();
		// A value starting with "http", in any case, is a full address with its charset; any other
		// value is handed to HttpClientManager, and the parameter then carries no URL or charset.
		if( httpData._getURL().toLowerCase().startsWith("http") ) {
			client = new HttpClientAdapter();
			param.setURL( httpData._getURL() );
			param.setCharSet( httpData._getCharSet() );	
		} else {
			client = HttpClientManager.getHttpClientAdapter( httpData._getURL() );
		}
		
		if(httpData._getInputMap() != null) {
			Object objKey = null;
			Object objValue = null;
			Iterator<?> ite = httpData._getInputMap().keySet().iterator();
			while(ite != null && ite.hasNext()) {
				objKey = ite.next();
				// Null keys and null values are skipped; other entries are sent as their toString
				// text.
				if(objKey == null) continue;
				objValue = httpData._getInputMap().get(objKey);
				if(objValue == null) continue;
				param.setParameter( objKey.toString(), objValue.toString() );
			}
		}
		HttpResult httpResult = client.execute(param,false);
		// Only exactly 200 counts as success, so a 204 or 302 is stored as error code "204" or
		// "302".
		if( httpResult.getResponseCode() != 200 ) {
			DomainUtil.setErrorData(result, String.valueOf(httpResult.getResponseCode()), httpResult.getResultErrorString(), null);
		}
		
		return result;
	}

}
