package jex.simplebatch;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jex.JexContext;
import jex.data.JexData;
import jex.data.JexDataMap;
import jex.enums.JexIOType;
import jex.enums.JexState;
import jex.simplebatch.http.JexSimpleBatchHttpTaskData;
import jex.simplebatch.scheduler.sauronsoftware.cron4j.SchedulingPattern;
import jex.util.JexProperties;
import jex.util.JexUtil;
import jex.util.StringUtil;
import jex.util.date.DateTime;

/**
 * @내용     : Job 정보
 */
public class JexSimpleBatchInfo {
	
	private static final String KEY_LAST_RUN_TIME = "L_RUN_TIME";
	
	private File _fileBatch = null;
	
	private File _fileBatchRunInfo = null;
	
	private JexProperties _propBatchRun = new JexProperties();
	
	private Map<?, ?> _mapInputValue = null;
	
	private String _strHash = null;
	
	private SchedulingPattern _schedu = null;
	
	private int _nTotalCount = 0;
	
	private int _nSuccessCount = 0;
	
	private int _nErrorCount = 0;
	
	private long _lastRunTime = 0;
	
	private JexState _state = JexState.NEW;
	
	private String _strCheckMsg = null;
	
	private boolean _bMonitoringLog = true;
	
	private String _strClassName = null;
	
	private String _strMethodName = null;
	
	private String _strURL = null;
	
	private boolean _bStartNow = false;
	
	private String _strId = null;
	
	private String _strName = null;
	
	private String _strScheduling = null;
	
	private String _strNowInputValue = null;
	
	private JexSimpleBatchTaskInfo _batchServiceInfo = null;
	
	private JexSimpleBatch _simpleBatch = null;
	
	private JexContext _context = null;
	
	/**
	* 최초 생성자
	* @param id
	* @param name
	* @param input
	* @param batchFile
	* @param hash
	* @param monitoringLog
	*/
	public JexSimpleBatchInfo( String id, String name, Map<?, ?> input, File batchFile, String hash, boolean monitoringLog ) {
		_strId = id;
		_strName = name;
		_mapInputValue = input;
		_fileBatch = batchFile;
		_strHash = hash;
		_bMonitoringLog = monitoringLog;
		init();
	}
	
	/**
	 * @메소드설명 : 실행정보 파일에서 최종 실행 시간 로드
	 */
	private void init() {
		// The run-info file sits beside the batch file with ".runInfo" appended, e.g.
		// "daily.batch" becomes "daily.batch.runInfo"; isDelete removes it once the batch
		// file is gone.
		_fileBatchRunInfo = new File( this.getBatchInfoFile().getAbsolutePath() + ".runInfo" );
		if( _fileBatchRunInfo.exists() ) {
			try {
				_propBatchRun = new JexProperties();
				_propBatchRun.load( _fileBatchRunInfo );
				// A missing or unparsable value gives 0, which checkLastMinute treats as never
				// run. Load failures are swallowed, so a corrupt file also leaves the last run
				// time at 0.
				_lastRunTime = JexUtil.toLong( _propBatchRun.getProperty( null, KEY_LAST_RUN_TIME ), 0 );
			} catch( Throwable e ) {}
		}
	}
	
	protected void setJexSimpleBatch( JexSimpleBatch simpleBatch ) {
		_simpleBatch = simpleBatch;
	}
	
	/**
	 * @메소드설명 : BatchContext 셋팅
	 * @param context
	 */
	protected void setBatchContext( JexContext context ) {
		_context = context;
	}
	
	/**
	 * @메소드설명 : BatchContext
	 * @return
	 */
	public JexContext getBatchContext() {
		return _context;
	}
	
	
	
	/**
	 * @메소드설명 : Batch ID 반환
	 * @return
	 */
	public String getId() {
		return _strId;
	}
	
	
	
	/**
	 * @메소드설명 : 설명
	 * @return
	 */
	public String getName() {
		return _strName;
	}
	
	
	
	/**
	 * @메소드설명 : URL 셋팅
	 * @param url
	 */
	protected void setURL( String url ) {
		_strURL = url;
	}
	
	
	
	/**
	 * @메소드설명 : URL 반환
	 * @return
	 */
	public String getURL() {
		return _strURL;
	}
	
	
	
	
	/**
	 * @메소드설명 : Class Name 셋팅
	 * @param className
	 */
	protected void setBatchClassName( String className ) {
		_strClassName = className;
	}
	
