/*
 * Wraps the TSS library, whose classes are resolved by name through a supplied class loader and
 * driven entirely by reflection. The constructor loads every class up front. Each wrapper then
 * packs its arguments into Object and Class arrays, invokes the static or instance method through
 * FtReflection, and rethrows any exception that the reflective call recorded. Methods that return
 * a status code report a null result as -1000. Named value arrays and instances are created here,
 * so callers can pass them to logGenericEvent without referring to the TSS types.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

public class TSSProvider {
	/**
	 * Debug channel "tss", also used by subclasses for their trace output.
	 */
	protected FtDebug debug = (FtDebug) new FtDebug("tss");

	// Class names, the TSS classes are loaded reflectively because TSS may not exist
	private static final String TSSSESSION = "com.bravoria.test.tss.TSSSession";
	private static final String TSSUTILITY = "com.bravoria.test.tss.TSSUtility";
	private static final String TSSSTANDALONE = "com.bravoria.test.tss.TSSStandalone";
	private static final String TSSINTEGER = "com.bravoria.test.tss.TSSInteger";

	private static final String TSSLOG = "com.bravoria.test.tss.TSSLog";
	private static final String TSSINTERNAL = "com.bravoria.test.tss.TSSInternal";
	private static final String TSSNAMEDVALUE = "com.bravoria.test.tss.TSSNamedValue";
	private static final String TSSNAMEDVALUEARRAY = "[Lcom.bravoria.test.tss.TSSNamedValue;";
	private static final String TSSMEASURE = "com.bravoria.test.tss.TSSMeasure";
	private static final String TSSCONSTANTS = "com.bravoria.test.tss.TSSConstants";

   // Class objects
   protected Class tssSessionClass = null;
   protected Class tssUtilityClass = null;
   protected Class tssStandaloneClass = null;
   protected Class tssIntegerClass = null;
   protected Class tssLogClass = null;
   protected Class tssInternalClass = null;
   protected Class tssNamedValueClass = null;
   protected Class arrayOfTSSNamedValues = null; // of tssNamedValueClass instances
   protected Class tssMeasureClass = null;
   protected Class tssConstantsClass = null;

   /**
    * A missing class aborts construction with ClassNotFoundException, so every constructed
    * provider has each of these class fields set; SuiteServiceManager catches that exception and
    * returns null instead.
    */
   public TSSProvider(ClassLoader cl) throws ClassNotFoundException {

      // all members will throw a ClassNotFound
      //
      tssIntegerClass = cl.loadClass(TSSINTEGER);
      tssInternalClass = cl.loadClass(TSSINTERNAL);
      tssLogClass = cl.loadClass(TSSLOG);
      tssUtilityClass = cl.loadClass(TSSUTILITY);
      tssMeasureClass = cl.loadClass(TSSMEASURE);

      tssStandaloneClass = cl.loadClass(TSSSTANDALONE);
      tssSessionClass = cl.loadClass(TSSSESSION);
      tssNamedValueClass = cl.loadClass(TSSNAMEDVALUE);
      tssConstantsClass = cl.loadClass(TSSCONSTANTS);
   }
   public void setStandalone(boolean b) throws Throwable {
      Object[] oa = new Object[] { new Boolean(b) };
      Class[] carg = new Class[] { Boolean.TYPE };

      // The flag is cleared before each call, so a failure left over from an earlier reflective
      // call is not mistaken for one from this call.
      FtReflection.clearLastException();
      // throws
      FtReflection.invokeStaticMethod("setStandalone", tssStandaloneClass, oa, carg);
      // FtReflection records exceptions instead of throwing them; this check and rethrow turn the
      // recorded failure back into an exception for the caller.
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();
   }

   public boolean getStandalone() throws Throwable {

      FtReflection.clearLastException();
      // throws
      Boolean b = (Boolean) FtReflection.invokeStaticMethod(
         "getStandalone",
         tssStandaloneClass,
         (Object[]) (FtReflection.NilArgs),
         (Class[]) (FtReflection.NilCls));

      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();

      return b.booleanValue();
   }

   /**
    * portSpec is an in/out array: element 0 supplies the requested port and is then overwritten
    * with the value the TSSInteger holds after serverStart, so a holder created with 0 and read
    * back as 4000 leaves portSpec[0] = 4000.
    */
   public int serverStart(int[] portSpec) throws Throwable {
      int retval = -1000;

      // Instantiate a TSSInteger object
      Object[] oa0 = new Object[] { new Integer(portSpec[0]) };
      Class[] carg0 = new Class[] { Integer.TYPE };

      FtReflection.clearLastException();
      Object ivalue = FtReflection.invokeConstructor(tssIntegerClass, oa0, carg0);
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();

      // Invoke method with a reference to the TSSInteger object
      Object[] oa = new Object[] { ivalue };
      // The parameter type is the loaded TSSInteger class, matching the holder object rather than
      // a primitive int.
      Class[] carg = new Class[] { tssIntegerClass };

      FtReflection.clearLastException();
      Integer ret = (Integer) FtReflection.invokeStaticMethod("serverStart", tssSessionClass, oa, carg);
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();

      // Get the return port number from the TSSInteger object
      FtReflection.clearLastException();
      Integer portnum =
         (Integer) FtReflection.invokeMethod(
            "getValue",
            ivalue,
            (Object[]) (FtReflection.NilArgs),
            (Class[]) (FtReflection.NilCls));
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();

      portSpec[0] = portnum.intValue();
      if (ret != null)
         retval = ret.intValue();
      return retval;
   }

   public int serverStop(int port) throws Throwable {
      int retval = -1000;
      Object[] oa = new Object[] { new Integer(port)};
      Class[] carg1 = new Class[] { Integer.TYPE };

      FtReflection.clearLastException();
      Integer rc = (Integer) FtReflection.invokeStaticMethod("serverStop", tssSessionClass, oa, carg1);
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();
      if (rc != null)
         retval = rc.intValue();
      return retval;
   }

   /**
    * Passes host, port and asnum unchanged to TSSSession.connect; TestScriptServices treats the
    * results 0 and 1 as success.
    */
   public int connect(String host, int port, int asnum) throws Throwable {
      int retval = -1000;
      Integer rc = null;
      Object[] oa = new Object[] { host, new Integer(port), new Integer(asnum)};
      Class[] carg = new Class[] { Class.forName("java.lang.String"), Integer.TYPE, Integer.TYPE };

      FtReflection.clearLastException();
      rc = (Integer) FtReflection.invokeStaticMethod("connect", tssSessionClass, oa, carg);
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();

      if (rc != null)
         retval = rc.intValue();

      return retval;
   }
   /**
    * TestScriptServices calls this before disconnect and ignores its status, stopping only if it
    * throws.
    */
   public int shutdown() throws Throwable {
      int retval = -1000;
      FtReflection.clearLastException();
      Integer rc =
         (Integer) FtReflection.invokeStaticMethod(
            "shutdown",
            tssSessionClass,
            (Object[]) (FtReflection.NilArgs),
            (Class[]) (FtReflection.NilCls));
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();

      if (rc != null)
         retval = rc.intValue();
      return retval;
   }

   public int disconnect() throws Throwable {
      int retval = -1000;

      FtReflection.clearLastException();
      Integer rc =
         (Integer) FtReflection.invokeStaticMethod(
            "disconnect",
            tssSessionClass,
            (Object[]) (FtReflection.NilArgs),
            (Class[]) (FtReflection.NilCls));
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();

      if (rc != null)
         retval = rc.intValue();
      return retval;
   }

   public int download(String[] as) throws Throwable {
      int retval = -1000;
      Object[] oa = new Object[] { as };

      // The class of a zero-length String array gives the String[] parameter type that the
      // reflective lookup needs.
      Class scle = Array.newInstance(Class.forName("java.lang.String"), 0).getClass();
      Class[] carg = new Class[] { scle };

      FtReflection.clearLastException();
      Integer rc = (Integer) FtReflection.invokeStaticMethod("download", tssUtilityClass, oa, carg);
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();

      if (rc != null)
         retval = rc.intValue();
      return retval;
   }

   /**
    * Returns whatever TSSUtility.getPath yields, cast to String, including null.
    */
   public String getPathFromTSS(long exportGroupId) throws Throwable {
      Object[] oa = new Object[] { new Long(exportGroupId)};
      Class[] carg = new Class[] { Long.TYPE };

      FtReflection.clearLastException();
      Object ret = FtReflection.invokeStaticMethod("getPath", tssUtilityClass, oa, carg);
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();
      return (String) ret;
   }

   public int logGenericEvent(
         short sourceId,
         short sourceEventId,
         short scriptId,
         short Id03,
         String value,
         Object namedValues)
         throws Throwable {
      int retval =- 1000;
      Object[] oa =
         new Object[] {
            new Short(sourceId),
            new Short(sourceEventId),
            new Short(scriptId),
            new Short(Id03),
            value,
            namedValues };
      // The last parameter type is the TSSNamedValue array class, so namedValues should be an
      // array built by newNamedValueArrayInstance.
      Class[] c = new Class[] { Short.TYPE, Short.TYPE, Short.TYPE, Short.TYPE, Class.forName("java.lang.String"), getArrayOfTSSNamedValuesClass() };

      FtReflection.clearLastException();
      Integer ret = (Integer) FtReflection.invokeStaticMethod("genericLogEvent", tssInternalClass, oa, c);
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();

      if (ret != null)
         retval = ret.intValue();
      return retval;
   }
   /**
    * Builds the TSSNamedValue array class on first use and caches it in the field for later calls.
    */
   private Class getArrayOfTSSNamedValuesClass() {
      if (arrayOfTSSNamedValues == null)
         arrayOfTSSNamedValues = Array.newInstance(tssNamedValueClass, 0).getClass();
      return arrayOfTSSNamedValues;
   }

   public short getTSSInternalConstant(String s) throws Throwable {
      // read these at run time
      FtReflection.clearLastException();
      // The int field is narrowed to short, so a value outside the short range wraps; for example,
      // 70000 becomes 4464.
      short ret = (short)FtReflection.getStaticIntField(s, tssInternalClass);
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();

      return ret;
   }

   /**
    * Uses the same by-name lookup in TSSInternal as the int constants but returns the field as a
    * String; getGlobalScriptIterationCount uses it to obtain a shared variable name.
    */
   public String getTSSInternalStringConstant(String s) throws Throwable {
      FtReflection.clearLastException();
      String ret = (String)(FtReflection.getStaticField(s, tssInternalClass));
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();
      return ret;
   }

   public int getTSSConstant(String s) throws Throwable {
      // read these at run time
      FtReflection.clearLastException();
      int ret = FtReflection.getStaticIntField(s, tssConstantsClass);
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();

      return ret;
   }

   /**
    * The elements start out null and are meant to be filled with objects from
    * newNamedValueInstance.
    */
   public Object newNamedValueArrayInstance(int size) {
      return Array.newInstance(tssNamedValueClass, size);
   }
   /**
    * Creates the object with its no-argument constructor, then sets its public name and value
    * fields directly; a missing field makes getField throw NoSuchFieldException, which does not go
    * through the reflection flag.
    */
   public Object newNamedValueInstance(String name, String val) throws Throwable {
      FtReflection.clearLastException();
      Object nvp = FtReflection.invokeConstructor(tssNamedValueClass, (Object[]) (FtReflection.NilArgs), (Class[]) (FtReflection.NilCls));
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();

      Field f = tssNamedValueClass.getField("name");
      f.set(nvp, name);
      f = tssNamedValueClass.getField("value");
      f.set(nvp, val);
      return nvp;
   }

   /**
    * Both timer wrappers return nothing, so only a recorded exception reaches the caller.
    */
   public void timerStart(String s) throws Throwable {
      Object[] oa = new Object[] { s };
      Class[] carg = new Class[] { Class.forName("java.lang.String")};

      FtReflection.clearLastException();
      FtReflection.invokeStaticMethod("timerStart", tssMeasureClass, oa, carg);
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();

   }
   public void timerStop(String s) throws Throwable {
      Object[] oa = new Object[] { s };
      Class[] carg = new Class[] { Class.forName("java.lang.String")};

      FtReflection.clearLastException();
      FtReflection.invokeStaticMethod("timerStop", tssMeasureClass, oa, carg);
      if (FtReflection.invokeExceptionRaised)
         throw FtReflection.getLastException();
   }
   /**
    * Here the flag is cleared before the arguments are built, which makes no difference because
    * building them makes no FtReflection call.
    */
   public int context(int port, String projName) throws Throwable {
      int retval =- 1000;
      FtReflection.clearLastException();

      Object[] oa = new Object[] { new Integer(port), projName };
      Class[] carg = new Class[] { Integer.TYPE, Class.forName("java.lang.String")};

      Integer ret = (Integer) FtReflection.invokeStaticMethod("context", tssSessionClass, oa, carg);

      if (FtReflection.invokeExceptionRaised) {
         throw FtReflection.getLastException();
      }
      if (ret != null)
         retval = ret.intValue();
      return retval;
   }
   /**
    * The base version always returns 0 without calling TSS; TSSRemoteProvider overrides it with a
    * real lookup.
    */
   public int getTSSSharedVarValue(String script) throws Throwable {
      return 0;
   }

}
