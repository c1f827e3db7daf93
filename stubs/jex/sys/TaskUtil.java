// Stand-in for the framework class jex.sys.TaskUtil.
package jex.sys;

import java.util.UUID;

public class TaskUtil {

	public static String makeUUID() {
		return UUID.randomUUID().toString();
	}
}
