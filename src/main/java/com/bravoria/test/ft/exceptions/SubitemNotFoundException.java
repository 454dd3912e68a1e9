/*
 * Handler subclass whose handle returns 0 without showing a dialog, the same as the base handle.
 */
package com.bravoria.test.ft.exceptions;

import com.bravoria.test.ft.script.RationalTestScript;

public class SubitemNotFoundException extends ScriptExceptionHandler
{
   public SubitemNotFoundException(RationalTestScript script, Throwable e)
   {
      super(script,e);
   }
   
   public int handle()
   {
      return 0;
   }
}
