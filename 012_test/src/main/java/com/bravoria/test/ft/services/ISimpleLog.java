package com.bravoria.test.ft.services;

public interface ISimpleLog {
// Message severity

  int LOG_FAILURE = 0;
  /**
   * Lower values are more severe. Filter levels 0 to 3 below reuse these values, each adding the
   * next severity.
   */
  int LOG_WARNING = 1;
  int LOG_PASS = 2;
  int LOG_INFORMATION = 3;
  
// Event
  int EVENT_SCRIPT_START = 0;
  int EVENT_SCRIPT_END = 1;
  int EVENT_VP = 2;
  int EVENT_CALL_SCRIPT = 3;
  int EVENT_APPLICATION_START = 4;
  int EVENT_APPLICATION_END = 5;
  int EVENT_TIMER_START = 6;
  int EVENT_TIMER_END = 7;
  int EVENT_CONFIGURATION = 8;
  int EVENT_GENERAL = 9;
  /**
   * The constant name is used as spelled by callers.
   */
  int EVENT_APPLICATON_ACTION = 10;
  
  int DISABLE_LOGGING = -1;
  int LOG_FAILURES = 0; // failures only
  int LOG_FAILURES_WARNINGS = 1; // failures + warnings
  int LOG_FAILURES_WARNINGS_PASS = 2; // failures + warnings + pass
  int LOG_FAILURES_WARNINGS_PASS_INFO = 3;// failures + warnings + pass + information
  /**
   * Levels 4 and 5 do not continue the severity scale. Per their comments, they switch GUI action
   * logging on or off.
   */
  int LOG_ENABLE_GUI_ACTION = 4; // failures + warnings + pass + all guiAction
  int LOG_DISABLE_GUI_ACTION = 5; // failures + warnings + pass 
  
  
  void open();
  
  void close();
  
  /**
   * The write method creates and writes a message to the log.
   * @param messageType
   * @param messageId
   * @param message
	 */
  void write(int messageType, int messageId, String message); 
  
  /**
   * The write method writes a previously created message to the log.
   * @param message
	 */
  void write(ILogMessage message);
  
  ILogMessage createMessage();
  
  ILogMessage createMessage(int severity, int messageType, String message);

  boolean openLogViewer();
  
}
