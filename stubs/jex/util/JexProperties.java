// Stand-in for the framework class jex.util.JexProperties: key=value lines in named groups.
package jex.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * "key=value" lines, "#" comments; a line "[NAME]" opens the group NAME, and the lines before any
 * group belong to the group "[NULL]".
 */
public class JexProperties {

	private static final String NULL_GROUP = "[NULL]";

	private Map<String, Map<String, String>> _mapGroup = new LinkedHashMap<String, Map<String, String>>();

	public JexProperties() {
		openGroup(NULL_GROUP);
	}

	public void load(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			load(in);
		} finally {
			JexUtil.close(in);
		}
	}

	public void load(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String strGroup = NULL_GROUP;
		String strLine = null;
		while ((strLine = reader.readLine()) != null) {
			strLine = strLine.trim();
			int nIndex = strLine.indexOf('=');
			if (strLine.startsWith("[") && strLine.endsWith("]")) {
				strGroup = strLine.substring(1, strLine.length() - 1).trim();
				openGroup(strGroup);
			} else if (!strLine.startsWith("#") && nIndex > 0) {
				setProperty(strGroup, strLine.substring(0, nIndex).trim(), strLine.substring(nIndex + 1).trim());
			}
		}
	}

	public String getProperty(String key) {
		return getProperty(null, key);
	}

	public String getProperty(String group, String key) {
		Map<String, String> map = getGroup(group == null ? NULL_GROUP : group);
		return (map == null ? null : map.get(key));
	}

	public void setProperty(String group, String key, String value) {
		openGroup(group == null ? NULL_GROUP : group).put(key, value);
	}

	private Map<String, String> openGroup(String name) {
		Map<String, String> map = _mapGroup.get(name);
		if (map == null) {
			map = new LinkedHashMap<String, String>();
			_mapGroup.put(name, map);
		}
		return map;
	}

	public void store(File file) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Map<String, String>> group : _mapGroup.entrySet()) {
			if (!NULL_GROUP.equals(group.getKey())) {
				sb.append("[").append(group.getKey()).append("]\n");
			}
			for (Map.Entry<String, String> entry : group.getValue().entrySet()) {
				sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
			}
		}
		Files.write(file.toPath(), sb.toString().getBytes("UTF-8"));
	}

	/**
	 * The group names, "[NULL]" included.
	 */
	public Iterator<String> getGroupKey() {
		return _mapGroup.keySet().iterator();
	}

	public Map<String, String> getGroup(String name) {
		return _mapGroup.get(name);
	}

	public String toString() {
		return _mapGroup.toString();
	}
}