	/**
	 * @메소드설명 : Class Name 반환
	 * @return
	 */
	public String getBatchClassName() {
		return _strClassName;
	}
	
	
	
	/**
	 * @메소드설명 : Method Name 셋팅
	 * @param methodName
	 */
	protected void setBatchMethodName( String methodName ) {
		_strMethodName = methodName;
	}
	
	
	
	/**
	 * @메소드설명 : Method Name 반환
	 * @return
	 */
	public String getBatchMethodName() {
		return _strMethodName;
	}
	
	
	
	/**
	 * @메소드설명 : 클래스 정보 반환 
	 * @return
	 */
	public String getClassInfo() {
		if( StringUtil.isBlank( _strMethodName ) ) {
			return _strClassName;
		}
		return _strClassName + "@" + _strMethodName;
	}
	
	
	
	/**
	* @메소드설명 즉시 작업 실행 여부 설정
	* @param startNow
	*/
	public void setStartNow( boolean startNow ) {
		_bStartNow = startNow;
	}
	
	
	
	/**
	* @메소드설명 now 시점에 설정할 input 값
	* @param value
	*/
	public void setNowInputValue(String value) {
		_strNowInputValue = value;
	}
	
	
	
	/**
	* @메소드설명 now 시점에 설정할 input 값
	* @return
	*/
	public String getNowInputValue() {
		return _strNowInputValue;
	}
	
	
	/**
	 * @메소드설명 :즉시 작업 실행 여부
	 * @return
	 */
	public boolean isStartNow() {
		return _bStartNow;
	}
	
	
	/**
	 * @메소드설명 : Log 모니터링 여부
	 * @return
	 */
	public boolean isMonitoringLog() {
		return _bMonitoringLog;
	}
	
	
	
