// Stand-in for the framework class jex.JexContext: the context of the service that runs on the current thread.
package jex;

import java.util.List;
import java.util.Vector;

import jex.data.JexData;
import jex.sys.info.impl.ServiceInfo;

public class JexContext {

	private static final ThreadLocal<JexContext> _local = new ThreadLocal<JexContext>();

	private ServiceInfo _serviceInfo = null;
	private JexData _data = null;
	private JexData _dataTransaction = null;
	private JexContext _parent = null;
	private List<Thread> _listSub = new Vector<Thread>();

	/**
	 * The current thread's context, created when there is none.
	 */
	public static JexContext getContext() {
		JexContext context = _local.get();
		if (context == null) {
			context = new JexContext();
			_local.set(context);
		}
		return context;
	}

	/**
	 * The current thread's context, now carrying the given service info and data.
	 */
	public static JexContext getContext(ServiceInfo serviceInfo, JexData data) {
		JexContext context = getContext();
		context._serviceInfo = serviceInfo;
		context._data = data;
		return context;
	}

	public ServiceInfo getServiceInfo() {
		return _serviceInfo;
	}

	public void setParentContext(JexContext parent) {
		_parent = parent;
	}

	public void loadTrasactionAttribute(JexData data) {
		_dataTransaction = data;
	}

	/**
	 * Runs the runnable on a new thread, remembered so that waitRunSubContext can wait for it.
	 */
	public void executeASync(Runnable runnable) {
		Thread thread = new Thread(runnable);
		_listSub.add(thread);
		thread.start();
	}

	/**
	 * Waits until every runnable started by executeASync has ended; 0 waits with no limit.
	 */
	public void waitRunSubContext(long millis) {
		long lEnd = System.currentTimeMillis() + millis;
		try {
			for (int i = 0; i < _listSub.size(); i++) {
				long lWait = (millis == 0 ? 0 : lEnd - System.currentTimeMillis());
				if (millis != 0 && lWait <= 0) {
					return;
				}
				_listSub.get(i).join(lWait);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Drops the thread's binding, so the thread's next service gets a new context.
	 */
	public void close() {
		if (_local.get() == this) {
			_local.remove();
		}
	}
}
