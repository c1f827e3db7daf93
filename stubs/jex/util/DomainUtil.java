// Stand-in for the framework class jex.util.DomainUtil: service methods and the error data of a result.
package jex.util;

import java.lang.reflect.Method;

import jex.data.JexData;

public class DomainUtil {

	private static final String KEY_ERROR_CODE = "_ERROR_CODE_";
	private static final String KEY_ERROR_MSG = "_ERROR_MSG_";
	private static final String KEY_ERROR = "_ERROR_";

	/**
	 * The public method of that name that takes one JexData.
	 */
	public static Method getServiceMethodInfo(String id, Class<?> cls, String methodName) throws NoSuchMethodException {
		return cls.getMethod(methodName, JexData.class);
	}

	public static void setErrorData(JexData data, String code, String message, Throwable t) {
		data.setAttribute(KEY_ERROR_CODE, code);
		data.setAttribute(KEY_ERROR_MSG, message);
		data.setAttribute(KEY_ERROR, t);
	}

	public static String getErrorCode(JexData data) {
		return (data == null ? null : (String) data.getAttribute(KEY_ERROR_CODE));
	}
}
