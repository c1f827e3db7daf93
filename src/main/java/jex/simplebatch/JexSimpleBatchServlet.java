package jex.simplebatch;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * @내용     : 간단한 배치 시스템
 */
public class JexSimpleBatchServlet extends HttpServlet {
	
	private static final long serialVersionUID = 4482390977504808914L;

	/**
	* 배치 초기화
	* @param config
	* @throws ServletException
	* @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	*/
	@Override
	public void init( ServletConfig config ) throws ServletException {
		// Calling getInstance forces the singleton to load, and its constructor starts the
		// scheduled batches when the servlet initialises.
		JexSimpleBatchManager.getInstance();
	}
	
	/**
	 * @메소드설명 : batch 해제
	 * @see javax.servlet.GenericServlet#destroy()
	 */
	@Override
	public void destroy() {
		super.destroy();
		// Batch threads are stopped when the web application shuts down.
		JexSimpleBatchManager.getInstance().destroy();
	}
	
}
