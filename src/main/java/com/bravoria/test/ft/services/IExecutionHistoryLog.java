/*
 * Contract for an execution log that is opened with startLogging, receives events through
 * writeExecutionEvent and is closed with stopLogging.
 */
package com.bravoria.test.ft.services;

public interface IExecutionHistoryLog
{
	/**
	 * Opens the log and writes the begin log message.
	 */
	void startLogging();
    	
	/**
	 * Closes the log and writes the end log message.
	 */
	void stopLogging();
    	
	/**
	 * Writes an execution event in the execution log.
	 * @param event
	 */
	void writeExecutionEvent(String event);

	void writeExecutionEvent(org.eclipse.hyades.test.common.event.ExecutionEvent event);
    	
	void setParentId(String parentId);
    
	String getLogDirectory();
    
	String getScriptName();
}
