/*
 * Loads a batch descriptor from a properties file and runs batches, writing a start line and an
 * end line to a monitoring log. loadBatchInfo copies the name, schedule, class or URL and the
 * input groups into a JexSimpleBatchInfo. When neither a class nor a URL is set, or the schedule
 * fails to parse, it returns that info in ERROR state with a check message. performBatch prepares
 * input data and a context that carries a fresh UUID, then invokes the batch through the info. Its
 * finally block closes the context and appends the end log to the info's check message.
 * performSubBatch runs a child batch of a parent, with the parent's context set as the parent
 * context.
 */
package jex.simplebatch;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jex.JexContext;
import jex.data.JexData;
import jex.enums.JexState;
import jex.log.JexLogFactory;
import jex.log.JexLogger;
import jex.simplebatch.http.JexSimpleBatchHttpTask;
import jex.simplebatch.runner.JexSimpeBatchRunner;
import jex.sys.ErrorManager;
import jex.sys.TaskUtil;
import jex.util.DomainUtil;
import jex.util.JexProperties;
import jex.util.JexUtil;
import jex.util.StringUtil;
import jex.util.date.DateTime;

public class JexSimpleBatchTaskUtil {

	private static JexLogger LOG = JexLogFactory.getLogger(JexSimpleBatchTaskUtil.class);
	/**
	 * Receives the lines built by makeLog under the "simple_batch_log" name, apart from the
	 * general LOG.
	 */
	private static JexLogger LOG_MON = JexLogFactory.getLogger("simple_batch_log", JexSimpeBatchRunner.class, false);
	
