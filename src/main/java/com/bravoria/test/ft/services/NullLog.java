/*
 * A log that opens, closes and writes nothing, keeping only the top result by passing a value from
 * each write to setTopResult. It stores the script and log names given to its constructor, and it
 * reports that its viewer cannot bring up a comparator.
 */
package com.bravoria.test.ft.services;

public class NullLog extends LogAdapter {

	private String script = null;
	private String logName = null;

	/**
	 * The constructor for NullLog, providing the script name and log name.
	 * @param script		The name of the script running.
	 * @param logName		The name of the log file being created.
	 */
	public NullLog(String script, String logName) {
		this.script = script;
		this.logName = logName;
	}
	
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.services.ILog#open()
	 */
	public void open() throws LogException {
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.services.ILog#close()
	 */
	public void close() {
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.services.ILog#write(int, int, java.lang.String)
	 */
	public void write(int type, int result, String message) {
		// Passes the type argument, not result, to setTopResult.
		setTopResult(type); // <-- top result should be updated
	}

	public void write(ILogMessage msg) {
		// Here the message's own result is passed to setTopResult.
		setTopResult(msg.getResult()); // <-- top result should be updated
	}

	public boolean viewerKnowsHowToBringUpComparator()
	{
		return false;
	}
}
