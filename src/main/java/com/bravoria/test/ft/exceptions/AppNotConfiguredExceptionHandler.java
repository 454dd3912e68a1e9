package com.bravoria.test.ft.exceptions;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.util.OptionManager;

/**
 * This class is an ScriptExceptionHandler subclass responsible for
 * handling the Application Not Configured Exception.
 * 
 */
public class AppNotConfiguredExceptionHandler extends ScriptExceptionHandler
{
   String appName = null;
   String description = null;

   /**
    * Subclass of ScriptExceptionHandler that handles a specific
    * exception.
    *
    * @param name     String argument naming the application.
    * @param desc     String argument that describes the exception.
    *
    */
   public AppNotConfiguredExceptionHandler(String name, String desc)
   {
      appName = name;
      description = desc;
   }

   /**
    * Handles the Not Configured Exception.
    *
    * @return int Execution state.
    *
    * @see ScriptExceptionHandler
    */
   public int handle()
   {
      // Let default handler handle this since there's no
      // user interface.
      if (OptionManager.getBoolean("rt.interactive") == false)
         return 0;
      // Any failure while building the dialog returns 0, the same result as non-interactive mode,
      // and skips waitforReturn.
      try
      {
         ExceptionDialog ed = (ExceptionDialog) getExceptionDialog();
         String messageDescription = description;
         messageDescription = messageDescription + "\n";

         // A new Throwable records the current call stack, so the description shows where handle
         // was called from.
         String stackTrace =
            RationalTestException.stackTraceString(new Throwable());
         stackTrace = RationalTestScript.trimStackTrace(stackTrace);

         messageDescription = messageDescription + stackTrace;

         setMessageDescription(messageDescription);

         // Fix and retry are both enabled, so the dialog offers the Edit Application action and a
         // retry choice after the configuration is changed.
         actionObject =
            new ActionObject[] { new EditApplicationAction(ed, this)};
         setCouldFix(true);
         setCouldRetry(true);
         ed.createDialog();
      }
      catch (Exception e)
      {
         return 0;
      }
      waitforReturn();
      return getExec_state();
   }

}
