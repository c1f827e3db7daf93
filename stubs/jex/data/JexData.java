// Stand-in for the framework interface jex.data.JexData: named service data with attributes.
package jex.data;

import java.util.Map;

public interface JexData extends Map<String, Object> {

	String _getId();

	void setAttribute(String key, Object value);

	Object getAttribute(String key);

	/**
	 * An OUTPUT data with the same id.
	 */
	JexData createReverseData();

	JexData createSubData(String id);
}
