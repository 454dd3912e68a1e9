/*
 * Base exception handler that holds a script, the caught throwable, message lines, action objects,
 * fix and retry flags and an execution state code. A handler sets its message, opens the lazily
 * fetched exception dialog and calls waitforReturn, which polls the dialog and turns exec_state
 * into a retry, a skip or a thrown error. Helpers read names, roles, domains and window titles
 * from the spy-mapped object behind a method state.
 */
package com.bravoria.test.ft.exceptions;

import com.ibm.rational.ft.exception.handler.IScriptExceptionHandler;
import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.ibm.rational.test.ft.tools.interfaces.IExceptionDialog;
import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.SwitchToManualModeError;
import com.bravoria.test.ft.UserStoppedManualModeError;
import com.bravoria.test.ft.UserStoppedScriptError;
import com.bravoria.test.ft.application.RationalFtMain;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.util.MergedOption;
import com.bravoria.test.ft.util.MergedOptions;

public class ScriptExceptionHandler implements IScriptExceptionHandler {

  RationalTestScript script     = null;
  String[] message              = null;
  private boolean couldFix      = false;
  private boolean couldRetry    = false;
  protected ActionObject[] actionObject  = null;
  private Throwable exception            = null;
  private int exec_state                 = 0;

  IExceptionDialog exceptiondialog       = null;

/**
 * Fetched from FtTools once and cached; waitforReturn reads the field directly, so this getter
 * must run first or the polling loop fails at once and the state is acted on without waiting.
 */
public IExceptionDialog getExceptionDialog() {
    if (exceptiondialog == null) {
    exceptiondialog = FtTools.INSTANCE.getExceptionDialog (this);
}
    return exceptiondialog;
}

   public ScriptExceptionHandler(RationalTestScript script){
      this.script = script;
   }

   public ScriptExceptionHandler(RationalTestScript script,
          Throwable e)
   {
      this.script = script;
      exception = e;
   }
   
   public ScriptExceptionHandler ()
   {
   }

   public int handle()
   {
     return 0;
   }

   public void persistOptions (boolean dontShowAgain)
   {
      MergedOption option = MergedOptions.getOption("rt.show_exception_dlg");

      // The option means show the dialog, so the flag is inverted: dontShowAgain true becomes
      // Boolean.FALSE.
      Boolean dontShowAgainObj = dontShowAgain?Boolean.FALSE:Boolean.TRUE;

      // Overrides and stores only when the new value differs from the current default.
      if(!option.getDefaultValue().equals(dontShowAgainObj))
      {
        option.overrideDefaultValue(dontShowAgainObj);

        MergedOptions.store();
      }
   }

   public String[] getMessageDescription()
   {
      return message;
   }

   /**
    * Each line gets a trailing newline, so {"a", "b"} gives "a\nb\n"; a message must be set first,
    * since a null array fails on length.
    */
   public String getMessageDescriptionAsString() {
	int len = message.length;
	String messageString = new String();
	for (int i=0; i<len; i++) {
		messageString = messageString + message[i];
		messageString = messageString + "\n";
	}
	return messageString;
   }

   /**
    * Copies the first num entries into a new array; num must not exceed the source length, and
    * zero leaves an empty description.
    */
   protected void setMessageDescription(String[] message, int num)
   {
      this.message = new String[num];
      for(int i=0; i<num; i++)
         this.message[i] = message[i];
   }
   
   /**
    * Keeps the caller's array itself, so later changes to it show in the description.
    */
   protected void setMessageDescription(String[] message)
   {
      this.message = message;
   }
   
   protected void setMessageDescription(String message)
   {
      this.message = new String[1];
      this.message[0] = message;
   }

  /**
   * Blocks the calling thread, checking isDone every 100 ms; any exception, an interrupt included,
   * ends the wait early, and the state is still acted on and may throw.
   */
  public void waitforReturn () {
	try {
		while (!exceptiondialog.isDone()) {
			Thread.sleep(100);
		}
	} catch (Exception e) {

	}
	handleExecutionState(exec_state);
} 

   /**
    * Codes: 1 retries and 2 skips through the hooks below, 3 and 4 throw, and any other value,
    * including the initial 0, does nothing.
    */
   protected void handleExecutionState(int state)
   {
      switch(state)
      {
         case 1: {
            retryCurrentStatement();
            break;
         }
         case 2: {
            skipCurrentStatement();
            break;
         }
         // Stop: in keyword playback the error carries the original exception, otherwise a plain
         // user-stopped error is thrown.
         case 3: {
            if(RationalFtMain.isKwPlayback())
               throw new UserStoppedManualModeError(exception);
            else
               throw new UserStoppedScriptError();
         }
         case 4: {
           throw new SwitchToManualModeError(exception);
         }
         default:{
            break;
         }
      }
   }

