/*
 * Reports a caught throwable in an exception dialog during keyword playback and returns the
 * execution state chosen there; outside keyword playback, or when rt.interactive is off, handle
 * returns 0 without showing anything.
 */
package com.bravoria.test.ft.exceptions;

import com.ibm.rational.test.ft.tools.interfaces.IExceptionDialog;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.RationalFtMain;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

public class UnhandledExceptionHandler extends ScriptExceptionHandler
{
   public UnhandledExceptionHandler(RationalTestScript script, Throwable e)
   {
      super(script, e);
   }

   public int handle()
   {
     if(RationalFtMain.isKwPlayback())
           return handleKwPlayback();
     return 0;
   }

   private int handleKwPlayback() {


      String messageDescription = "";

      if (!OptionManager.getBoolean ("rt.interactive"))
            return 0;

     IExceptionDialog ed = getExceptionDialog();

      Throwable e = getException();

      // The text is the exception message, or toString when that is null, followed by a newline
      // and the trimmed stack trace.
      if(e != null)
      {
         messageDescription = e.getMessage();
         if(messageDescription == null)
            messageDescription = e.toString();
         messageDescription += "\n";
         
      }
      else
      {
         messageDescription = Message.fmt("exception.unhandled");
         messageDescription += "\n";
      }

      String stackTrace = RationalTestException.stackTraceString(e);

      stackTrace = RationalTestScript.trimStackTrace (stackTrace);

      messageDescription += stackTrace;

      setMessageDescription(messageDescription);


      // The dialog was fetched and cached above, before waitforReturn polls that same instance;
      // waitforReturn may throw for the stop or manual-mode states instead of returning.
      ed.createDialog();

      waitforReturn();

      return getExec_state();

      
   }
}
