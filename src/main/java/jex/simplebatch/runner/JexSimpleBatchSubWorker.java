/*
 * A Runnable that passes one JexData item and its parent batch info to
 * JexSimpleBatchTaskUtil.performSubBatch when run, so the item can run on its own thread.
 */
package jex.simplebatch.runner;

import jex.data.JexData;
import jex.simplebatch.JexSimpleBatchInfo;
import jex.simplebatch.JexSimpleBatchTaskUtil;

public class JexSimpleBatchSubWorker implements Runnable {
    private JexSimpleBatchInfo _parent;
    private JexData _data;

    public JexSimpleBatchSubWorker(JexSimpleBatchInfo parent, JexData data) {
        _parent = parent;
        _data = data;
    }

    @Override
    public void run() {
        JexSimpleBatchTaskUtil.performSubBatch(_parent, _data);
    }

}
