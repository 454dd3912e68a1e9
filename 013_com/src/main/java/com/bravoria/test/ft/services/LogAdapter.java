/*
 * Turns script events into log messages and writes them through the inherited simple log. Each
 * public event method calls a matching create method, which stamps a result, an event code, a
 * localized headline and the current top script's name, id and line, and then passes the message
 * to write. Two pieces of state span calls. A stack of per-script results is pushed at scriptStart
 * and popped at scriptEnd, so the end message reports pass unless a failure was recorded. A table
 * of timer start times is filled by timerStart and read by timerEnd. ensureLogDirectory prepares
 * and empties a per-log folder inside the datastore's log folder.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class LogAdapter extends SimpleLogAdapter implements ILog
{
  // it is an implementation detail that pass and fail are represented as 0 and 1.

  private Vector results = new Vector();
  /**
   * Used as the last path segment of the log directory; only the String constructor sets it.
   */
  private String logName = null;
  /**
   * Stays null until ensureLogDirectory runs, then keeps that path for the life of the object.
   */
  private String logDirectory = null;
  /**
   * Maps a timer name to its start time in milliseconds as a Long. A later start under the same
   * name replaces the entry, and nothing here removes entries.
   */
  private Hashtable timers = new Hashtable();
	
  // pass and fail messages are outer-most attribute.
  private void pushResult ()
  {
    // Each script starts as passing; setTopResult can only change it to failure.
    results.addElement(new Integer(LOG_PASS));
  }

  /**
   * pop the top of the result stack.
   * This is called at script finish to get a handle
   * on the "outer-most" attribute of the script.
   */
  private int popResult ()
  {
    int size = this.results.size();
    // An empty stack means scriptEnd ran without a matching scriptStart.
    if (size == 0) 
    {
      // Thrown as an error instead of being logged, so no end message is written for the
      // mismatched call.
      throw new RationalTestError(Message.fmt("logadapter.mismatched_script_start_end"));
    }
    // Reads and removes the innermost entry. Its value is not merged into the enclosing script's
    // entry, so an outer script stays passing unless a failure is set on it directly.
    int obj = ((Integer) results.elementAt(size - 1)).intValue();
    results.removeElementAt(size - 1);
    return obj;
  }

  protected void setTopResult (int result)
  {
    int size = this.results.size();
    // With no open script there is nothing to mark, so the result is dropped.
    if (size == 0) 
    {
      return;
    }
    else {
      // Example: on a passing script, reporting LOG_WARNING or LOG_PASS leaves LOG_PASS. Reporting
      // LOG_FAILURE sets failure, and a later LOG_PASS does not undo it.
      if (result != LOG_FAILURE)
        ;// only a failing result overrides the current attribute.
      else {
        results.setElementAt(new Integer(LOG_FAILURE), size - 1);
      }
    }
  }

  public LogAdapter()
  {
  }
  
	// Implementations of ILog public methods and private helpers..

	public LogAdapter(String appName)
	{
		super();
		logName = appName;
	}

	public String getLogDirectory()
	{
		return this.logDirectory;
	}

	private void deleteFilesInDir(File dir)
	{
		// listFiles returns null when the path cannot be listed as a directory, which ends the
		// method quietly.
		File[] files = dir.listFiles();
		if(files == null)
		  return;
		for(int i=0; i < files.length; i++ )
		{
			File file = files[i];
			// The boolean result is ignored. A non-empty subdirectory is not removed by
			// File.delete, and no exception is raised for it.
			file.delete();
		}
	}
		
	public String ensureLogDirectory() 
	{
		// The path is built until a call succeeds; later calls return the stored value.
		if (logDirectory == null)
		{
            String datastoreName = rational_ft_impl.getDatastore();
            DatastoreDefinition datastoreDefinition = DatastoreDefinition.get(datastoreName);
            String datastoreLogFolder = datastoreDefinition.ensureDatastoreLogFolder();
			// Example: log folder "/ws/logs" and logName "App" give "/ws/logs/App" where the
			// separator is "/".
			String specDir = datastoreLogFolder + File.separator + logName;
			File dir = new File(specDir);
			// An existing directory is reused but emptied, so each run starts without the previous
			// run's files.
			if(dir.exists())
			{
				if(dir.isFile())
					throw new LogException(Message.fmt("logadapter.log_dir_is_file",
										specDir));
				else
					deleteFilesInDir(dir);
			}
			else
			  if(dir.mkdirs() == false)
					throw new LogException(Message.fmt("logadapter.cant_make_log_dir",
										specDir));
			this.logDirectory = specDir;
		}
		return this.logDirectory;
	}
	
	public void info(String message)
	{
		write(this.LOG_INFORMATION, EVENT_GENERAL, message);
	}
	
	public void scriptStart(String scriptName)
	{
		// The result stack gets an entry for this script before its start message is written.
		pushResult();
		write(createScriptStartMessage(scriptName));
	}
	
	private ILogMessage createScriptStartMessage(String scriptName)
	{
		ILogMessage m = createMessage();
		m.setResult(this.LOG_INFORMATION);
		m.setEvent(EVENT_SCRIPT_START);
		m.setHeadline(Message.fmt("iscriptlog.note_script_start",scriptName));
		m.setProperty(this.PROP_LINENUMBER, new Integer(1));
		// The property takes the top script's name from RationalTestScript, not the scriptName
		// argument, which appears only in the headline.
		String fullyQualifiedScriptName =  RationalTestScript.getTopScriptName();
		m.setProperty(this.PROP_SCRIPT_NAME,fullyQualifiedScriptName);
    // PROP_SCRIPT_NAME is set even when the name is null, but the id is added only for a non-null
    // name; for example, "Demo" gives "Demo.java".
    if (fullyQualifiedScriptName!=null)
      m.setProperty(this.PROP_SCRIPT_ID,fullyQualifiedScriptName+".java");//$NON-NLS-1$
		return m;
	}
	

	public void scriptEnd(String scriptName)
	{
		// popResult runs before the message is built, so a mismatched end throws before anything
		// is written.
		write(createScriptEndMessage(popResult(), scriptName));
	}

	private ILogMessage createScriptEndMessage(int result, String scriptName)
	{
		ILogMessage m = createMessage();
		m.setResult(result);
		m.setEvent(EVENT_SCRIPT_END);
		m.setHeadline(Message.fmt("iscriptlog.note_script_end", scriptName));
		m.setProperty(PROP_LINENUMBER, new Integer(-1));
		String fullyQualifiedScriptName =  RationalTestScript.getTopScriptName();
		m.setProperty(this.PROP_SCRIPT_NAME,fullyQualifiedScriptName);
    if (fullyQualifiedScriptName!=null)
      m.setProperty(this.PROP_SCRIPT_ID,fullyQualifiedScriptName+".java");//$NON-NLS-1$
		return m;
	}

	public void callScript(String invokedScriptName)
	{
		write(createCallScriptMessage(invokedScriptName));
	}

	private ILogMessage createCallScriptMessage(String invokedScriptName)
	{
		// The calling script's line at the point of the call.
		int scriptLine = RationalTestScript.getTopScriptLineNumber();

		ILogMessage m = createMessage();
		m.setResult(this.LOG_INFORMATION);
		m.setEvent(EVENT_CALL_SCRIPT);
		m.setHeadline(Message.fmt("iscriptlog.note_call_script", invokedScriptName));
		m.setProperty(this.PROP_NAME, invokedScriptName);
		m.setProperty(PROP_LINENUMBER, new Integer(scriptLine));
		String fullyQualifiedScriptName =  RationalTestScript.getTopScriptName();
		m.setProperty(this.PROP_SCRIPT_NAME,fullyQualifiedScriptName);
    if (fullyQualifiedScriptName!=null)
      m.setProperty(this.PROP_SCRIPT_ID,fullyQualifiedScriptName+".java");//$NON-NLS-1$
		return m;
	}

	public void applicationStart(String appName)
	{
		// Passing null leaves out the failure description property.
		write(createApplicationStartMessage(appName, this.LOG_INFORMATION, null));
	}

	public void applicationStart(String appName, int result, String failureDescription )
	{
		write(createApplicationStartMessage(appName, result, failureDescription));
	}
	
	public ILogMessage createApplicationStartMessage(String appName, int result, String failureDescription )
	{
		int scriptLine = RationalTestScript.getTopScriptLineNumber();

		ILogMessage m = createMessage();
		m.setResult(result);
		m.setEvent(EVENT_APPLICATION_START);
		m.setHeadline(Message.fmt("iscriptlog.note_application_start", appName));
		m.setProperty(this.PROP_NAME, appName);
		m.setProperty(this.PROP_LINENUMBER, new Integer(scriptLine));
		String fullyQualifiedScriptName =  RationalTestScript.getTopScriptName();
		m.setProperty(this.PROP_SCRIPT_NAME,fullyQualifiedScriptName);
    if (fullyQualifiedScriptName!=null)
      m.setProperty(this.PROP_SCRIPT_ID,fullyQualifiedScriptName+".java");//$NON-NLS-1$
      // Null and empty descriptions are both left out.
      if (failureDescription != null  &&  failureDescription.length() > 0)
      { 
           m.setProperty(this.PROP_FAILURE_DESCRIPTION, failureDescription);
      }
		return m;
	}

	public void timerStart(String name)
	{
		write(createTimerStartMessage(name));
	}
	
	public ILogMessage createTimerStartMessage(String name)
	{
		int scriptLine = RationalTestScript.getTopScriptLineNumber();

		ILogMessage m = createMessage();
		m.setResult(this.LOG_INFORMATION);
		m.setEvent(EVENT_TIMER_START);
		m.setHeadline(Message.fmt("iscriptlog.note_timer_start", name));
		m.setProperty(this.PROP_NAME, name);
		m.setProperty(this.PROP_LINENUMBER, new Integer(scriptLine));
		String fullyQualifiedScriptName =  RationalTestScript.getTopScriptName();
		m.setProperty(this.PROP_SCRIPT_NAME,fullyQualifiedScriptName);
    if (fullyQualifiedScriptName!=null)
      m.setProperty(this.PROP_SCRIPT_ID,fullyQualifiedScriptName+".java");//$NON-NLS-1$
		// The create method records the start time itself. Building a start message without
		// writing it still starts the timer, and reusing a name restarts it.
		Long ctm = new Long(System.currentTimeMillis());
		timers.put(name, ctm);
		return m;
	}
	
	public void timerEnd(String name)
	{
		write(createTimerEndMessage(name));
	}
	
	public ILogMessage createTimerEndMessage(String name)
	{
		// The end time is taken before the message is built, so message building is not counted.
		long ctm = System.currentTimeMillis();
		ILogMessage m = createMessage();
		m.setResult(this.LOG_INFORMATION);
		m.setEvent(EVENT_TIMER_END);
		m.setProperty(this.PROP_NAME, name);
		int scriptLine = RationalTestScript.getTopScriptLineNumber();
		m.setProperty(this.PROP_LINENUMBER, new Integer(scriptLine));
		String fullyQualifiedScriptName =  RationalTestScript.getTopScriptName();
		m.setProperty(this.PROP_SCRIPT_NAME,fullyQualifiedScriptName);
    if (fullyQualifiedScriptName!=null)
      m.setProperty(this.PROP_SCRIPT_ID,fullyQualifiedScriptName+".java");//$NON-NLS-1$
		Object o = timers.get(name); //Returns null if name doesn't exist
		if (o == null)
			throw new BadArgumentException(Message.fmt("logadapter.stoptimer_notstarted", name));
		Long ltm = (Long)o;
		m.setHeadline(Message.fmt("iscriptlog.note_timer_end", name));
		// The cast widens ctm to double before subtracting. Example: a start of 10000 ms and an
		// end of 12345 ms give 2345, which divided by 1000 is 2.345 seconds.
		double elapsedTime = (double) ctm - ltm.longValue();
		elapsedTime = elapsedTime/1000.0;
		
		m.setProperty(this.PROP_ADDITIONAL_INFO, Message.fmt("logadapter.additional_info",new Double(elapsedTime)));
		return m;
	}
	
	public ILogMessage createVPMessage(int logResult, String vpType, String name)
	{
    	ILogMessage m = createMessage();
		m.setResult(logResult);
		// This method does not call setTopResult, so a failing verification point message leaves
		// the script's stacked result unchanged.
		m.setEvent(this.EVENT_VP);
		// Any result other than LOG_PASS, including warning and information, gets the fail
		// headline.
		if (logResult == LOG_PASS)
			m.setHeadline(Message.fmt("iscriptlog.note_vp_pass", name));
		else 
			m.setHeadline(Message.fmt("iscriptlog.note_vp_fail", name));
		if (vpType != null)
			m.setProperty(this.PROP_VP_TYPE, vpType);
		m.setProperty(this.PROP_NAME, name);
		String fullyQualifiedScriptName =  RationalTestScript.getTopScriptName();
		m.setProperty(this.PROP_SCRIPT_NAME,fullyQualifiedScriptName);
		m.setProperty(PROP_LINENUMBER, new Integer(RationalTestScript.getTopScriptLineNumber()));
    if (fullyQualifiedScriptName!=null)
      m.setProperty(this.PROP_SCRIPT_ID,fullyQualifiedScriptName+".java");//$NON-NLS-1$
		return m;
	}
	
	public void configuration()
	{
		write(createConfigurationMessage());
	}
	
	public ILogMessage createConfigurationMessage()
	{
		ILogMessage m = createMessage();
		m.setResult(this.LOG_INFORMATION);
		m.setEvent(EVENT_CONFIGURATION);
		m.setHeadline(Message.fmt("iscriptlog.note_configuration"));
		int scriptLine = RationalTestScript.getTopScriptLineNumber();
		m.setProperty(this.PROP_LINENUMBER, new Integer(scriptLine));
		String fullyQualifiedScriptName =  RationalTestScript.getTopScriptName();
		m.setProperty(this.PROP_SCRIPT_NAME,fullyQualifiedScriptName);
    if (fullyQualifiedScriptName!=null)
      m.setProperty(this.PROP_SCRIPT_ID,fullyQualifiedScriptName+".java");//$NON-NLS-1$
			return m;
	}


	public void exception(String message, String context, String type, String detail,
		String scriptName,int lineNumber, String stack)
	{
		// The first argument becomes the headline, the result is always LOG_FAILURE, and the
		// message is written at once. The parameters follow the same order as the interface's
		// exceptionName, exceptionContext, exceptionType, exceptionMessage.
		ILogMessage m = this.createMessage(this.LOG_FAILURE, this.EVENT_GENERAL, message);

		if (context!=null)
			m.setProperty(this.PROP_EXCEPTION_CONTEXT, context);
		m.setProperty(this.PROP_EXCEPTION_NAME, type);
		m.setProperty(this.PROP_EXCEPTION_MESSAGE, detail);
		m.setProperty(this.PROP_SCRIPT_NAME, scriptName);
    if (scriptName!=null)
      m.setProperty(this.PROP_SCRIPT_ID,scriptName+".java");//$NON-NLS-1$
		// A zero or negative line number leaves the property unset, so an unknown line is simply
		// absent.
		if (lineNumber >0)
			m.setProperty(this.PROP_LINENUMBER, new Integer(lineNumber));
		m.setProperty(this.PROP_EXCEPTION_STACK, stack);
		write(m);
	}

	/**
	 * this is a log message factory.
	 * It creates a general message with a pass or failure result,
	 * using the given message as its headline and the additional info
	 * as a property.
	 * 
	 * It returns an object of type ILogMessage, which can then be further manipulated by the
	 * caller calling setProperty to set additional properties.
	 * 
	 * Finally, the caller must pass the object to the ILog write method.
	*/
	public ILogMessage createTestResultMessage ( String message, boolean passed, String additionalInfo)
	{
		// Only the headline is checked; a null additionalInfo is still stored as the property
		// value.
		if (message == null)
			throw new BadArgumentException(Message.fmt("logadapter.badargument.null"));
			
		ILogMessage m = this.createMessage(passed?this.LOG_PASS:this.LOG_FAILURE, this.EVENT_GENERAL, message);
	
		m.setProperty(this.PROP_ADDITIONAL_INFO, additionalInfo);
		
		return m;
	}

	public boolean viewerKnowsHowToBringUpComparator()
	{
	  // This implementation always reports false.
	  return false;
	}

}
