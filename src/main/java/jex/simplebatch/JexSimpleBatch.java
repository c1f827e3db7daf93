/*
 * Holds one project's batch definitions, read from ".batch" files in a directory into a sorted
 * synchronized map keyed by batch id, and schedules them from its own thread. Each pass of run
 * submits every NEW or TERMINATED batch that is flagged to start now or matches its schedule, then
 * waits about ten seconds and reloads the files. A reload replaces an entry only when it is idle
 * and its file's MD5 hash changed, and drops entries flagged deleted. When the loop ends the
 * manager removes this instance; stopThread clears and nulls the map, which ends the loop.
 */
package jex.simplebatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import jex.enums.JexState;
import jex.exception.JexResourceNotFoundException;
import jex.log.JexLogFactory;
import jex.log.JexLogger;
import jex.simplebatch.runner.JexSimpeBatchRunner;
import jex.util.JexThread;
import jex.util.JexUtil;
import jex.util.StreamUtil;
import jex.util.StringUtil;
import jex.util.crypto.JexMessageDigest;
import jex.util.date.DateTime;
import jex.util.executer.JexRunnableExecuter;
import jex.util.file.FileUtil;

/**
 * <pre>
 * 배치프로젝트 클래스
 * </pre>
 */
public class JexSimpleBatch extends JexThread {

	private static final JexLogger LOG = JexLogFactory.getLogger(JexSimpleBatch.class);
	private static final JexLogger LOG_SCHEDULE = JexLogFactory.getLogger("simple_batch_log", JexSimpleBatch.class, false);

	public static final String KEY_BATCH_NAME = "name";
	public static final String KEY_BATCH_URL = "url";
	public static final String KEY_BATCH_CLASS = "batchClass";
	public static final String KEY_BATCH_SCHEDULE = "schedule";
	public static final String KEY_MONITORING_LOG = "monitoringLog";
	public static final String KEY_BATCH_INPUT_GROUP = "INPUT";

	/**
	 * Keyed by batch id, the file name without extension; the TreeMap keeps ids ordered, so the
	 * status table and toString list batches sorted.
	 */
	private Map<String, JexSimpleBatchInfo> _pools = Collections.synchronizedMap(new TreeMap<String, JexSimpleBatchInfo>());

	private boolean _bStartBatch = false;
	private File _path = null;
	private String _strProjectId = null;
	private JexSimpleBatchManager _manager = null;
	/**
	 * Runs the JexSimpeBatchRunner instances that run submits for due batches.
	 */
	private JexRunnableExecuter _executer = new JexRunnableExecuter(1, 1, 300, (60 * 1000));
	/**
	 * Start time of the current scheduling pass; schedules are matched against it and the wait
	 * between passes is measured from it.
	 */
	private long _lCheckTime = 0;

	protected JexSimpleBatch(JexSimpleBatchManager manager, File path, String prjId) throws JexResourceNotFoundException {
		// Thread name is the class name plus ":" plus the project id.
		super(new StringBuilder(JexSimpleBatch.class.getName()).append(":").append(prjId).toString());
		_manager = manager;
		_path = path;
		_strProjectId = prjId;
		// Loading in the constructor fills the pool before startBatch is called.
		loadBatchInfo();
	}

	protected JexSimpleBatchManager getManager() {
		return _manager;
	}

	public void startBatch() {
		_bStartBatch = true;
		super.start();
	}

	public void stopBatch() {
		_bStartBatch = false;
		super.stopThread();
	}

	public boolean isStartBatch() {
		return _bStartBatch;
	}

	public String getProjectId() {
		return _strProjectId;
	}

	public File getBatchPath() {
		return _path;
	}

