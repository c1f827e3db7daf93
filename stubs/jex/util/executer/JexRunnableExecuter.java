// Stand-in for the framework class jex.util.executer.JexRunnableExecuter: a thread pool.
package jex.util.executer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JexRunnableExecuter {

	private ThreadPoolExecutor _executor = null;

	public JexRunnableExecuter(int coreSize, int maxSize, int queueSize, long keepAliveMillis) {
		_executor = new ThreadPoolExecutor(coreSize, maxSize, keepAliveMillis, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(queueSize));
	}

	public void execute(Runnable runnable) {
		_executor.execute(runnable);
	}
}
