/*
 * Handler subclass whose handle returns 0 and shows no dialog, the same result as the base handle.
 */
package com.bravoria.test.ft.exceptions;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.script.RationalTestScript;

public class WeakRecognitionHandler extends ScriptExceptionHandler
{
  public WeakRecognitionHandler(RationalTestScript script, Throwable e,
                        ITestObjectMethodState testObjectMethodState,
                        TestObject foundObject,
                        int score)
   {
      // The script and throwable go to the base class, where getScript and getException return
      // them.
      super(script, e);
   }

   public int handle()
   {
      return 0;
   }
}