	protected void loadBatchInfo() throws JexResourceNotFoundException {
		try {
			// Only ".batch" files become pool entries; ".sub" files are read on demand by
			// getSubBatchInfo.
			File[] files = FileUtil.getFiles(getBatchPath(), false, new String[] { ".batch" });
			if (files != null)
				for (File file : files) {
					loadBatchInfo(file);
				}
		} catch (Throwable t) {
			if (LOG.isError())
				LOG.error(t);
		}
		try {
			Iterator<String> ite = getPools().keySet().iterator();
			JexSimpleBatchInfo info = null;
			String strKey = null;
			while (ite.hasNext()) {
				strKey = ite.next();
				info = getPools().get(strKey);
				if (info.isDelete()) {
					if (LOG_SCHEDULE.isInfo())
						LOG_SCHEDULE.info(new StringBuilder("Batch 가 삭제 되었습니다.[").append(strKey).append("]").toString());
					getPools().remove(strKey);
					// The iterator is recreated after a removal because continuing the old one
					// would throw ConcurrentModificationException; the scan restarts from the
					// first remaining key.
					ite = getPools().keySet().iterator();
				}
			}
		} catch (Throwable t) {
			if (LOG.isError())
				LOG.error(t);
		}
	}

	protected JexSimpleBatchInfo getSubBatchInfo(String id) throws JexResourceNotFoundException {
		// A sub batch is read from "<id>.sub" in the same directory and is never stored in the
		// pool, so each call parses the file again.
		File file = new File(getBatchPath(), new StringBuilder(id).append(".sub").toString());
		return loadBatchInfo(file, true);
	}

	protected void loadBatchInfo(File file) throws JexResourceNotFoundException {
		loadBatchInfo(file, false);
	}

	protected JexSimpleBatchInfo loadBatchInfo(File file, boolean subBatch) throws JexResourceNotFoundException {
		JexSimpleBatchInfo result = null;
		try {
			// A null or missing file yields null and leaves any existing pool entry untouched.
			if (file == null || !file.exists())
				return null;
			String strId = file.getName();
			int nIndex = strId.lastIndexOf(".");
			// The id is the name before the last dot, e.g. "daily.batch" gives "daily"; a name
			// with no dot makes substring throw, which is logged below and gives null.
			strId = strId.substring(0, nIndex);
			JexSimpleBatchInfo batchInfo = null;
			// The content hash is how an edited file is detected.
			String strFileHash = JexMessageDigest.getHashString(JexMessageDigest.Algorithm.MD5, file);
			if (!subBatch) {
				batchInfo = _pools.get(strId);
				if (batchInfo != null) {
					// A running batch (any state other than NEW or TERMINATED) keeps its entry
					// even if the file changed; an idle one is kept only while the hash is
					// unchanged.
					if ((batchInfo.getState() == JexState.NEW || batchInfo.getState() == JexState.TERMINATED)) {
						if (strFileHash.equals(batchInfo.getHashValue())) {
							return batchInfo;
						}
					} else {
						return batchInfo;
					}
				}
				// Removed before reparsing so a parse failure leaves no stale entry.
				_pools.remove(strId);
			}
			if (LOG_SCHEDULE.isInfo())
				LOG_SCHEDULE.info(new StringBuilder("배치정보가 수정되었습니다.[").append(strId).append("]").toString());
			result = JexSimpleBatchTaskUtil.loadBatchInfo(file, strId, strFileHash, subBatch);
			result.setJexSimpleBatch(this);
			if (!subBatch) {
				_pools.put(strId, result);
			}
		} catch (Throwable t) {
			if (LOG.isError())
				LOG.error(new StringBuilder("Batch 정보 파일에 이상이 있습니다.[").append(file.getAbsolutePath()).append("]").toString(), t);
			// The result is non-null here only if parsing succeeded and a later step failed; it is
			// then marked ERROR with the message and returned, not pooled.
			if (result != null) {
				result.setCheckMsg(new StringBuilder("Batch 정보 파일에 이상이 있습니다.[").append(file.getAbsolutePath()).append("]\n").append(StringUtil.toString(t)).toString());
				result.setState(JexState.ERROR);
			}
		}
		return result;
	}

	protected Map<String, JexSimpleBatchInfo> getPools() {
		return _pools;
	}

	public void stopThread() {
		super.stopThread();
		// Once the pool is null, hasSchedule is false and getSize, getIds and getJexBatchInfo
		// return empty results.
		if (_pools != null) {
			_pools.clear();
		}
		_pools = null;
	}