	/**
	 * Bad file content is reported as an info in ERROR state, not thrown; only IOException from
	 * loading the file propagates. sub decides whether a schedule is parsed.
	 */
	public static JexSimpleBatchInfo loadBatchInfo(File file, String id, String hash, boolean sub) throws IOException {
		
		JexProperties prop = new JexProperties();
		prop.load(file);
		if(LOG.isDebug()) LOG.debug("Batch Info : " + prop);
		String strName = prop.getProperty(JexSimpleBatch.KEY_BATCH_NAME);
		String strSchedule = prop.getProperty(JexSimpleBatch.KEY_BATCH_SCHEDULE);
		String strBatchClass = prop.getProperty(JexSimpleBatch.KEY_BATCH_CLASS);
		String strURL = prop.getProperty(JexSimpleBatch.KEY_BATCH_URL);
		String strBatchMethod = null;
		Map<String, Object> mapInput = new HashMap<String, Object>();
		String strKey = null;
		Map<String, String> mapTmp = null;
		// The input group's entries are merged flat into mapInput, and each other group is nested
		// under its key; for example input {a=1} and group opt {b=2} give {a=1, opt={b=2}}.
		Iterator<String> ite = prop.getGroupKey();
		while (ite != null && ite.hasNext()) {
			strKey = ite.next();
			mapTmp = prop.getGroup(strKey);
			if(mapTmp == null || "[NULL]".equals(strKey)) continue;
			if (JexSimpleBatch.KEY_BATCH_INPUT_GROUP.equals(strKey)) mapInput.putAll(mapTmp);
			else mapInput.put(strKey, mapTmp);
		}

        // true is passed as the fallback value for the monitoring-log flag.
        boolean bMonitoringLog = JexUtil.toBoolean(prop.getProperty(JexSimpleBatch.KEY_MONITORING_LOG), true);
		// Built before validation so that each error path can return it carrying its check
		// message.
		JexSimpleBatchInfo result = new JexSimpleBatchInfo(id, strName, mapInput, file, hash, bMonitoringLog);
		// A sub batch has no schedule of its own, so only a class or URL is required. A top-level
		// batch needs one of them too, and its schedule is checked when it is parsed below.
		if(sub == true) {
			if(StringUtil.isBlank(strBatchClass) && StringUtil.isBlank(strURL)) {
				if(LOG.isInfo()) LOG.info("Batch 정보 파일에 이상이 있습니다.[" + file.getAbsolutePath() + "]");
				result.setCheckMsg("Batch 정보 파일에 이상이 있습니다.[" + file.getAbsolutePath() +"]\n" +
									"BatClass : " + strBatchClass + ", " +
									"URL : " + strURL + ", " +
									"Schedule : " + strSchedule);
				result.setState(JexState.ERROR);
				return result;
			}
		} else {
			if(StringUtil.isBlank(strBatchClass) &&
				StringUtil.isBlank(strURL)) {
				if(LOG.isInfo()) LOG.info("Batch 정보 파일에 이상이 있습니다.[" + file.getAbsolutePath() + "]");
				result.setCheckMsg("Batch 정보 파일에 이상이 있습니다.[" + file.getAbsolutePath() +"]\n" +
									"BatClass : " + strBatchClass + ", " +
									"URL : " + strURL + ", " +
									"Schedule : " + strSchedule);
				result.setState(JexState.ERROR);
				return result;
			}
			
			// Any Throwable from parsing the schedule, not only exceptions, marks the info as
			// ERROR.
			try {
				result.setSchedulingString(strSchedule);
			} catch(Throwable t) {
				result.setCheckMsg("Batch 정보 스케줄 정보에 이상이 있습니다.[" + strSchedule + "]\n" +
									StringUtil.toString(t));
				result.setState(JexState.ERROR);
				return result;
			}
		}
		
		// URL wins over batchClass when both are set. The else branch relies on the checks above,
		// since a blank URL implies a non-blank class.
		if(!StringUtil.isBlank(strURL)) {
			if(LOG.isInfo()) {
				LOG.info("BATCH ID            :: [" + id + "]");
				LOG.info("BATCH NAME          :: [" + strName + "]");
				LOG.info("BATCH URL           :: [" + strURL + "]");
				LOG.info("BATCH PATTERN       :: [" + strSchedule + "]");
				LOG.info("BATCH INPUT         :: [" + mapInput + "]");
                LOG.info("BATCH MONITRING_LOG :: [" + bMonitoringLog + "]");
			}

			// URL batches always run through JexSimpleBatchHttpTask.execute, whatever class is
			// configured.
			result.setURL(strURL);
			result.setBatchClassName(JexSimpleBatchHttpTask.class.getName());
			result.setBatchMethodName("execute");
		} else {
			// The first "@" splits class from method, so "com.x.Job@run" gives class "com.x.Job"
			// and method "run"; with no "@" the method is "execute".
			int nIndex = strBatchClass.indexOf("@");
			if( nIndex != -1 ) {
				strBatchMethod = strBatchClass.substring(nIndex + 1);
				strBatchClass = strBatchClass.substring(0, nIndex);
			} else {
				strBatchMethod = "execute";
			}
	
			if(LOG.isInfo()) {
				LOG.info("BATCH ID          :: [" + id + "]");
				LOG.info("BATCH NAME        :: [" + strName + "]");
				LOG.info("BATCH CLASS       :: [" + strBatchClass + "]");
				LOG.info("BATCH METHOD      :: [" + strBatchMethod + "]");
				LOG.info("BATCH PATTERN     :: [" + strSchedule + "]");
				LOG.info("BATCH INPUT       :: [" + mapInput + "]");
                LOG.info("BATCH MONITRING_LOG :: [" + bMonitoringLog + "]");
			}
			
			result.setBatchClassName(strBatchClass);
			result.setBatchMethodName(strBatchMethod);
		}
		return result;
	}
	
	/**
	 * The child info is found by the data's id, and the data is passed on, so performBatch skips
	 * creating and loading its own input.
	 */
	public static void performSubBatch(JexSimpleBatchInfo parent, JexData data) {
		JexSimpleBatchInfo info = parent.getSubBatchInfo(data._getId());
		
		JexContext context = JexContext.getContext();
		context.setParentContext(parent.getBatchContext());
		
		performBatch(info, data);
	}
	
	public static void performBatch(JexSimpleBatchInfo info) {
		performBatch(info, null);
	}
	
