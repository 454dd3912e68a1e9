/*
 * Prints messages to a monitor at one of three levels, with overloads that pass zero to five
 * substitution values or an array of them.
 */
package com.bravoria.test.ft.services;

public interface IMonitor
{
	/**
	 * Levels run from 0 to 2, from most to least severe, and match the three colors in
	 * IMessageOptions.
	 */
	public static final int ERROR_MSG		= 0;
	public static final int WARNING_MSG		= 1;
	public static final int INFO_MSG			= 2;

	/**
	 * Values for setMonitorState: the recording states, then the test manager connection
	 * (lost, made, being checked).
	 */
	public static final int READY_STATE = 0;
	public static final int STOP_STATE = 1;
	public static final int PAUSE_STATE = 2;
	public static final int PROCESSING_STATE = 3;
	public static final int QM_DISCONNECTED_STATE = 4;
	public static final int QM_CONNECTED_STATE = 5;
	public static final int QM_CONNECTING_STATE = 6;

	/**
	 * Shows the given state in the monitor.
	 */
	public void setMonitorState(int monitorState);
	/**
	 * Reports an error to the user: where it came from and what it is; a fatal error ends the
	 * recording.
	 */
	public void reportError(Object source, Object[] description, boolean fatalError);
		
	public void println(int messageLevel, String msg);
	public void println(int messageLevel, String msg, Object[] subs);
	public void println(int messageLevel, String msg, Object sub0);
	public void println(int messageLevel, String msg, Object sub0, Object sub1);
	public void println(int messageLevel, String msg, Object sub0, Object sub1, Object sub2);
	public void println(int messageLevel, String msg, Object sub0, Object sub1, Object sub2, Object sub3);
	public void println(int messageLevel, String msg, Object sub0, Object sub1, Object sub2, Object sub3, Object sub4);
}
