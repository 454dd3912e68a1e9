package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Utility class that provides methods to invoke methods of test objects in
 * the AWT - EDT.
 * This class uses the property
 * <i>java_awt_thread_affinity</i> to enable the invocation of methods in the
 * AWT - EDT.
 */
public class SwingThreadUtilities {

	/**
	 * The option is read once, at class load, into a final flag, so a change takes effect only in
	 * a new JVM.
	 */
	private static final String JAVA_AWT_THREAD_AFFINITY_STRING = "java_awt_thread_affinity";

	/**
	 * Parameter to check the status of the <i>java_awt_thread_affinity</i>
	 * property.
	 */
	public static final boolean JAVA_AWT_THREAD_AFFINITY_ENABLED = FtInstallOptions.getBooleanOption(
			JAVA_AWT_THREAD_AFFINITY_STRING, false);

	private static final FtDebug debug = new FtDebug("java");

	/**
	 * This class creates Runnable objects which, when run, would invoke the
	 * method passed to the constructor.
	 * 
	 */
	private static class InternalRunnable implements Runnable {

		/**
		 * Written on the event thread and read by the caller only after invokeAndWait has
		 * returned, which waits for run to finish.
		 */
		private Object retVal;
		private String method;
		private Object theTestObject;
		private Object[]  args;
		private Class[] argsSignature;

		/**
		 * Leaves args and the signature null, so run takes the no-argument path.
		 */
		private InternalRunnable(String mthd, Object theTO) {
			theTestObject = theTO;
			method = mthd;
		}

		private InternalRunnable(String mtd, Object theTO, Object[] arg, Class[] aSignature) {
			theTestObject = theTO;
			method = mtd;
			args = arg;
			argsSignature = aSignature;
		}		
		
		public void run() {
			// Only when both are null is the no-argument overload used; if just one is null, the
			// other is passed on as given.
			if(args == null && argsSignature == null){
				retVal = FtReflection.invokeMethod(method, theTestObject);
			}else{
				retVal = FtReflection.invokeMethod(method, theTestObject, args, argsSignature);
			}
		}

		public Object getRetVal() {
			return retVal;
		}
	}

	/**
	 * Public API for invoking methods in a test object in the Swing thread. The
	 * test object methods with no parameters can be executed using this API.
	 * 
	 * @param theTestObject
	 *            - Test Object whose method needs to be invoke.
	 * @param method
	 *            - Method to be invoked on the Test Object.
	 * @return Returns null or value returned by the method.
	 */
	public static Object invokeInSwingThread(Object theTestObject, String method) {
		// Null args and signature select the no-argument call in InternalRunnable.run.
		return invokeInSwingThread(theTestObject, method, null, null);
	}

	/**
	 * Public API for invoking methods in a test object in the Swing thread. The
	 * test object methods with or without parameters can be executed using this
	 * API.
	 * 
	 * @param theTestObject
	 *            - Test Object whose method needs to be invoke.
	 * @param method
	 *            - Method to be invoked on the Test Object.
	 * @param args
	 *            - Parameters for the method.
	 * @param argsSignature
	 *            - Signatures for the methods.
	 * @return Returns null or value returned by the method.
	 */
	public static Object invokeInSwingThread(Object theTestObject,
			String method, Object[] args, Class[] argsSignature) {
		try {
			// invokeAndWait throws an Error when called on the event dispatch thread itself, and
			// the catches below only handle Exception.
			InternalRunnable ir = new InternalRunnable(method, theTestObject, args, argsSignature);
			synchronized(ir){
				SwingUtilities.invokeAndWait(ir);
				return ir.getRetVal();
			}
		} catch (InterruptedException e) {
			// Every failure is logged and turned into null, so a caller cannot tell a failure from
			// a method that returned null.
			debug.stackTrace("Error in invokeinSwingthread", e, 0);
		} catch (InvocationTargetException e) {
			debug.stackTrace("Error in invokeinSwingthread", e, 0);
		} catch (Exception e) {
			debug.stackTrace("Error in invokeinSwingthread", e, 0);
		}
		return null;
	}

	/**
	 * Blocks until the call has run on the event thread; nothing is returned and failures are only
	 * logged, so the caller is not told a setter failed.
	 */
	public static void setInSwingThread(final Object theTestObject,
			final String method, final Object[] args, final Class[] argSignature) {
		try {
			Runnable r = new Runnable() {
				public void run() {
					FtReflection.invokeMethod(method, theTestObject, args,
							argSignature);
				}
			};

			SwingUtilities.invokeAndWait(r);

		} catch (InterruptedException e) {
			debug.stackTrace("Error in setInSwingThread", e, 0);
		} catch (InvocationTargetException e) {
			debug.stackTrace("Error in setInSwingThread", e, 0);
		} catch (Exception e) {
			debug.stackTrace("Error in invokeinSwingthread", e, 0);
		}
	}

