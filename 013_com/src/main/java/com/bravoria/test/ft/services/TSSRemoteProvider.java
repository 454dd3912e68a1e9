/*
 * Extends the TSS wrapper with the TSSSync class, so shared variables can be read through TSS, and
 * marks the JVM as using remote TSS.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;

public class TSSRemoteProvider extends TSSProvider {

   private static final String TSSSYNC = "com.bravoria.test.tss.TSSSync";

   private Class tssSyncClass = null;

   public TSSRemoteProvider(ClassLoader cl) throws ClassNotFoundException {
      super(cl);

      tssSyncClass = cl.loadClass(TSSSYNC);
      // The property is set only after every class has loaded and applies to the whole JVM, so it
      // appears only when construction succeeds.
      System.setProperty("rt.tssjava.remote", "true");
   }

   public int getTSSSharedVarValue(String varName) throws Throwable {
      int retval = 0;
      if (FtDebug.DEBUG)
         debug.debug(new StringBuffer().append("get tss shared variable [").append(varName).append("] value...").toString());

      int varValue = 0;
      FtReflection.clearLastException();
      // The value 0 seeds a TSSInteger holder that sharedVarEval fills in; getValue then reads it
      // back.
      Object[] oa0 = new Object[] { new Integer(varValue) };
      Class[] carg0 = new Class[] { Integer.TYPE };
      FtReflection.clearLastException();
      Object ivalue = FtReflection.invokeConstructor(tssIntegerClass, oa0, carg0);
      if (FtReflection.invokeExceptionRaised) {
         throw FtReflection.getLastException();
      }
      // The operation code is read by name from TSSConstants at run time and passed as the third
      // argument.
      int eOperation = getTSSConstant("SHVADJ_post_inc");
      Object[] oa =
         new Object[] { varName, ivalue, new Integer(eOperation) };
      Class[] carg =
         new Class[] { Class.forName("java.lang.String"), tssIntegerClass, Integer.TYPE };

      FtReflection.invokeStaticMethod("sharedVarEval", tssSyncClass, oa, carg);
      if (FtReflection.invokeExceptionRaised) {
         throw FtReflection.getLastException();
      }
      FtReflection.clearLastException();
      Integer val =
         (Integer) FtReflection.invokeMethod("getValue", ivalue, (Object[]) (FtReflection.NilArgs), (Class[]) (FtReflection.NilCls));
      if (FtReflection.invokeExceptionRaised) {
         throw FtReflection.getLastException();
      }
      // A null getValue result is reported as 0, the same answer the base class gives.
      retval = (val == null ? 0 : val.intValue());
      if (FtDebug.DEBUG)
      	 debug.debug(new StringBuffer().append("got tss shared variable [").append(varName).append("] value: ").append(retval).toString());

      return retval;
   }
}
