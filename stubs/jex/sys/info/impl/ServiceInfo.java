// Stand-in for the framework class jex.sys.info.impl.ServiceInfo: a service's class and method, and its call.
package jex.sys.info.impl;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jex.data.JexData;
import jex.enums.JexTransactionType;

public class ServiceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _strId = null;
	private String _strName = null;
	private Class<?> _clsService = null;
	private transient Method _methodService = null;
	private JexTransactionType _transactionType = null;

	public void setId(String id) {
		_strId = id;
	}

	public String getId() {
		return _strId;
	}

	public void setName(String name) {
		_strName = name;
	}

	public String getName() {
		return _strName;
	}

	public void setServiceClass(Class<?> cls) {
		_clsService = cls;
	}

	public Class<?> getServiceClass() {
		return _clsService;
	}

	public void setServiceMethod(Method method) {
		_methodService = method;
	}

	public void setTransactioType(JexTransactionType type) {
		_transactionType = type;
	}

	public JexTransactionType getTransactioType() {
		return _transactionType;
	}

	/**
	 * Calls the service method on a new instance of the service class with the input.
	 */
	public JexData invokeService(JexData input) throws Throwable {
		try {
			return (JexData) _methodService.invoke(_clsService.newInstance(), input);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
