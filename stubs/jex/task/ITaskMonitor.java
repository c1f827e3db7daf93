// Stand-in for the framework interface jex.task.ITaskMonitor: through it a running task reports its counts.
package jex.task;

public interface ITaskMonitor {

	boolean isStopTask();

	void setTotalCount(int count);

	void setSuccessCount(int count);

	void setErrorCount(int count);
}
