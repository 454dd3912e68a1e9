/*
 * Exposes the TSS library to callers by loading its classes by name through a supplied class
 * loader and reaching their static methods, constructors and fields reflectively via FtReflection.
 * Most wrappers follow one sequence: clear FtReflection's last exception, make the reflective
 * call, then rethrow the recorded exception if invokeExceptionRaised is set. Clearing first means
 * the flag checked afterwards refers to this invocation rather than an earlier one. Wrappers
 * returning int start from -1000 and keep it when the reflective call yields null. Named-value
 * arrays are built here so their element type is the loaded TSSNamedValue class.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * <code>TSSProvider</code> is the reflective interface that the user uses to access the TSS 
 * services; the methods within this class are merely wrappers for the various TSS methods.
 *
 * These methods use the loaded TSS classes to identify each of the TSS methods and invoke 
 * them using reflection. 
 */

public class TSSProvider 
{
	protected FtDebug debug = new FtDebug("tss");

	/**
	 * Fully qualified names handed to loadClass; a name the loader cannot resolve makes the
	 * constructor throw ClassNotFoundException.
	 */
	private static final String TSSSESSION = "com.bravoria.test.tss.TSSSession";
	private static final String TSSUTILITY = "com.bravoria.test.tss.TSSUtility";
	private static final String TSSSTANDALONE = "com.bravoria.test.tss.TSSStandalone";
	private static final String TSSINTEGER = "com.bravoria.test.tss.TSSInteger";
	private static final String TSSLOG = "com.bravoria.test.tss.TSSLog";
	private static final String TSSINTERNAL = "com.bravoria.test.tss.TSSInternal";
	private static final String TSSNAMEDVALUE = "com.bravoria.test.tss.TSSNamedValue";
	/**
	 * JVM binary-name form of a TSSNamedValue array type; the array Class itself is derived at
	 * runtime by getArrayOfTSSNamedValuesClass.
	 */
	private static final String TSSNAMEDVALUEARRAY = "[Lcom.bravoria.test.tss.TSSNamedValue;";
	private static final String TSSMEASURE = "com.bravoria.test.tss.TSSMeasure";
	private static final String TSSCONSTANTS = "com.bravoria.test.tss.TSSConstants";

	/**
	 * Set by the constructor, except arrayOfTSSNamedValues, which is created lazily on first use.
	 */
	protected Class tssSessionClass = null;
	protected Class tssUtilityClass = null;
	protected Class tssStandaloneClass = null;
	protected Class tssIntegerClass = null;
	protected Class tssLogClass = null;
	protected Class tssInternalClass = null;
	protected Class tssNamedValueClass = null;
	protected Class arrayOfTSSNamedValues = null;
	protected Class tssMeasureClass = null;
	protected Class tssConstantsClass = null;


	/*
	 * Loads the classes that define the suite services
	 */
	public TSSProvider (ClassLoader suiteServiceClassLoader) throws ClassNotFoundException 
	{
		// Load classes
		tssIntegerClass = suiteServiceClassLoader.loadClass(TSSINTEGER);
		// Classes load one at a time, and the first failure aborts construction;
		// SuiteServiceManager catches that ClassNotFoundException and returns null instead of
		// caching a provider.
		tssInternalClass = suiteServiceClassLoader.loadClass(TSSINTERNAL);
		tssLogClass = suiteServiceClassLoader.loadClass(TSSLOG);
		tssUtilityClass = suiteServiceClassLoader.loadClass(TSSUTILITY);
		tssMeasureClass = suiteServiceClassLoader.loadClass(TSSMEASURE);
		tssStandaloneClass = suiteServiceClassLoader.loadClass(TSSSTANDALONE);
		tssSessionClass = suiteServiceClassLoader.loadClass(TSSSESSION);	
		tssNamedValueClass = suiteServiceClassLoader.loadClass(TSSNAMEDVALUE);
		tssConstantsClass = suiteServiceClassLoader.loadClass(TSSCONSTANTS);
	}

	/*
	 * Method to set TSS running in standalone mode
	 */
	public void setStandalone(boolean runInStandaloneMode) throws Throwable 
	{
		// The declared type is the primitive boolean.class, so the lookup matches a
		// setStandalone(boolean) signature, not one taking Boolean.
		Object args[] = { new Boolean(runInStandaloneMode) };
		Class types[] = { boolean.class };

		FtReflection.clearLastException();
		FtReflection.invokeStaticMethod("setStandalone", tssStandaloneClass, args, types);

		// Surfaces the exception recorded during the reflective call to the caller as a Throwable.
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();
	}

