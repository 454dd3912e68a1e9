package com.bravoria.test.ft.services;

/**
 * This interface represents a window where test progress
 * can be seen while a script is running.
 *
 */
public interface IMonitor {
	
	/**
	 * Values for the type argument of println, 0 to 2, from most to least severe.
	 */
	public static final int ERROR_MSG = 0;
	public static final int WARNING_MSG = 1;
	public static final int INFO_MSG = 2;
	
	// IMonitor States
	public static final int READY_STATE = 0;
	/**
	 * Values for setMonitorState. READY_STATE is 0, and the others follow in the order listed.
	 */
	public static final int STOP_STATE = 1;
	public static final int PAUSE_STATE = 2;
	public static final int PROCESSING_STATE = 3;
	
/**
 * This method logs a message to the IMonitor window.
 * @param type
 * @param message
 */
	void println(int type, String message);
	
	/**
	 * This method logs a message to the IMonitor window.
	 * @param type
	 * @param key
	 * @param args
	 */
	void println(int type, String key, Object[] args);
	
	/**
	 * This method logs a message to the IMonitor window.
	 * @param type
	 * @param key
	 * @param arg
	 */
	void println(int type, String key, Object arg);

	/**
	 * This method logs a message to the IMonitor window.
	 * @param type
	 * @param key
	 * @param arg1
	 * @param arg2
	 */
	void println(int type, String key, Object arg1, Object arg2);

	/**
	 * This method logs a message to the IMonitor window.
	 * @param type
	 * @param key
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 */
	void println(int type, String key, Object arg1, Object arg2, Object arg3);

	/**
	 * This method logs a message to the IMonitor window.
	 * @param type
	 * @param key
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param arg4
	 */
	void println(int type, String key, Object arg1, Object arg2, Object arg3, Object arg4);

	/**
	 * This method logs a message to the IMonitor window.
	 * @param type
	 * @param key
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param arg4
	 * @param arg5
	 */
	void println(int type, String key, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5);
	
	/**
	 * This method reports an error to the user via the monitor.
	 * 
	 * @param source      Whence this error came from.
	 * @param description Description of the error
	 * @param fatalError  True if error should terminate run
	 */
	void reportError(Object source, Object[] description, boolean fatalError);
	
	/**
	 * This method sets the monitor state
	 * @param monitorState
	 */
	void setMonitorState(int monitorState);
	
}