	public static void performBatch(JexSimpleBatchInfo info, JexData input) {
		JexData data = input;
		JexData dataResult = null;
		JexContext context = null;
		JexSimpleBatchTaskInfo serviceInfo = null;
		
		long lTime = 0;
		String strUUID = null;
		
		Throwable tt = null;
		try {
			serviceInfo = info.getJexSimpeBatchServiceInfo();
			strUUID = TaskUtil.makeUUID();
			info.setState(JexState.RUN_INIT);
			// The start line is only logged here; only the end line is appended to the check
			// message.
			makeLog(info, null, true, strUUID, null, lTime);
			
			// Input supplied by the caller, as in performSubBatch, is used unchanged.
			if(data == null) {
				data = info.createInputData();
				info.loadInputData(data);
			}
			// The same UUID goes under both attributes and into the start and end lines, which
			// ties them together.
			data.setAttribute("_UUID_", strUUID);
			data.setAttribute("_BIZ_UUID_", strUUID);
			context = JexContext.getContext(serviceInfo, data);
			context.loadTrasactionAttribute(data);
			info.setBatchContext(context);
			
			lTime = System.currentTimeMillis();
            info.setCheckMsg(null);
			info.setState(JexState.RUNNABLE);
			dataResult = info.invokeBatch(data);
			// Reset to an empty string on success so that the end log appended in finally is not
			// prefixed with "null".
			info.setCheckMsg("");
		} catch(Throwable t) {
			tt = t;
			ErrorManager.checkRunTransactionRollback(t);
			if(LOG.isError()) LOG.error("[" + info.getId() + "] BATCH 수행중 오류", t);
			info.setCheckMsg("[" + info.getId() + "] BATCH 수행중 오류\n" + StringUtil.toString(t) + "]\n");
			// The finally block still runs after this return, so the end log records the
			// throwable.
			return;
		} finally {
			// Sub contexts are waited on before the context is closed and the state moves to
			// SHUTDOWN.
			if(context != null) context.waitRunSubContext(0);
			info.setState(JexState.SHUTDOWN);
			if(context != null) {
				// Exceptions from close are discarded so the state still reaches TERMINATED and
				// the end log is still recorded.
				try { context.close(); } catch(Exception e) {}
				context = null;
			}
			info.setState(JexState.TERMINATED);
			info.setCheckMsg(info.getCheckMsg() + makeLog(info, dataResult, false, strUUID, tt, System.currentTimeMillis() - lTime));
		}
	}

	/**
	 * Builds "[time][uuid][id][name][START]" or, at the end, for example
	 * "[...][u1][B01][Daily][END][1500 ms]ERROR_CODE[]TOTAL[10]SUCCESS[9]ERROR[1]". It returns the
	 * line every time but writes it to LOG_MON only when info logging is enabled.
	 */
	private static String makeLog(JexSimpleBatchInfo info, JexData data, boolean startLog, String uuid, Throwable tt, long time) {
		StringBuilder sbLog = new StringBuilder();
		sbLog.append("[").append(DateTime.getInstance().getDate("YYYY/MM/DD HH24:MI:SS:MS")).append("]")
		.append("[").append(uuid).append("]")
		.append("[").append(info.getId()).append("]")
		.append("[").append(info.getName()).append("]");
		if(startLog) {
			sbLog.append("[START]");
		} else {
			sbLog.append("[END]")
			.append("[").append(time).append(" ms]");
			// A throwable replaces the error code and counts with its text.
			if( tt != null ) {
				sbLog.append("Exception [").append(StringUtil.toString(tt)).append("]");
			} else {
				// null2void prints a missing error code as empty brackets.
				sbLog.append("ERROR_CODE[").append(StringUtil.null2void( DomainUtil.getErrorCode(data) )).append("]")
				.append("TOTAL[").append(info.getTotalCount()).append("]")
				.append("SUCCESS[").append(info.getSuccessCount()).append("]")
				.append("ERROR[").append(info.getErrorCount()).append("]");
			}
		}
		
		if(LOG_MON.isInfo()) LOG_MON.info(sbLog.toString());
		return sbLog.toString();
	}
}
