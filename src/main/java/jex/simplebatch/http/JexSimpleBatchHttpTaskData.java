/*
 * Carries the URL, charset and input map that JexSimpleBatchHttpTask reads, alongside the usual
 * JexDataMap contents. Each field stays null until its setter is called.
 */
package jex.simplebatch.http;

import java.util.Map;

import jex.data.JexDataMap;
import jex.enums.JexIOType;

public class JexSimpleBatchHttpTaskData extends JexDataMap {

	private static final long serialVersionUID = 7275853022168460660L;

	private String _strCharSet = null;
	private String _strURL = null;
	private Map<?,?> _mapInput = null;
	
	public JexSimpleBatchHttpTaskData(String id, JexIOType iotype) {
		super(id, iotype);
	}

	/**
	 * Keeps the reference it is given, so later changes to that map show up in the request.
	 */
	public void _setInputMap(Map<?, ?> map) {
		_mapInput = map;
	}
	
	public void _setURL(String url) {
		_strURL = url;
	}
	
	public String _getURL() {
		return _strURL;
	}

	public Map<?,?> _getInputMap() {
		return _mapInput;
	}
	
	public void _setCharSet(String s) {
		_strCharSet = s;
	}
	
	public String _getCharSet() {
		return _strCharSet;
	}
}
