/*
 * Adapts a JexSimpleBatchInfo into the ServiceInfo and ITaskMonitor shapes that the task runtime
 * uses. The constructor resolves the batch class by name and then the service method on that
 * class, and it marks the transaction type as BATCH. Counts and state are not stored here: every
 * counter and state call is passed through to the wrapped info. As a result, setState(INIT) clears
 * its counts, and RUN_INIT or RUNNABLE writes the last run time to its runInfo file.
 */
package jex.simplebatch;

import jex.JexContext;
import jex.enums.JexServiceType;
import jex.enums.JexState;
import jex.enums.JexTransactionType;
import jex.sys.JexSystemClassManager;
import jex.sys.excepiton.ExceptionManager;
import jex.sys.info.impl.ServiceInfo;
import jex.task.ITaskMonitor;
import jex.util.DomainUtil;

/**
 * @내용     : Batch 용 서비스 정보
 */
public class JexSimpleBatchTaskInfo extends ServiceInfo implements ITaskMonitor {
	
	private static final long serialVersionUID = -3532318166440903373L;

	private JexSimpleBatchInfo _info = null;
	
	private JexContext _context = null;
	
	/**
	 * @메소드설명 : 최초 생성자
	 * @param info
	 * @throws NoSuchMethodException
	 */
	public JexSimpleBatchTaskInfo( JexSimpleBatchInfo info ) throws NoSuchMethodException {
		super.setId( info.getId() );
		super.setName( info.getName() );
		try {
			// Any failure to load the class is rethrown as a JEX runtime exception, so the
			// constructor fails instead of leaving an object without a service class.
			setServiceClass( JexSystemClassManager.getClass( info.getBatchClassName() ) );
		} catch (Throwable t) {
			throw ExceptionManager.toJexRuntimeException( t );
		}
		try {
			// This lookup uses getServiceClass(), so it must run after the class has been set
			// above.
			setServiceMethod( DomainUtil.getServiceMethodInfo( info.getId(), getServiceClass(), info.getBatchMethodName() ) );
		} catch (Throwable t) {
			throw ExceptionManager.toJexRuntimeException( t );
		}
		super.setTransactioType( JexTransactionType.BATCH );
		_info = info;
	}
	
	
	/**
	 * @메소드설명 : 상태 정보 초기화
	 */
	public void initCount() {
		
	}
	
	
	
	/**
	 * @메소드설명 : 배치 Context 셋팅
	 * @param context
	 */
	public void setBatchContext( JexContext context ) {
		_context = context;
	}
	
	
	/**
	 * @메소드설명 : Batch Context
	 * @return
	 */
	public JexContext getBatchContext() {
		return _context;
	}
	
	
	/**
	 * @메소드설명 : JexSimple Batch Info
	 * @return
	 */
	public JexSimpleBatchInfo getJexSimpleBatchInfo() {
		return _info;
	}
	
	
	
	/**
	 * @메소드설명 : 총 action수 설정
	 * @param count
	 */
	public void setTotalCount( int count ) {
		getJexSimpleBatchInfo().setTotalCount( count );
	}
	
	
	/**
	 * @메소드설명 : 오류 수 설정
	 * @param count
	 */
	public void setErrorCount( int count ) {
		getJexSimpleBatchInfo().setErrorCount( count );
	}
	
	
	
	/**
	 * @메소드설명 : 정상 동작 수 설정
	 * @param count
	 */
	public void setSuccessCount( int count ) {
		getJexSimpleBatchInfo().setSuccessCount( count );
	}
	
	
	
	public int getTotalCount() {
		return getJexSimpleBatchInfo().getTotalCount();
	}
	
	
	public int getErrorCount() {
		return getJexSimpleBatchInfo().getErrorCount();
	}
	
	
	public int getSuccessCount() {
		return getJexSimpleBatchInfo().getSuccessCount();
	}
	
	
	/**
	 * Always reports false, so this monitor never asks a running task to stop.
	 */
	public boolean isStopTask() {
		return false;
	}
	
	
	
	public JexState getState() {
		return getJexSimpleBatchInfo().getState();
	}
	
	
	public void setState( JexState state ) {
		getJexSimpleBatchInfo().setState( state );
	}
	
	
	
	public JexServiceType getServiceType() {
		return JexServiceType.BATCH;
	}
	
	
	/**
	* @return
	* @see jex.sys.info.impl.ServiceInfo#getTransactioType()
	*/
	@Override
	public JexTransactionType getTransactioType() {
		// Returns BATCH whatever value was passed to setTransactioType.
		return JexTransactionType.BATCH;
	}
	
	
}
