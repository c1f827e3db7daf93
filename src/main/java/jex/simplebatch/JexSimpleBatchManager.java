/*
 * Holds one scheduler object per project, and one manager is created when the class loads. On
 * startup the constructor runs only if the JEX_BATCH or JEX.batch system property is true; it then
 * turns each subdirectory under the batch root into a JexSimpleBatch named after the directory.
 * Only batches that have a schedule are started and kept in the shared pool. getSimpleBatch
 * returns a pooled batch or builds a new one from the directory matching the project id. destroy
 * detaches the pool and stops the thread of every batch in it.
 */
package jex.simplebatch;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jex.log.JexLogFactory;
import jex.log.JexLogger;
import jex.sys.JexSystem;
import jex.util.StringUtil;

/**
 * @내용     : 간단한 Simple 배치 시스템
 */
public class JexSimpleBatchManager {
	private static final JexLogger LOG = JexLogFactory.getLogger( JexSimpleBatch.class );
	
	public static final String KEY_SIMPLE_BATCH_HOME = "JEX.batch.simple.home";

	public static final String VALUE_BATCH_PATH = "simpleBatch";
	
	private static JexSimpleBatchManager _instance = new JexSimpleBatchManager();
	
	
	public static JexSimpleBatchManager getInstance() {
		return _instance;
	}
	
	/**
	* @메소드설명 배치정보 얻기
	* @param prjId
	* @return
	*/
	public synchronized JexSimpleBatch getSimpleBatch( String prjId ) {
		JexSimpleBatch result = _pool.get( prjId );
		if( result != null ) {
			return result;
		}
		return init( new File( getRootPath(), prjId ) );
	}
	
	private File _rootPath = null;
	private Map<String, JexSimpleBatch> _pool = new Hashtable<String, JexSimpleBatch>();
	
	private JexSimpleBatchManager() {
		init();
	}
	
	
	/**
	 * @메소드설명 : 초기화
	 */
	private void init() {
		// Both flags must be false to skip scanning: setting either property to "true" turns the
		// scan on, and when it is skipped the pool stays empty.
		if( StringUtil.toBoolean( JexSystem.getProperty( "JEX_BATCH" ), false ) == false &&
			StringUtil.toBoolean( JexSystem.getProperty( "JEX.batch" ), false ) == false ) {
			if( LOG.isInfo() ) {
				LOG.info( "Batch 대상 WAS 가 아닙니다. [" + JexSystem.getProperty( "JEX_BATCH" ) + ":" + JexSystem.getProperty( "JEX.batch" ) + "]" );
			}
			return;
		}
		
		File paths = getRootPath();
		// A missing root is only logged; listFiles then returns null, and the check below ends the
		// scan.
		if( paths.exists() == false ) {
			if( LOG.isInfo() ) {
				LOG.info( new Object[]{ "Batch 정보 파일이 없습니다. : ", paths.getAbsolutePath() } );
			}
		}
		File[] files = paths.listFiles();
		if( files == null ) {
			return;
		}
		for( File file : files ) {
			if( file.isDirectory() ) {
				init( file );
			}
		}
	}
	
	
	/**
	 * @메소드설명 : 배치 정보 초기화
	 * @param file
	 * @return
	 */
	private JexSimpleBatch init( File file ) {
		JexSimpleBatch batch = new JexSimpleBatch( this, file, file.getName() );
		// A batch without a schedule is still returned to the caller but is neither started nor
		// pooled, so a later lookup builds it again.
		if( batch.hasSchedule() ) {
			batch.startBatch();
			_pool.put( batch.getProjectId(), batch );
		}
		return batch;
	}

	
	/**
	 * @메소드설명 : 서비스 추가
	 * @param batch
	 */
	protected void addJexSimpleBatch( JexSimpleBatch batch ) {
		// Stops the batch already pooled under the same project id before the new one replaces it
		// in the map.
		JexSimpleBatch oldBatch = _pool.get( batch.getProjectId() );
		if( oldBatch != null ) {
			oldBatch.stopBatch();
		}
		if( batch.isStartBatch() == false ) {
			batch.startBatch();
		}
		_pool.put( batch.getProjectId(), batch );
	}
	
	
	/**
	 * @메소드설명 : 서비스 제거
	 * @param batch
	 */
	protected void removeJexSimpleBatch( JexSimpleBatch batch ) {
		_pool.remove( batch.getProjectId() );
	}
	
	
	/**
	 * @메소드설명 : 배치 Root Path
	 * @return
	 */
	private File getRootPath() {
		if( _rootPath == null ) {
			// The root defaults to the JEX home, so a home of <home> gives <home>/simpleBatch
			// unless JEX.batch.simple.home overrides it.
			String strRoot = JexSystem.getProperty( KEY_SIMPLE_BATCH_HOME, JexSystem.getJexHome() );
			_rootPath = new File( strRoot, VALUE_BATCH_PATH );
		}
		return _rootPath;
	}
	
	
	/**
	* @메소드설명 배치 pool 의 모든 배치 스레드 중지 및 pool 해제
	*/
	public void destroy() {
		if( _pool != null ) {
			Map<String, JexSimpleBatch> tmpPool = _pool;
			// The field is nulled before the stop loop runs, so the loop walks a private reference
			// that no other call reaches.
			_pool = null;
			Iterator<String> ite = tmpPool.keySet().iterator();
			String strKey = null;
			JexSimpleBatch batch = null;
			while( ite != null && ite.hasNext() ) {
				strKey = ite.next();
				batch = tmpPool.get( strKey );
				if( batch != null ) {
					batch.stopThread();
				}
			}
			tmpPool.clear();
		}
	}

}
