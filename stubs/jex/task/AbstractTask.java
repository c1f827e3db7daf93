// Stand-in for the framework class jex.task.AbstractTask: the parent of service task classes.
package jex.task;

import jex.JexContext;

public abstract class AbstractTask {

	/**
	 * True when the current context's service info is a task monitor that asks the task to stop.
	 */
	public boolean isStop() {
		Object info = JexContext.getContext().getServiceInfo();
		return (info instanceof ITaskMonitor) && ((ITaskMonitor) info).isStopTask();
	}

	/**
	 * True when the current thread was interrupted.
	 */
	public boolean isForceStop() {
		return Thread.currentThread().isInterrupted();
	}
}