	/*
	 * Method to get whether TSS is in standalone mode
	 */
	public boolean getStandalone() throws Throwable 
	{
		boolean standalone = true;    
		FtReflection.clearLastException();
		// NilArgs and NilCls select the no-argument overload of getStandalone.
		Boolean ret = (Boolean) FtReflection.invokeStaticMethod("getStandalone", tssStandaloneClass, FtReflection.NilArgs, FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();
		standalone = ret.booleanValue();

		return standalone;
	}

	/*
	 * Method to start TSS running via TSSSession.serverStart().
	 * The port actually used is written back into port[0].
	 */
	public int serverStart(int[] port)  throws Throwable
	{
		// Sentinel kept if serverStart returns null.
		int result = -1000;
		// port acts as an in/out holder: port[0] supplies the requested value and later receives
		// the one TSS reports, so the array must have at least one element.
		Object constructorArgs[] = { new Integer(port[0]) };
		Class constructorTypes[] = { int.class };

		FtReflection.clearLastException();
		// The port is wrapped in a TSSInteger object so that serverStart can write a value back
		// into it, which a plain int argument would not allow.
		Object tssInteger = FtReflection.invokeConstructor(tssIntegerClass, constructorArgs, constructorTypes);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();

		Object args[] = { tssInteger };
		// Declaring tssIntegerClass as the parameter type makes the lookup find
		// serverStart(TSSInteger).
		Class  types[] = { tssIntegerClass };

		FtReflection.clearLastException();
		Integer ret = (Integer) FtReflection.invokeStaticMethod("serverStart", tssSessionClass, args, types);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();

		FtReflection.clearLastException();
		// Reads the holder after serverStart: if it ends holding 4000, port[0] becomes 4000,
		// independent of the int result returned below.
		Integer portValue = (Integer) FtReflection.invokeMethod("getValue",tssInteger, FtReflection.NilArgs, FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();
		// Written even when serverStart itself returned null.
		port[0] = portValue.intValue();

		if (ret != null)
			result = ret.intValue();

		return result;
	}

	/*
	 * Method to stop TSS running
	 */
	public int serverStop(int port) throws Throwable
	{
		int result = -1000;
		// Here the port is passed by value as a primitive int, unlike the holder used by
		// serverStart.
		Object args[] = { new Integer(port) };
		Class types[] = { int.class };

		FtReflection.clearLastException();
		Integer ret = (Integer) FtReflection.invokeStaticMethod("serverStop", tssSessionClass, args, types);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();

		if (ret != null)
			result = ret.intValue();

		return result;
	}

	/*
	 * Method to connect to TSS via the static TSSSession.connect().
	 */
	public int connect(String serverName, int clientNumber, int connectionID) throws Throwable
	{
		int result = -1000;
		// clientNumber and connectionID are boxed for the argument array while their declared
		// types stay primitive int, matching connect(String, int, int).
		Object args[] = { serverName, new Integer(clientNumber), new Integer(connectionID) };
		Class types[] = { java.lang.String.class, int.class, int.class };

		FtReflection.clearLastException();
		Integer ret = (Integer) FtReflection.invokeStaticMethod("connect", tssSessionClass, args, types);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();

		if (ret != null)
			result = ret.intValue();

		return result;
	}

	/*
	 * Method to shutdown TSS
	 */
	public int shutdown() throws Throwable
	{
		int result = -1000;

		FtReflection.clearLastException();
		Integer ret = (Integer) FtReflection.invokeStaticMethod("shutdown", tssSessionClass, FtReflection.NilArgs, FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();

		if (ret != null)
			result = ret.intValue();

		return result;
	}

	/*
	 * Method to disconnect from TSS
	 */
	public int disconnect() throws Throwable
	{
		int result = -1000;

		FtReflection.clearLastException();
		Integer ret = (Integer) FtReflection.invokeStaticMethod("disconnect", tssSessionClass, FtReflection.NilArgs, FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();

		if (ret != null)
			result = ret.intValue();

		return result;
	}

	/*
	 * Method to download a list of files
	 */
	public int download(String[] filesToDownload) throws Throwable
	{
		int result = -1000;
		Object args[] = { filesToDownload };
		// Array.newInstance with length 0 is used only to obtain the String[] class, so the lookup
		// matches download(String[]); the files array itself is passed as a single argument.
		Class  types[] = { Array.newInstance(Class.forName("java.lang.String"), 0).getClass() };

		FtReflection.clearLastException();
		Integer ret = (Integer) FtReflection.invokeStaticMethod("download", tssUtilityClass, args, types);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();

		if (ret != null)
			result = ret.intValue();

		return result;
	}

	/*
	 * Method to get path from a key
	 */
	public String getPathFromTSS(long pathKey) throws Throwable
	{
		String rtn;

		// Long.TYPE is the primitive long class, matching getPath(long); the boxed Long is
		// unwrapped by reflection.
		Object params[] = {new  Long(pathKey)};
		Class paramClass[] = {java.lang.Long.TYPE};

		FtReflection.clearLastException();

		Object val = FtReflection.invokeStaticMethod("getPath", tssUtilityClass, params, paramClass);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();

		// A null result from getPath is passed through as null.
		rtn = (String) val;

		return rtn;
	}

	/*
	 * Method to log an event to TSS
	 */
	public int logGenericEvent(short eventClass, short eventSubClass, short meaning, short priority, String logString, Object namedValueArray) throws Throwable
	{
		int rtn = -1000;

		// namedValueArray should come from newNamedValueArrayInstance so its runtime type is the
		// TSSNamedValue array from the suite class loader, matching the declared parameter type.
		Object params[] = {new  Short(eventClass), new Short(eventSubClass), new Short(meaning), new Short(priority), logString, namedValueArray};

		// The wrapper is named logGenericEvent, but the TSS method it invokes is genericLogEvent.
		Class paramClass[] = {java.lang.Short.TYPE, java.lang.Short.TYPE, java.lang.Short.TYPE, java.lang.Short.TYPE, java.lang.String.class, getArrayOfTSSNamedValuesClass()};

		FtReflection.clearLastException();

		Integer ret = (Integer) FtReflection.invokeStaticMethod("genericLogEvent", tssInternalClass, params, paramClass);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();

		if (ret != null)
			rtn = ret.intValue();

		return rtn;
	}

	private Class getArrayOfTSSNamedValuesClass()
	{
		// The zero-length array exists only to obtain its Class, which is cached for later calls.
		if (arrayOfTSSNamedValues == null)
			arrayOfTSSNamedValues = Array.newInstance(tssNamedValueClass, 0).getClass();
		return arrayOfTSSNamedValues;
	}


	/*
	 * Method to get a constant defined in TSSInternal
	 */
	public short getTSSInternalConstant(String name) throws Throwable 
	{
		short r;

		FtReflection.clearLastException();
		// The int field is narrowed to short, so values outside -32768..32767 wrap; for example
		// 40000 becomes -25536.
		r = (short)FtReflection.getStaticIntField(name, tssInternalClass);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();

		return r;   
	}

	/*
	 * Method to get a string constant defined in TSSInternal
	 */
	public String getTSSInternalStringConstant(String name) throws Throwable 
	{
		String r;

		FtReflection.clearLastException();
		// The field value is cast to String.
		r =(String) FtReflection.getStaticField(name, tssInternalClass);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();

		return r;   
	}

	/*
	 * Method to get a constant defined in TSSConstants interface
	 */
	public int getTSSConstant(String name) throws Throwable 
	{
		int val;
		FtReflection.clearLastException();
		// Unlike getTSSInternalConstant, the full int value is returned without narrowing.
		val = FtReflection.getStaticIntField(name, tssConstantsClass);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();

		return val;   
	}

	/*
	 * Method to get create an instance of array of TSSNamedValue with specified size
	 */
	public Object newNamedValueArrayInstance(int size)
	{
		// Every slot starts as null; callers fill it with objects from newNamedValueInstance, for
		// example via Array.set.
		return Array.newInstance(tssNamedValueClass, size);
	}

	/*
	 * Method to create an instance of TSSNamdeValue with specified name and value
	 */
	public Object newNamedValueInstance(String name, String value) throws Throwable
	{
		FtReflection.clearLastException();
		// Requires a no-argument constructor on TSSNamedValue.
		Object elem = FtReflection.invokeConstructor(tssNamedValueClass, FtReflection.NilArgs, FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();

		// getField finds public fields only; a missing field throws NoSuchFieldException, which
		// reaches the caller through the Throwable clause.
		Field fname = tssNamedValueClass.getField("name");
		fname.set(elem, name);

		Field fvalue = tssNamedValueClass.getField("value");
		fvalue.set(elem, value);

		return elem;
	}

	public int getTSSSharedVarValue(String sysVbl) throws Throwable
	{
		return 0;
	}

	/*
	 * Method to begin a performance timer
	 */
	public void timerStart(String label) throws Throwable
	{
		// timerStart and timerStop each pass only the label string to the matching static method
		// of TSSMeasure.
		Object args[] = { label };
		Class  types[] = { java.lang.String.class };

		FtReflection.clearLastException();
		FtReflection.invokeStaticMethod("timerStart", tssMeasureClass, args, types);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();
	}

	/*
	 * Method to end a performance timer
	 */
	public void timerStop(String label) throws Throwable
	{
		Object args[] = { label };
		Class  types[] = { java.lang.String.class };

		FtReflection.clearLastException();
		FtReflection.invokeStaticMethod("timerStop", tssMeasureClass, args, types);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();
	}

	/*
	 * Method to change the execution context of TSS 
	 */
	public int context(int value, String name) throws Throwable
	{
		int result = -1000;

		// Clearing happens before the arguments are built, which still puts it ahead of the
		// invocation it guards.
		FtReflection.clearLastException();
		Object args[] = { new Integer(value), name };
		Class  types[] = { int.class, java.lang.String.class };

		Integer ret = (Integer) FtReflection.invokeStaticMethod("context", tssSessionClass, args, types);
		if (FtReflection.invokeExceptionRaised)
			throw FtReflection.getLastException();

		if (ret != null)
			result = ret.intValue();

		return result;
	}    
}