	public long getCheckTime() {
		return _lCheckTime;
	}

	public void run() {
		_lCheckTime = System.currentTimeMillis();
		long lLogTime = System.currentTimeMillis();
		String strKey = null;
		Iterator<String> ite = null;
		JexSimpleBatchInfo info = null;
		boolean bPrintInfo = true;
		boolean bPrintLog = false;
		StringBuilder sbLog = new StringBuilder();
		try {
			while (super.isRunThread() && hasSchedule()) {
				try {
					bPrintInfo = true;
					// The status table of busy batches is built at most once a minute, and only
					// when info logging is on.
					bPrintLog = (LOG_SCHEDULE.isInfo() && (System.currentTimeMillis() - lLogTime) > 60000);
					ite = getPools().keySet().iterator();
					while (ite.hasNext()) {
						strKey = ite.next();
						info = getPools().get(strKey);
						if (info.getState() == JexState.NEW || info.getState() == JexState.TERMINATED) {
							// A start-now request fires regardless of schedule; otherwise both
							// checkLastMinute and the pattern must accept the pass's check time.
							if (info.isStartNow() || (info.checkLastMinute(_lCheckTime) && info.getSchedulingPattern().match(_lCheckTime))) {
								// Cleared before submitting so a start-now request runs once.
								info.setStartNow(false);
								// bPrintInfo limits the start message to one per pass even when
								// several batches start together.
								if (bPrintInfo && LOG_SCHEDULE.isInfo()) {
									bPrintInfo = false;
									LOG_SCHEDULE.info(new StringBuilder("배치 스케줄을 실행합니다.. 대상 시간[").append(getProjectId()).append("][").append(getId()).append("][").append(DateTime.getInstance().getDate(_lCheckTime, "yyyy-mm-dd hh24:mi:ss:ms")).append("]").toString());
								}
								_executer.execute(new JexSimpeBatchRunner(info));
							}
						} else if (bPrintLog) {
							// The header is added only when the first row is written.
							if (sbLog.length() < 1) {
								sbLog.append("================================================================================\n");
								sbLog.append("|       BatchId      |   State  |     StartTime     |    T   |    S   |    E   |\n");
								sbLog.append("================================================================================\n");
							}
							sbLog.append(String.format("|%-20s|%-10s|%s|%8s|%8s|%8s|\n", info.getId(), String.valueOf(info.getState()), DateTime.getInstance().getDate(info.getLastStartTime(), "YYYY-MM-DD HH24:MI:SS"), String.valueOf(info.getTotalCount()), String.valueOf(info.getSuccessCount()), String.valueOf(info.getErrorCount())));
						}
					}
					if (bPrintLog) {
						// Logged only if rows were added, but lLogTime is reset either way, so the
						// next table comes a minute later.
						if (sbLog.length() > 1) {
							sbLog.append("================================================================================\n");
							LOG_SCHEDULE.info(sbLog.toString());
							sbLog.setLength(0);
						}
						lLogTime = System.currentTimeMillis();
					}
				} catch (Throwable t) {
					if (LOG_SCHEDULE.isError())
						LOG_SCHEDULE.error("배치 스케즌 점검중 예외상황", t);
					// An error in a pass ends the loop only when the thread was asked to stop.
					if (!isRunThread())
						break;
				}
				try {
					synchronized (this) {
						// Waits in 999 ms slices until at least 9999 ms have passed since the
						// check time, so a pass starts about every ten seconds even if the wait is
						// woken early.
						while (System.currentTimeMillis() - _lCheckTime < 9999) {
							this.wait(999);
						}
					}
				} catch (Throwable t) {
					if (LOG_SCHEDULE.isError())
						LOG_SCHEDULE.error(t);
				} finally {
					if (isRunThread()) {
						// Runs in finally so files are reloaded even when the wait fails, picking
						// up new, edited and deleted batches before the next pass.
						loadBatchInfo();
					}
					_lCheckTime = System.currentTimeMillis();
				}
			}
		} finally {
			// Always deregisters from the manager, whether the loop ended normally or by an
			// exception.
			getManager().removeJexSimpleBatch(this);
		}
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("================================================================================").append("\n");
		sb.append("Project Id   : ").append(getProjectId()).append("\n");
		sb.append("Project Path : ").append(getBatchPath().getAbsolutePath()).append("\n");
		sb.append("================================================================================").append("\n");
		try {
			Iterator<String> ite = getPools().keySet().iterator();
			String strKey = null;
			JexSimpleBatchInfo info = null;
			while (ite != null && ite.hasNext()) {
				strKey = ite.next();
				info = getPools().get(strKey);
				sb.append("Batch Id : ").append(info.getId()).append(" State : [").append(info.getState()).append("][").append(info.getSchedulingPattern().toString()).append("]\n");
			}
		} catch (Throwable t) {
			if (LOG.isError())
				LOG.error(t);
		}
		sb.append("================================================================================").append("\n");
		return sb.toString();
	}

