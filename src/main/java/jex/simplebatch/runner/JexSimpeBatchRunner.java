/*
 * Runs one simple batch as a Runnable. The constructor sets the batch info to INIT. run gives the
 * current thread the name "SimpleBatch::" plus the batch id and hands the info to
 * JexSimpleBatchTaskUtil.performBatch. It then puts the earlier thread name back.
 */
package jex.simplebatch.runner;

import jex.enums.JexState;
import jex.log.JexLogFactory;
import jex.log.JexLogger;
import jex.simplebatch.JexSimpleBatchInfo;
import jex.simplebatch.JexSimpleBatchTaskUtil;

public class JexSimpeBatchRunner implements Runnable {

    private static final JexLogger LOG_MON = JexLogFactory.getLogger(
            "simple_batch_log", JexSimpeBatchRunner.class, false);
    private static final JexLogger LOG = JexLogFactory.getLogger(JexSimpeBatchRunner.class);
    private JexSimpleBatchInfo _batchInfo = null;

    public JexSimpeBatchRunner(JexSimpleBatchInfo info) {
        info.setState(JexState.INIT);
        setBatchInfo(info);
    }

    /**
     * set batch info
     */
    public void setBatchInfo(JexSimpleBatchInfo info) {
        _batchInfo = info;
    }

    /**
     * get batch info
     */
    public JexSimpleBatchInfo getBatchInfo() {
        return _batchInfo;
    }

    public void run() {
        // The name is saved first so that a reused thread gets its earlier name back after the
        // batch finishes.
        String strThreadId = Thread.currentThread().getName();
        Thread.currentThread().setName("SimpleBatch::" + getBatchInfo().getId());
        JexSimpleBatchTaskUtil.performBatch(getBatchInfo());
        Thread.currentThread().setName(strThreadId);
    }
}