	/**
	 * Public API for invoking String methods in a test object in the Swing
	 * thread. Returns a String value. The test object methods with no
	 * parameters can be executed using this API.
	 * 
	 * @param theTestObject
	 *            - Test Object whose method needs to be invoke.
	 * @param method
	 *            - Method to be invoked on the Test Object.
	 * @return Returns null or String value returned by the method.
	 */
	public static String stringRetValInvoke(Object theTestObject, String method) {
		return stringRetValInvoke(theTestObject, method, null, null);
	}

	/**
	 * Public API for invoking String methods in a test object in the Swing
	 * thread. Returns a String value. The test object methods with or without
	 * parameters can be executed using this API.
	 * 
	 * @param theTestObject
	 *            - Test Object whose method needs to be invoke.
	 * @param method
	 *            - Method to be invoked on the Test Object.
	 * @param args
	 *            - Parameters for the method.
	 * @param argsSignature
	 *            - Signatures for the methods.
	 * @return Returns null or String value returned by the method.
	 */
	public static String stringRetValInvoke(Object theTestObject, String method,
			Object[] args, Class[] argsSignature) {
		Object obj = invokeInSwingThread(theTestObject, method, args,
				argsSignature);
		// Null and any non-String result, including a failed call, give null.
		if (obj instanceof String) {
			return (String) obj;
		}
		return null;
	}

	/**
	 * Public API for invoking boolean methods in a test object in the Swing
	 * thread. Returns a boolean value. The test object methods with no
	 * parameters can be executed using this API.
	 * 
	 * @param theTestObject
	 *            - Test Object whose method needs to be invoke.
	 * @param method
	 *            - Method to be invoked on the Test Object.
	 * @param defaultVal -
     *            default value.
	 * @return Returns true or false value returned by the method.
	 */
	public static boolean booleanRetValInvoke(Object theTestObject, String method, boolean defaultVal) {
		return booleanRetValInvoke(theTestObject, method, null, null, defaultVal);
	}

	/**
	 * Public API for invoking boolean methods in a test object in the Swing
	 * thread. Returns a boolean value. The test object methods with or without
	 * parameters can be executed using this API.
	 * 
	 * @param theTestObject
	 *            - Test Object whose method needs to be invoke.
	 * @param method
	 *            - Method to be invoked on the Test Object.
	 * @param args
	 *            - Parameters for the method.
	 * @param argSignature
	 *            - Signatures for the methods.
	 * @param defaultVal -
	 *            default value.
	 * @return Returns true or false value returned by the method.
	 */
	public static boolean booleanRetValInvoke(Object theTestObject, String method,
			Object[] args, Class[] argSignature, boolean defaultVal) {
		Object obj = invokeInSwingThread(theTestObject, method, args, argSignature);
		// A failed call or a non-Boolean result gives defaultVal rather than false.
		if (obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue();
		}
		return defaultVal;
	}

	/**
	 * Public API for invoking int methods in a test object in the Swing
	 * thread. Returns an int value. The test object methods with no
	 * parameters can be executed using this API.
	 * 
	 * @param theTestObject
	 *            - Test Object whose method needs to be invoke.
	 * @param method
	 *            - Method to be invoked on the Test Object.
	 * @param defaultValue -
     *            default value.
	 * @return Int value returned by the method
	 */
	public static int intRetValInvoke(Object theTestObject, String method, int defaultValue){
		return intRetValInvoke(theTestObject, method, null, null, defaultValue);
	}	
	/**
	 * Public API for invoking int methods in a test object in the Swing
	 * thread. Returns an int value. The test object methods with or without
	 * parameters can be executed using this API.
	 * 
	 * @param theTestObject
	 *            - Test Object whose method needs to be invoke.
	 * @param method
	 *            - Method to be invoked on the Test Object.
	 * @param args
	 *            - Parameters for the method.
	 * @param argSignature
	 *            - Signatures for the methods.
	 * @param defaultValue -
     *            default value.
	 * @return Int value returned by the method
	 */
	public static int intRetValInvoke(Object theTestObject, String method,
			Object[] args, Class[] argSignature, int defaultValue) {
		Object obj = invokeInSwingThread(theTestObject, method, args,
				argSignature);
		// An int method comes back boxed from reflection, so a scrollbar value of 25 arrives as
		// Integer 25 and yields 25; anything else gives defaultValue.
		if (obj instanceof Integer) {
			return ((Integer) obj).intValue();
		}

		return defaultValue;
	}
}