	public boolean hasSchedule() {
		if (_pools != null && _pools.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public int getSize() {
		return (_pools != null ? _pools.size() : 0);
	}

	public Iterator<String> getIds() {
		return (_pools != null ? _pools.keySet().iterator() : null);
	}

	public JexSimpleBatchInfo getJexBatchInfo(String id) {
		return (_pools != null ? _pools.get(id) : null);
	}

	public void startBatchNow(String id, String input) throws IOException {
		// The request is picked up on a later pass of run, and only while the batch is NEW or
		// TERMINATED.
		JexSimpleBatchInfo info = getJexBatchInfo(id);
		if (info == null) {
			throw new IOException(new StringBuilder("undefind batch ").append(id).toString());
		}
		info.setNowInputValue(input);
		info.setStartNow(true);
	}

	/**
	 * A null info deletes the batch file; otherwise the text is written as UTF-8. An existing file
	 * is first copied to "<id>.batch.<timestamp>".
	 */
	public void updateBatchInfo(String id, String info) throws IOException {
		File fileNew = new File(getBatchPath(), new StringBuilder(id.trim()).append(".batch").toString());
		System.out.println(new StringBuilder("updateBatchInfo :: ").append(id).append(":").append(info).append("\n").append(fileNew.getAbsolutePath()).toString());
		if (fileNew.exists()) {
			File fileTmp = new File(getBatchPath(), new StringBuilder(fileNew.getName()).append(".").append(DateTime.getInstance().getDate("yyyymmdd24miss")).toString());
			FileUtil.copy(fileNew, fileTmp);
			if (LOG.isInfo()) {
				LOG.info(new Object[] { "SimpleBatch Info backup ", fileNew.getAbsolutePath(), "-->", fileTmp.getAbsolutePath() });
			}
		}
		if (info == null) {
			FileUtil.delete(fileNew);
		} else {
			OutputStream out = null;
			try {
				File filePath = fileNew.getParentFile();
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				out = new FileOutputStream(fileNew);
				byte[] buff = info.getBytes("UTF-8");
				out.write(buff);
				out.flush();
				if (LOG.isInfo()) {
					LOG.info(new Object[] { "SimpleBatch Info create ", fileNew.getAbsolutePath(), "\n", new String(buff) });
				}
				// With an empty pool the run loop has ended or never started, so the files are
				// reloaded and this project is registered again with the manager.
				if (!hasSchedule()) {
					loadBatchInfo();
					JexSimpleBatchManager.getInstance().addJexSimpleBatch(this);
				}
			} finally {
				if (out != null)
					JexUtil.close(out);
			}
		}
	}

	/**
	 * Returns the raw batch file text decoded as UTF-8, or null for an unknown id.
	 */
	public String getBatchInfoProp(String id) throws IOException {
		JexSimpleBatchInfo info = getJexBatchInfo(id);
		if (info == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(info.getBatchInfoFile());
			byte[] buff = StreamUtil.loadByte(in, -1);
			return new String(buff, "UTF-8");
		} finally {
			if (in != null)
				JexUtil.close(in);
		}
	}
}
