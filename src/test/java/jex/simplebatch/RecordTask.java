/*
 * A task used only by the tests. Each method stores its input in a static map keyed by the data
 * id, tags it with the running thread, and returns empty output data. execute also reports counts
 * through the task monitor, and parent starts the "child" sub-batch before recording. Tests read
 * runs(id) to see what each job received and on which thread.
 */
package jex.simplebatch;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import jex.JexContext;
import jex.data.JexData;
import jex.exception.JexException;
import jex.task.ITaskMonitor;

/**
 * The task class that the tests' batch files name: it keeps the data of each run by its id.
 */
public class RecordTask extends AbstractSimpleBatchTask {

	/**
	 * A concurrent map with Vector lists, because batch threads record while the test thread
	 * reads.
	 */
	private static final Map<String, List<JexData>> RUNS = new ConcurrentHashMap<String, List<JexData>>();

	static List<JexData> runs(String id) {
		// putIfAbsent keeps whichever list arrives first when two threads ask for a new id, so no
		// record is lost.
		RUNS.putIfAbsent(id, new Vector<JexData>());
		return RUNS.get(id);
	}

	private static JexData record(JexData input) {
		input.setAttribute("thread", Thread.currentThread());
		runs(input._getId()).add(input);
		return input.createReverseData();
	}

	public JexData execute(JexData input) {
		// The cast requires that the context's service info implements ITaskMonitor; otherwise it
		// throws ClassCastException.
		ITaskMonitor monitor = (ITaskMonitor) JexContext.getContext().getServiceInfo();
		monitor.setTotalCount(3);
		monitor.setSuccessCount(2);
		monitor.setErrorCount(1);
		return record(input);
	}

	public JexData other(JexData input) {
		return record(input);
	}

	public JexData parent(JexData input) throws JexException {
		// Builds input data for the "child" sub-batch, adds a value the test checks, and hands it
		// to executeSubBatch.
		JexData sub = createSubBatch("child");
		sub.put("from", "parent");
		executeSubBatch(sub);
		return record(input);
	}

	public JexData child(JexData input) throws InterruptedException {
		// The delay makes the child record late, so the test only passes if the parent's END line
		// waits for the child.
		Thread.sleep(500);
		return record(input);
	}
}
