// Stand-in for the framework class jex.data.JexDataMap: a JexData held in a HashMap.
package jex.data;

import java.util.HashMap;
import java.util.Map;

import jex.enums.JexIOType;

public class JexDataMap extends HashMap<String, Object> implements JexData {

	private static final long serialVersionUID = 1L;

	private String _strId = null;
	private JexIOType _ioType = null;
	private Map<String, Object> _mapAttribute = new HashMap<String, Object>();

	public JexDataMap(String id, JexIOType ioType) {
		_strId = id;
		_ioType = ioType;
	}

	public String _getId() {
		return _strId;
	}

	public void setAttribute(String key, Object value) {
		_mapAttribute.put(key, value);
	}

	public Object getAttribute(String key) {
		return _mapAttribute.get(key);
	}

	public JexData createReverseData() {
		return new JexDataMap(_strId, JexIOType.OUTPUT);
	}

	public JexData createSubData(String id) {
		return new JexDataMap(id, _ioType);
	}
}
