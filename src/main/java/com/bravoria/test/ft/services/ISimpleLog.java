/*
 * Core log contract: open, write messages either from result and event codes or as a prepared
 * ILogMessage, then close. It also provides factories for empty and prefilled messages.
 */
package com.bravoria.test.ft.services;

public interface ISimpleLog
{

	/**
	 * Result codes 0 to 3, stored through ILogMessage.setResult.
	 */
	static final int LOG_FAILURE          = 0;
	static final int LOG_PASS             = 1;
  static final int LOG_WARNING          = 2;
	static final int LOG_INFORMATION      = 3;

	/**
	 * Event codes are consecutive from 0, each the previous one plus one, so EVENT_GENERAL is 9.
	 * Inserting a code in the chain shifts every later value.
	 */
	static final int EVENT_SCRIPT_START        = 0;
	static final int EVENT_SCRIPT_END          = EVENT_SCRIPT_START+1;
	static final int EVENT_VP                  = EVENT_SCRIPT_END+1;
	static final int EVENT_CALL_SCRIPT         = EVENT_VP+1;
	static final int EVENT_APPLICATION_START   = EVENT_CALL_SCRIPT+1;
	static final int EVENT_APPLICATION_END     = EVENT_APPLICATION_START+1;
	static final int EVENT_TIMER_START         = EVENT_APPLICATION_END+1;
	static final int EVENT_TIMER_END           = EVENT_TIMER_START+1;
	static final int EVENT_CONFIGURATION       = EVENT_TIMER_END+1;
	static final int EVENT_GENERAL             = EVENT_CONFIGURATION+1;

	void open();
	void close();
	void write(int logResult, int logEvent, String message);
	void write(ILogMessage message);
	public ILogMessage createMessage();
	public ILogMessage createMessage(int i,int j, String msg);
	boolean openLogViewer();

}
