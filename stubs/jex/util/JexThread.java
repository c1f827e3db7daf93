// Stand-in for the framework class jex.util.JexThread: a thread that runs until it is told to stop.
package jex.util;

public class JexThread extends Thread {

	private volatile boolean _bRunThread = true;

	public JexThread(String name) {
		super(name);
	}

	public boolean isRunThread() {
		return _bRunThread;
	}

	public void stopThread() {
		_bRunThread = false;
	}
}