   /**
    * Empty here, so codes 1 and 2 have no effect unless a subclass overrides these.
    */
   public void skipCurrentStatement()
   {

   }

   public void retryCurrentStatement()
   {

   }


   protected String getNameInScript(ITestObjectMethodState tomi)
   {
      SpyMappedTestObject mto = getSpyMappedTestObject(tomi);
      if(mto == null)
         return null;

      return mto.getNameInScript();
   }

   protected RationalTestScript getScript()
   {
      return script;
   }

   /**
    * A test object without a reference yields null, which the name, domain and role helpers pass
    * on.
    */
   protected SpyMappedTestObject getSpyMappedTestObject(ITestObjectMethodState tomi)
   {
      TestObjectReference ref = tomi.getTestObject().getObjectReference();

      if(ref == null)
         return null;

      SpyMappedTestObject mto = ref.getMappedTestObject();

      return mto;
   }

   protected String getObjectName(ITestObjectMethodState tomi)
   {
      SpyMappedTestObject mto = getSpyMappedTestObject(tomi);
      if(mto == null)
         return null;
      return getObjectName(mto);
   }

   public boolean couldFix() {return couldFix;}

   public boolean couldRetry() {return couldRetry;}
   
   /**
    * The title property depends on the domain: Net and SAP read Text, Java .captionText, Siebel
    * RepositoryName, and any other domain .text.
    */
   protected String getWindowTitle(TestObject topParent)
   {
      SpyMappedTestObject mto = topParent.getObjectReference().getMappedTestObject();

      if(mto == null)
        return null;

      String domainName = mto.getDomainName();

      Object title = null;


      try
      {
         if(domainName.equals("Net"))
             title = topParent.getProperty("Text");
         else if(domainName.equals("Java"))
             title = topParent.getProperty(".captionText");
         else if(domainName.equals("SAP"))
            title = topParent.getProperty("Text");
         else if(domainName.equals("Siebel"))
            title = topParent.getProperty("RepositoryName");
         else
            title = topParent.getProperty(".text");
      }
      catch(PropertyNotFoundException e){}

      // A missing property is swallowed above, leaving title null, so the result is null rather
      // than an exception.
      if(title != null)
         return title.toString();

      return null;
   }

   /**
    * Same per-domain lookup as getWindowTitle: Name for Net and SAP, name for Java, RepositoryName
    * for Siebel, .name otherwise.
    */
   protected String getObjectName(SpyMappedTestObject mto)
   {
      if(mto == null)
         return null;

      String domainName = mto.getDomainName();

      Object name = null;

      try
      {
         if(domainName.equals("Net"))
             name = mto.getProperty("Name");
         else if(domainName.equals("Java"))
             name = mto.getProperty("name");
         else if(domainName.equals("SAP"))
            name = mto.getProperty("Name");
         else if(domainName.equals("Siebel"))
            name = mto.getProperty("RepositoryName");
         else
            name = mto.getProperty(".name");
      }
      catch(PropertyNotFoundException e){}

      if(name != null)
         return name.toString();

      return null;
   }

   public ActionObject [] getActionObject()            { return actionObject; }

   public void setActionObject(ActionObject [] actionObject)      { this.actionObject = actionObject; }
   
   public void setCouldFix(boolean flag)
   {
      couldFix = flag;
   }
   
   public void setCouldRetry(boolean flag)
   {
      couldRetry = flag;
   }
   
   protected String getDomainName(ITestObjectMethodState tomi)
   {
      SpyMappedTestObject mo = getSpyMappedTestObject(tomi);
      if(mo == null)
         return null;

      return getDomainName(mo);
   }

   protected String getDomainName(SpyMappedTestObject mappedObject)
   {
      if(mappedObject == null)
         return null;
      else
         return mappedObject.getDomainName();
   }

   protected String getRole(ITestObjectMethodState tomi)
   {
      SpyMappedTestObject mo = getSpyMappedTestObject(tomi);
      if(mo == null)
         return null;

      return getRole(mo);
   }

   protected String getRole(SpyMappedTestObject mappedObject)
   {
      String role = mappedObject.getRole();
      // An empty or absent role falls back to the object's class name as text.
      if(role == null || role.equals(""))
         role = mappedObject.getClassName().toString();
      return role;
   }

  public int getExec_state() { return exec_state; }

  public void setExec_state(int exec_state) {
		this.exec_state = exec_state;
  }

  public Throwable getException() {
      return exception;
  }
  
} // end of class ScriptExceptionHandler
