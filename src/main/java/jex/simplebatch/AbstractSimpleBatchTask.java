/*
 * Base class for batch tasks that process data derived from one input value: subclasses implement
 * execute, and can wrap a string as input data with createSubBatch, then pass it to
 * executeSubBatch to run asynchronously. Stop checks read the task's own stop flags.
 */
package jex.simplebatch;

import jex.JexContext;
import jex.data.JexData;
import jex.data.JexDataMap;
import jex.enums.JexIOType;
import jex.exception.JexBIZException;
import jex.exception.JexException;
import jex.simplebatch.runner.JexSimpleBatchSubWorker;
import jex.task.AbstractTask;

/**
 * <pre>
 * 하나의 입력값에 대하여 데이터를 처리하는 배치 클래스
 * </pre>
 */
public abstract class AbstractSimpleBatchTask extends AbstractTask {

    abstract public JexData execute(JexData jexDataIn) throws JexException, JexBIZException, Throwable;

    public JexData createSubBatch(String input) {
	return new JexDataMap(input, JexIOType.INPUT);
    }

    public void executeSubBatch(JexData jexDataIn) throws JexException {
	// The cast requires the current context's service info to be a JexSimpleBatchTaskInfo,
	// otherwise a ClassCastException is thrown.
	JexSimpleBatchTaskInfo info = (JexSimpleBatchTaskInfo) JexContext.getContext().getServiceInfo();
	JexSimpleBatchInfo classInfo = info.getJexSimpleBatchInfo();
	classInfo.getBatchContext().executeASync(new JexSimpleBatchSubWorker(classInfo, jexDataIn));
    }

    public boolean isStopBatch() {
	return super.isStop();
    }

    public boolean isForceStopBatch() {
	return super.isForceStop();
    }

}
