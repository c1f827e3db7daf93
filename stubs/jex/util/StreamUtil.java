// Stand-in for the framework class jex.util.StreamUtil.
package jex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

	/**
	 * Reads up to size bytes, or to the end of the stream when size is -1.
	 */
	public static byte[] loadByte(InputStream in, int size) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[4096];
		int nRead = 0;
		while ((size < 0 || out.size() < size) && (nRead = in.read(buff, 0, size < 0 ? buff.length : Math.min(buff.length, size - out.size()))) != -1) {
			out.write(buff, 0, nRead);
		}
		return out.toByteArray();
	}
}