	/**
	 * @메소드설명 : 삭제 여부
	 * @return
	 */
	public boolean isDelete() {
		// Checking deletion has a side effect: when the batch file is gone, the run-info file is
		// deleted as well.
		if( _fileBatch.exists() == false ) {
			deleteRunProp();
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * @메소드설명 : 실행정보 파일 삭제
	 */
	protected void deleteRunProp() {
		if( _fileBatchRunInfo != null ) {
			_fileBatchRunInfo.delete();
		}
	}
	
	
	
	/**
	 * @메소드설명 : 최종 실행 시간과 같은 분인지 체크 (같은 분이면 false)
	 * @param time
	 * @return
	 */
	public boolean checkLastMinute( long time ) {
		// Both times are cut down to minute precision before comparing, so 10:05:01 and 10:05:59
		// count as the same minute and return false. This keeps a job from firing twice within one
		// scheduler minute.
		if( _lastRunTime >= 1L && DateTime.getInstance().getDate( _lastRunTime, "yyyymmddhh24mi" ).equals( DateTime.getInstance().getDate( time, "yyyymmddhh24mi" ) ) ) {
			return false;
		}
		return true;
	}
	
	
	
	/**
	 * @메소드설명 : 정보 파일
	 * @return
	 */
	public File getBatchInfoFile() {
		return _fileBatch;
	}
	
	
	/**
	 * @메소드설명 : 실행정보 관리 파일
	 * @return
	 */
	public File getBatchRunTimeInfoFile() {
		return _fileBatchRunInfo;
	}
	
	
	
	/**
	 * @메소드설명 : File Hash Value
	 * @return
	 */
	public String getHashValue() {
		return _strHash;
	}
	
	/**
	 * @메소드설명 : 배치 실행
	 * @param input
	 * @return
	 * @throws Throwable
	 */
	public JexData invokeBatch( JexData input ) throws Throwable {
		// The start-now flag is cleared before invoking, so an immediate run happens once even if
		// the service throws.
		_bStartNow = false;
		_lastRunTime = System.currentTimeMillis();
		return getJexSimpeBatchServiceInfo().invokeService( input );
	}
	
	
	
	/**
	 * @메소드설명 : 배치 서비스 정보 반환 (최초 호출 시 생성)
	 * @return
	 */
	public JexSimpleBatchTaskInfo getJexSimpeBatchServiceInfo() throws NoSuchMethodException {
		// The task info is built lazily on first use; its constructor resolves the class and
		// method, so a bad class or method name only fails here, not at construction.
		if( _batchServiceInfo == null ) {
			_batchServiceInfo = new JexSimpleBatchTaskInfo( this );
		}
		return _batchServiceInfo;
	}
	
	
	
	/**
	 * @메소드설명 : Scheduling String
	 * @return
	 */
	public String getSchedulingString() {
		return _strScheduling;
	}
	

	/**
	 * @메소드설명 : 동작시킬 시간 설정
	 * @param scheduling
	 */
	protected void setSchedulingString( String scheduling ) {
		_strScheduling = scheduling;
		// The pattern is parsed here, so an invalid scheduling string fails at set time and leaves
		// _strScheduling already overwritten.
		_schedu = new SchedulingPattern( scheduling );
	}
	
	
	
	/**
	 * @메소드설명 : Scheduling Pattern
	 * @return
	 */
	public SchedulingPattern getSchedulingPattern() {
		return _schedu;
	}
	
	
	
	/**
	 * @메소드설명 : Batch 설정 InputValue
	 * @return
	 */
	public Map<?, ?> getInputValue() {
		return _mapInputValue;
	}
	
	
	
	/**
	 * @메소드설명 : Task 파라미터에 입력할 data
	 * @param data
	 */
	public void loadInputData( JexData data ) {
		if( data == null ) {
			return;
		}
		Map<?, ?> input = getInputValue();
		// A now-input value is consumed once: it is cleared before parsing, so it replaces the
		// configured input for this single run only, even if parsing throws.
		if( StringUtil.isBlank( getNowInputValue() ) == false ) {
			String strTmp = getNowInputValue();
			setNowInputValue( null );
			try {
				JexProperties prop = new JexProperties();
				prop.load( new ByteArrayInputStream( strTmp.getBytes() ) );
				Map<String, Object> mapInput = new HashMap<String, Object>();
				input = mapInput;
				Iterator<String> ite = prop.getGroupKey();
				Map<String, String> mapTmp = null;
				String strKey = null;
				while( ite != null && ite.hasNext() ) {
					strKey = ite.next();
					mapTmp = prop.getGroup( strKey );
					if( mapTmp == null ) {
						continue;
					}
					// Entries of the "[NULL]" group go to the top level; every other group becomes
					// a nested map under its group name.
					if( "[NULL]".equals( strKey ) ) {
						mapInput.putAll( mapTmp );
					} else {
						mapInput.put( strKey, mapTmp );
					}
				}
			} catch (IOException ie ) {
				// The stream reads an in-memory byte array, so an IOException here is rethrown
				// unchecked.
				throw new RuntimeException( ie );
			}
		}
		
		if( input != null ) {
			map2JexData( input, data );
		}
	}
	
	
	/**
	 * @메소드설명 : Data Property 정보 입력
	 * @param map
	 * @param data
	 */
	private void map2JexData( final Map<?, ?> map, JexData data ) {
		if( map == null ) {
			return;
		}
		Iterator<?> ite = map.keySet().iterator();
		Object objKey = null;
		Object objValue = null;
		String strSaveKey = null;
		while( ite != null && ite.hasNext() ) {
			objKey = ite.next();
			objValue = map.get( objKey );
			strSaveKey = objKey.toString();
			// One leading "[" and one trailing "]" are stripped, so "[grp]" becomes "grp"; each is
			// removed independently of the other.
			if( strSaveKey.startsWith( "[" ) ) {
				strSaveKey = strSaveKey.substring( 1 );
			}
			if( strSaveKey.endsWith( "]" ) ) {
				strSaveKey = strSaveKey.substring( 0, strSaveKey.length() - 1 );
			}
			// Nested maps become sub-data under the stripped key and are filled recursively;
			// everything else is stored as a plain value.
			if( objValue instanceof Map<?, ?> ) {
				JexData sub = data.createSubData( strSaveKey );
				data.put( sub._getId(), sub );
				map2JexData( (Map<?, ?>)objValue, sub );
			} else {
				data.put( strSaveKey, objValue );
			}
		}
	}
	
	
	/**
	 * @메소드설명 : 카운트 정보 초기화
	 */
	private void resetCount() {
		_nErrorCount = 0;
		_nSuccessCount = 0;
		_nTotalCount = 0;
	}
	
	
	
	/**
	 * @메소드설명 : 총 action수 반환
	 * @return
	 */
	public int getTotalCount() {
		return _nTotalCount;
	}
	
	
	
	/**
	 * @메소드설명 : 총 action수 설정
	 * @param count
	 */
	public void setTotalCount( int count ) {
		_nTotalCount = count;
	}
	
	
	/**
	 * @메소드설명 : 정상 동작 수 설정
	 * @param count
	 */
	public void setSuccessCount( int count ) {
		_nSuccessCount = count;
	}
	
	
	/**
	 * @메소드설명 : 정상 동작 수 반환
	 * @return
	 */
	public int getSuccessCount() {
		return _nSuccessCount;
	}
	
	
	
	/**
	 * @메소드설명 : 오류 수 반환
	 * @return
	 */
	public int getErrorCount() {
		return _nErrorCount;
	}
	
	
	/**
	 * @메소드설명 : 오류 수 설정
	 * @param count
	 */
	public void setErrorCount( int count ) {
		_nErrorCount = count;
	}
	
	
	/**
	 * @메소드설명 : 상태 정보 업데이트
	 * @param state
	 */
	public void setState( JexState state ) {
		// INIT only zeroes the counters; RUN_INIT and RUNNABLE stamp the start time and persist it
		// to the run-info file. Write failures are ignored, so the in-memory time and the file can
		// differ.
		if( state == JexState.INIT ) {
			resetCount();
		} else if( state == JexState.RUN_INIT || state == JexState.RUNNABLE ) {
			_lastRunTime = System.currentTimeMillis();
			if( _propBatchRun != null ) {
				try {
					_propBatchRun.setProperty( null, KEY_LAST_RUN_TIME, String.valueOf( _lastRunTime ) );
					_propBatchRun.store( getBatchRunTimeInfoFile() );
				} catch( Throwable e ) {}
			}
		}
		_state = state;
	}
	
	
	public JexState getState() {
		return _state;
	}
	
	
	/**
	 * @메소드설명 : 최종 시작 시간
	 * @return
	 */
	public long getLastStartTime() {
		return _lastRunTime;
	}
	
	
	/**
	 * @메소드설명 : 설정 체크 메시지
	 * @param msg
	 */
	public void setCheckMsg( String msg ) {
		if( msg != null ) {
			// Messages are prefixed with the batch id; null clears the message so getCheckMsg can
			// fall back to the live status line.
			_strCheckMsg = "[" + getId() + "] " + msg;
		} else {
			_strCheckMsg = null;
		}
	}
	
	
	
	/**
	 * @메소드설명 : 최근 수행 정보 반환
	 * @return
	 */
	public String getCheckMsg() {
		// While running with no explicit check message, a status line is built from the start time
		// and counters, e.g. "[...][ID][START]TOTAL[10]SUCCESS[8]ERROR[2]".
		if( getState() == JexState.RUNNABLE && _strCheckMsg == null ) {
			StringBuilder sbLog = new StringBuilder();
			sbLog.append( "[" ).append( DateTime.getInstance().getDate( getLastStartTime(), "YYYY/MM/DD HH24:MI:SS:MS" ) ).append( "]" );
			sbLog.append( "[" ).append( getId() ).append( "]" );
			sbLog.append( "[START]" );
			sbLog.append( "TOTAL[" ).append( getTotalCount() ).append( "]" );
			sbLog.append( "SUCCESS[" ).append( getSuccessCount() ).append( "]" );
			sbLog.append( "ERROR[" ).append( getErrorCount() ).append( "]" );
			
			return sbLog.toString();
		}
		return _strCheckMsg;
	}
	
	
	/**
	 * @메소드설명 : Batch 서비스를 위한 입력 데이터 설정
	 * @return
	 */
	public JexData createInputData() {
		JexData result = new JexDataMap( getId(), JexIOType.INPUT );
		// A non-blank URL switches the input to HTTP task data carrying the configured input map
		// and URL; otherwise the input is an empty map-backed data object.
		if( StringUtil.isBlank( this.getURL() ) == false ) {
			JexSimpleBatchHttpTaskData urlResult = new JexSimpleBatchHttpTaskData( getId(), JexIOType.INPUT );
			urlResult._setInputMap( getInputValue() );
			urlResult._setURL( this.getURL() );
			
			result = urlResult;
		}
		return result;
	}
	
	
	/**
	 * @메소드설명 : 연계 Batch 정보 얻기
	 * @param id
	 * @return
	 */
	public JexSimpleBatchInfo getSubBatchInfo( String id ) {
		return _simpleBatch.getSubBatchInfo( id );
	}
}
