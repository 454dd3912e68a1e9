/*
 * Wraps Java reflection (field reads, class loading, constructor and method lookup and calls) in
 * static helpers that come in two families. The plain family reports failures by returning null,
 * false, 0 or an empty string. It records the cause in the shared static lastException and
 * invokeExceptionRaised, which each of its methods clears on entry, so a caller must read them
 * right after the call and before any other call here. The Ext family instead routes any Throwable
 * through throwRationalException, which turns it into MethodNotFoundException, the package's
 * IllegalAccessException, WrappedException or the original unchecked exception. Both families call
 * methods through invokeMethod2Ext, which falls back to declarations in interfaces and
 * superclasses when the concrete method cannot be accessed; null argument and type arrays, as in
 * NilArgs and NilCls, select no-argument members.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.MethodNotFoundException;
import com.bravoria.test.ft.WrappedException;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.MethodInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility routines for invoking methods via the Java reflection API
 *
 */
public class FtReflection {

	/**
	 * Most recent failure recorded by the non-Ext methods; for an InvocationTargetException it
	 * holds the exception thrown by the invoked code, not the wrapper. Being static, it is shared
	 * by every thread and every caller of this class.
	 */
	private static Throwable lastException = null;

	/**
	 * Get the last exception reported from this library
	 * @return Throwable the last exception reflected from this package
	 */
	public static Throwable getLastException() {
		// Valid only until the next non-Ext call here, since each of those clears it on entry;
		// null means that call succeeded or returned early on a null target.
		return lastException;
	}

	/**
	 * Clear the last exception
	 */
	public static void clearLastException() {
		// Resets both pieces of shared failure state together, the same reset each non-Ext method
		// performs on entry.
		invokeExceptionRaised = false;
		lastException = null;
	}

	/**
	 * Missing members and access failures are logged through error(), while exceptions thrown by
	 * the invoked constructor or method itself go to debug() or stackTrace().
	 */
	private static FtDebug debug = new FtDebug("reflect");

	/**
	 * Static flag which indicates if an exception was raised by an invoke method
	 *     in this package...
	 * <br>Warning: Not robust in a multi-threaded application...
	 */
	public volatile static boolean invokeExceptionRaised = false;

	/**
	 * Nil set of parameters
	 */
	public static final Object[] NilArgs = null;
	/**
	 * Nil set of parameter classes
	 */
	public static final Class[] NilCls = null;

	/**
	 * Get the value of the named field from the passed in object
	 * @param fieldName  the name of the requested field from the passed in object
	 * @param obj the object containing an instance of the field
	 * @return Object the value of the field
	 */
	public static Object getField(String fieldName, Object obj) {
		// State is cleared before the null check so that an early return for a null obj reports no
		// failure rather than a stale one from an earlier call.
		invokeExceptionRaised = false;
		lastException = null;
		try {
			if (obj == null)
				return null;
				
			// Class.getField finds public fields only, inherited ones included, and Field.get
			// boxes primitive values, so an int field comes back as an Integer, which getIntField
			// relies on.
			Object ret = obj.getClass().getField(fieldName).get(obj);
			invokeExceptionRaised = false;
			lastException = null;
			return ret;
		} catch (NoSuchFieldException e) {
			invokeExceptionRaised = true;
			lastException = e;
			debug.error("Reflection::getField IllegalAccessException [" + fieldName + "]");
		} catch (IllegalAccessException e) {
			invokeExceptionRaised = true;
			lastException = e;
			debug.error("Reflection::getField IllegalAccessException [" + fieldName + "]");
		} catch (IllegalArgumentException e) {
			invokeExceptionRaised = true;
			lastException = e;
			debug.error("Reflection::getField IllegalArgumentException [" + fieldName + "]");
		} catch (NullPointerException e) {
			// Class.getField throws NullPointerException for a null fieldName; it is recorded like
			// the other failures instead of escaping.
			invokeExceptionRaised = true;
			lastException = e;
			debug.error("Reflection::getField NullPointerException [" + fieldName + "]");
		}
		return null;
	}

	/**
	 * getIntField - get the value of a field as an integer
	 * @param fieldName the name of the field to be fetched as an integer
	 * @param obj the object in which the field is contained.
	 * @return int the value of the requested field
	 */
	public static int getIntField(String fieldName, Object obj) {
		try{
			// Delegates to getField, so lookup failures land in the shared state; a value that is
			// not an Integer raises ClassCastException, which is swallowed below without being
			// recorded.
			Object o = getField(fieldName, obj);
			if(o != null)
				return ((Integer) o).intValue();
		} catch(Exception e) {
			//do nothing here
		}

		// 0 comes back for a null obj, a missing or inaccessible field, a null value or a
		// non-Integer value; only invokeExceptionRaised tells a recorded failure apart from a real
		// 0, and the last two cases leave it false.
		return 0;
	}

	/**
	 * getBooleanField - get the value of a field as a boolean
	 * @param fieldName - the name of the field in interest
	 * @param obj - the object containing the instance of the field
	 * @return boolean - the value of the requested field
	 */
	public static boolean getBooleanField(String fieldName, Object obj){
		try{
			// Same scheme as getIntField: false covers a failed lookup, a null value and a
			// non-Boolean value, so check invokeExceptionRaised to tell a recorded failure from a
			// real false.
			Object o = getField(fieldName, obj);
			if(o != null)
				return ((Boolean) o).booleanValue();
	   	} catch(Exception e){}

		return false;
	}

	/**
	 * getStaticField - get the value of a field from a static class
	 * @param fieldName - the name of the field
	 * @param cls - the class from which it is to be fetched
	 * @return Object - the value of the field
	 */
	public static Object getStaticField(String fieldName, Class cls){
		// Cleared before the null check, so a null cls gives null with no failure recorded.
		invokeExceptionRaised = false;
		lastException = null;
		try {
			if (cls == null)
				return null;
				
			// get(null) reads a static value; if the named public field is an instance field,
			// Field.get throws NullPointerException for the missing receiver, which the last catch
			// records.
			Object o = cls.getField(fieldName).get(null);
			invokeExceptionRaised = false;
			lastException = null;
			return o;
		} catch (NoSuchFieldException e) {
			invokeExceptionRaised = true;
			lastException = e;
			debug.error("Reflection::getField IllegalAccessException [" + fieldName + "]");
		} catch (IllegalAccessException e) {
			invokeExceptionRaised = true;
			lastException = e;
			debug.error("Reflection::getField IllegalAccessException [" + fieldName + "]");
		} catch (IllegalArgumentException e) {
			invokeExceptionRaised = true;
			lastException = e;
			debug.error("Reflection::getField IllegalArgumentException [" + fieldName + "]");
		} catch (NullPointerException e) {
			invokeExceptionRaised = true;
			lastException = e;
			debug.error("Reflection::getField NullPointerException [" + fieldName + "]");
		}
		return null;
	}

	/**
	 * getStaticIntField - get the value of a field - as an int - from a static class
	 * @param fieldName - the name of the field
	 * @param cls - the class from which it is to be fetched
	 * @return int - the int value of the field
	 */
	public static int getStaticIntField(String fieldName, Class cls){
		try{
			// Like getIntField but reads through getStaticField, so a null cls also yields 0 with
			// no failure recorded.
			Object o = getStaticField(fieldName, cls);
			if(o != null)
				return( ((Integer) o).intValue() );
		} catch(Exception e) {}

		return(0);
	}

	/**
	 * getStaticBooleanField - get the value of a field - as a boolean - from a static class
	 * @param fieldName - the name of the field
	 * @param cls - the class from which it is to be fetched
	 * @return boolean - the boolean value of the field
	 */
	public static boolean getStaticBooleanField(String fieldName, Class cls){
		try{
			// Same rules as getBooleanField, applied to a static field of cls.
			Object o = getStaticField(fieldName, cls);
			if(o != null)
				return(((Boolean) o).booleanValue());
		} catch(Exception e) {}

		return(false);
	}

	/**
	 * invokeConstructor - invoke a constructor of the named class
	 * @param cls - the class
	 * @param args - the arguments to the constructor
	 * @param cArgs - the argument types of the constructor
	 * @return Object - the created object
	 */
	public static Object invokeConstructor(Class cls, Object[] args, Class[] cArgs){
		Constructor cv;

		// getConstructor records its own failure; returning null straight away keeps that record
		// instead of letting invokeConstructor(Constructor, ...) clear it. A null cls also ends
		// here, with nothing recorded.
		cv = getConstructor(cls, cArgs);
		if(cv == null)
			return(null);

		return(invokeConstructor(cv, args));
	}

	/**
	 * invokeConstructorExt - invoke a constructor of the named class
	 * @param cls - the class
	 * @param args - the arguments to the constructor
	 * @param cArgs - the argument types of the constructor
	 * @return Object - the created object
	 */
	public static Object invokeConstructorExt(Class cls, Object[] args, Class[] cArgs){
		Constructor cv;

		// getConstructorExt either returns a constructor or throws, so cv is never null on the
		// next line.
		cv = getConstructorExt(cls, cArgs);
		return(invokeConstructorExt(cv, args));
	}

	/**
	 * Invokes the constructor; exceptions are caught and recorded instead of being raised.
	 *  
     * @param cv Constructor the constructor
	 * @param args Object[] the set of arguments to pass to the constructor
	 * @return Object the created object
	 */
	public static Object invokeConstructor(Constructor cv, Object[] args) {
		invokeExceptionRaised = false;
		lastException = null;
		try {
			// A null args is accepted for a no-argument constructor; a wrong argument count or
			// type raises IllegalArgumentException and an abstract class raises
			// InstantiationException, both recorded by the last catch.
			Object o = cv.newInstance(args);
			invokeExceptionRaised = false;
			lastException = null;
			return o;
		} catch(InvocationTargetException e) {
			debug.debug("Reflection::invokeConstructor InvocationTargetException");

			invokeExceptionRaised = true;
			// Unwraps the wrapper so lastException holds the constructor's own exception; this
			// case is logged at debug level because the failure came from the constructor body,
			// not from reflection.
			lastException = e.getTargetException();
		} catch(IllegalAccessException ie) {
			debug.error("Reflection::invokeConstructor IllegalAccessException");
			
			invokeExceptionRaised = true;
			lastException = ie;
		} catch (Exception ue) {
			debug.error("Reflection::invokeConstructor unknown exception[" + ue + "]");

			invokeExceptionRaised = true;
			lastException = ue;
		}

		return (null);
	}

	/**
 	 * @param cv Constructor the constructor
	 * @param args Object[] the set of arguments to pass to the constructor
	 * @return Object the created object
	 */
	public static Object invokeConstructorExt(Constructor cv, Object[] args) {
		try {
			// Any failure, including an exception from the constructor body, is handed to
			// throwRationalException, which always throws, so the return below never runs.
			return cv.newInstance(args);
		} catch(Throwable th) {
			throwRationalException(th, cv.getDeclaringClass().getName(), "<init>" + getParameterList(args));
		}
		return null;	// statement never reached but making compiler happy
	}

	/**
	 * @param cls Class a class for which a constructor is needed
	 * @param cArgs Class[] the class of arguments to pass to the constructor
	 * @return Constructor the constructor
	 */
	public static Constructor getConstructor(Class cls, Class[] cArgs) {
		invokeExceptionRaised = false;
		lastException = null;
		try {
			if(cls == null)
				return null;
			
			// Class.getConstructor finds public constructors only; a null cArgs selects the
			// no-argument constructor.
			Constructor cv = cls.getConstructor(cArgs);
			invokeExceptionRaised = false;
			lastException = null;
			return cv;
		} catch(NoSuchMethodException e) {
			// Only a NoSuchMethodException is logged with the class name as a lookup miss;
			// anything else, such as a SecurityException, is recorded by the next catch.
			debug.error("Reflection::getConstructor NoSuchMethodException [" + cls.getName() + "]");

			invokeExceptionRaised = true;
			lastException = e;
		} catch (Exception ue) {
			debug.error("Reflection::getConstructor for [" + cls.getName() + "] unknown exception[" + ue + "]");

			invokeExceptionRaised = true;
			lastException = ue;
		}
		return null;
	}

	/**
	 * Returns a constructor object with the correct constructor defined for the class.
	 * Errors are rethrown as Rational exceptions.
	 *
	 * @param cls Class the class of interest
	 * @param cArgs Class[] the set of arguments to the constructor
	 * @return Constructor the constructor object
	 */
	public static Constructor getConstructorExt(Class cls, Class[] cArgs) {
		try {
			// Same public-only lookup as getConstructor, but failures become unchecked exceptions
			// instead of a null result.
			return cls.getConstructor(cArgs);
		} catch(Throwable th) {
			throwRationalException(th, cls.getName(), "<init>" + getParameterList(cArgs));
		}
		return null;	// statement never reached - making compiler happy
	}

	/**
	 * @param cname String name of class to invoke
	 * @param args Object[] arguments to the constructor
	 * @param cArgs Class[] types of the arguments to the constructor
	 * @return Object the constructed object
	 */
	public static Object invokeConstructor(String cname, Object[] args, Class[] cArgs) {
		// A class name that cannot be loaded gives null here, with loadClass logging the reason.
		Class cls = loadClass(cname);
		if(cls == null)
			return(null);
		return(invokeConstructor(cls, args, cArgs));
	}

	/**
	 * This version rethrows exceptions raised during the constructor call
	 * as Rational exceptions
	 *
	 * @param cname String name of class to invoke
	 * @param args Object[] arguments to the constructor
	 * @param cArgs Class[] types of the arguments to the constructor
	 * @return Object the constructed object
	 */
	public static Object invokeConstructorExt(String cname, Object[] args, Class[] cArgs) {
		// loadClassExt throws instead of returning null, so an unknown name surfaces as an
		// unchecked exception from throwRationalException.
		return(invokeConstructorExt(loadClassExt(cname), args, cArgs));
	}

	/**
	 * @param cname String name of class to invoke
	 * @return Object the constructed object
	 */
	public static Object invokeConstructor(String cname) {
		// Null argument and type arrays select the public no-argument constructor.
		return(invokeConstructor(cname, NilArgs, NilCls));
	}

	/**
	 * This version rethrows exceptions as Rational exceptions
	 *
	 * @param cname the name of the class to invoke
	 * @return Object the constructed object
	 */
	public static Object invokeConstructorExt(String cname) {
		return(invokeConstructorExt(cname, NilArgs, NilCls));
	}

	/**
	 * invokeArrayConstructorExt - invoke an array constructor on the named class
	 * @param cname - the class name
	 * @param nElements - the number of elements in the array constructor
	 * @return Object[] - the array of objects created
	 */
	public static Object[] invokeArrayConstructorExt(String cname, int nElements){
		// cname uses the JVM's array-class form, such as "[Ljava.lang.String;", which
		// Class.forName accepts; a plain Object array is built directly without loading a class.
		if(cname.equals("[Ljava.lang.Object;")) {	// shortcut to produce an array of Objects
			return new Object[nElements];
		}

		Class cls;

		cls = loadClassExt(cname);

		// loadClassExt throws on an unknown name, so cls is never null when it reaches the array
		// helper.
		return(invokeArrayConstructor(cls, nElements));
	}

	/**
	 * invokeArrayConstructor - invoke an array constructor on the named class
	 * @param cname - the class name
	 * @param nElements - the number of elements in the array constructor
	 * @return Object[] - the array of objects created
	 */
	public static Object[] invokeArrayConstructor(String cname, int nElements){
		if(cname.equals("[Ljava.lang.Object;")) {	// shortcut to produce an array of Objects
			return new Object[nElements];
		}

		Class cls;

		cls = loadClass(cname);
		// Unlike the Ext version, a load failure gives null, with the reason recorded by
		// loadClass.
		if(cls == null)
			return(null);

		return(invokeArrayConstructor(cls, nElements));
	}

	/**
	 * invokeArrayConstructor - invoke an array constructor on the passed in class
	 * @param cls - the class of interest
	 * @param nElements - the number of elements
	 * @return Object[] - the array of objects created
	 */
	public static Object[] invokeArrayConstructor(Class cls, int nElements){
		// cls must be an array class with a reference component type: String[].class and 3 give a
		// new String[3]. A non-array class has a null component type and a primitive array such as
		// int[] cannot be cast to Object[], and both raise exceptions that are not caught here.
		return (Object[]) Array.newInstance(cls.getComponentType(), nElements);
	}

	public static Class loadClass(String cname) {
		invokeExceptionRaised = false;
		lastException = null;
		try {
			// Class.forName loads and initializes the class through the loader of this class; any
			// failure, including an error from a static initializer, is recorded and gives null.
			Class c = Class.forName(cname);
			invokeExceptionRaised = false;
			lastException = null;
			return c;
		} catch (ClassNotFoundException e) {
			invokeExceptionRaised = true;
			lastException = e;
			StringWriter sw = new StringWriter();
			// Only a missing class gets its full stack trace in the log; other throwables, such as
			// linkage or initializer errors, are logged by their toString alone.
			e.printStackTrace(new PrintWriter(sw));
			debug.error("Reflection::loadClass ClassNotFoundException [" + cname + "] - " + sw.toString());
		} catch (Throwable t) {
			invokeExceptionRaised = true;
			lastException = t;
			debug.error("Reflection::loadClass unknown exception: class[" + cname + "] exception[" + t + "]");
		}

		return null;
	}

	public static Class loadClassExt(String cname) {
		try {
			return Class.forName(cname);
		} catch(Throwable th) {
			// A ClassNotFoundException is checked and matches none of the specific branches in
			// throwRationalException, so an unknown name ends up as a WrappedException.
			throwRationalException(th, cname, "<load>");
		}
		return null;	 // statement never reached
	}

	/**
	 * 
	 * @param cname the name of a class
	 * @return boolean indicating if the class exists in the current classpath
	 */
	public static boolean classExists(String cname) {
		invokeExceptionRaised = false;
		lastException = null;
		boolean found = false;
		try {
			// The class is also initialized, so a failing static initializer makes this return
			// false, with the error kept in lastException.
			Class.forName(cname);
			found = true;
		} catch (Throwable t) {
			invokeExceptionRaised = true;
			lastException = t;
		}
		return found;
	}

	/**
	 * hasMethod - test if the named method exists on a class
	 * @param methodName - the name of the method
	 * @param cls - the class containing the method
	 * @param cArgs - the signature of the method of interest
	 * @return boolean - indicator if the method exists
	 */
	public static boolean hasMethod(String methodName, Class cls, Class[] cArgs) {
		invokeExceptionRaised = false;
		lastException = null;
		boolean has = false;
		try {
			// A null cls answers false with no failure recorded.
			if(cls == null)
				return(false);
				
			// getMethod matches public methods only, inherited ones included, with exact parameter
			// types: asking for int where the method takes Integer finds nothing. It never returns
			// null, so has is true exactly when the lookup succeeds.
			Method method = cls.getMethod(methodName, cArgs);	// throws NoSuchMethodException
			invokeExceptionRaised = false;
			has = method != null;
		} catch (NoSuchMethodException e) {
			invokeExceptionRaised = true;
			lastException = e;
		} catch (Exception ex) {
			invokeExceptionRaised = true;
			lastException = ex;
		}
		return has;
	}

	/**
	 * hasMethod - test if the named method exists on an object
	 * @param methodName - the name of the method
	 * @param obj - the object of interest
	 * @param cArgs - the signature of the method of interest
	 * @return boolean - indicator if the method exists
	 */
	public static boolean hasMethod(String methodName, Object obj, Class[] cArgs){
		if(obj == null)
			return(false);

		// Uses the runtime class of obj, so a public method added by a subclass counts even when
		// obj is held as its supertype.
		Class cls = obj.getClass();
		return(hasMethod(methodName, cls, cArgs));
	}

	/**
	 * Does no-arg version of object method exist?
	 * @param methodName name of method to check for
	 * @param obj object of interest
	 * 
	 * @return true if the named no-arg method exists on the object
	 */
	public static boolean hasMethod(String methodName, Object obj) {
		// Null types match only the no-argument overload of the named method.
		return(hasMethod(methodName, obj, NilCls));
	}

	/**
	 * Call a static method with problems caught and logged
	 * @param methodName String name of static method
	 * @param cls Class of object containing static method
	 * @param args Object[] the set of arguments to pass to the method
	 * @param cArgs Class[] the set of classes for the arguments to pass to the method
	 * @return Object the object returned from calling the static method
	 */
	public static Object invokeStaticMethod(String methodName, Class cls, Object[] args, Class[] cArgs) {
		invokeExceptionRaised = false;
		lastException = null;
		try {
			Object o;

			// Cleared state plus this early return means a null cls gives null with nothing
			// recorded.
			if(cls == null)
				return(null);

			Method m = cls.getMethod(methodName, cArgs);	// throws NoSuchMethodException
			// A null receiver suits static methods; if the public method found is an instance
			// method, Method.invoke throws NullPointerException, which the final catch records.
			o = m.invoke(null, args);
			invokeExceptionRaised = false;
			lastException = null;
			return(o);
		} catch (InvocationTargetException e) {
			invokeExceptionRaised = true;
			// lastException gets the method's own exception; it is logged at debug level because
			// the failure came from the invoked code, not from reflection.
			lastException = e.getTargetException();
			debug.debug("Reflection::invokeStaticMethod InvocationTargetException ["+ methodName + "] - " + lastException);
		} catch (NoSuchMethodException e) {
			invokeExceptionRaised = true;
			lastException = e;
			debug.error("Reflection::invokeStaticMethod NoSuchMethodException ["+ methodName + "]");
		} catch(IllegalAccessException ie) {
			invokeExceptionRaised = true;
			lastException = ie;
			debug.error("Reflection::invokeStaticMethod IllegalAccessException ["+ methodName + "] obj["+ cls + "]");
		} catch (Throwable t) {
			invokeExceptionRaised = true;
			lastException = t;
			debug.error("Reflection::invokeStaticMethod exception ["+ t + "] on ["+ methodName + "]");
		}

		return null;
	}

	/**
	 * Takes errors, NoSuchMethodExceptions, InvocationTargetExceptions, and IllegalAccessExceptions
	 * and rethrows them as Rational specific exceptions
	 *
	 * @param thr Throwable exception thrown by Java code
	 * @param className the name of the class where the exception originates
	 * @param memberName the name of the member where the exception originates
	 *
	 * @exception MethodNotFoundException
	 * @exception com.bravoria.test.ft.IllegalAccessException
	 * @exception Error
	 * @exception RuntimeException
	 * @exception WrappedException
	 */
	private static void throwRationalException(Throwable thr, String className, String memberName) {
		// Always ends by throwing, which is why every caller's trailing return null never runs.
		// Everything it throws is unchecked, since it declares nothing, so when an outer Ext
		// method catches an exception produced here and passes it back in, it lands in the Error
		// or RuntimeException branch and is rethrown unchanged rather than wrapped twice.
		StringBuffer msg = new StringBuffer(className);
		msg.append(".").append(memberName);
		String errMsg = msg.toString();
		Throwable cause = null;

		// A missing method becomes MethodNotFoundException built from the original exception.
		if (thr instanceof java.lang.NoSuchMethodException ) {
			throw new MethodNotFoundException((java.lang.NoSuchMethodException)thr);
		}


		else if (thr instanceof java.lang.reflect.InvocationTargetException) {
			// An exception from the invoked code is unwrapped: Error and RuntimeException pass
			// through as the target threw them, and a checked one is wrapped in WrappedException.
			cause = ((java.lang.reflect.InvocationTargetException)thr).getTargetException();
			if (cause  instanceof java.lang.Error) {
				throw (java.lang.Error) cause;
			}
			else if (cause instanceof java.lang.RuntimeException) {
					throw (java.lang.RuntimeException) cause;
			}
			else {
				throw new WrappedException(cause);
			}
		}

		else if (thr instanceof java.lang.IllegalAccessException) {
			// The checked reflection access failure becomes the package's own
			// IllegalAccessException of the same simple name.
			throw new com.bravoria.test.ft.IllegalAccessException((java.lang.IllegalAccessException)thr);
		}

		else if (thr instanceof java.lang.Error) {
			// Remaining unchecked throwables, such as IllegalArgumentException for a wrong
			// argument count or NullPointerException for a null receiver, propagate unchanged here
			// or in the next branch.
			throw (java.lang.Error) thr;
		}

		else if (thr instanceof  java.lang.RuntimeException) {
			throw (java.lang.RuntimeException) thr;

		}

		else {
			// Any other checked throwable, for example InstantiationException or
			// ClassNotFoundException, is wrapped.
			throw new WrappedException(thr);
		}
	}

	/**
	 * Like invokeStaticMethod() except it rethrows errors as Rational exceptions
	 *
	 * @param methodName String name of method to invoke
     * @param cls Class of class in which the static method is defined
	 * @param args Object[] objects to pass as arguments to the method
	 * @param cArgs	Class[] class types of the method arguments
     * @return Object the returned object from calling the static method
	 *
	 * @exception MethodNotFoundException
	 * @exception com.bravoria.test.ft.IllegalAccessException
	 * @exception Error
	 * @exception RuntimeException
	 * @exception WrappedException
	 */
	public static Object invokeStaticMethodExt(String methodName, Class cls, Object[] args, Class[] cArgs) {

		Object o = null;
		try {
			// A null cls returns null without throwing, unlike the other Ext lookups.
			if(cls == null)
				return(null);

			Method m = cls.getMethod(methodName, cArgs);
			// If the public method found is an instance method, the null receiver raises
			// NullPointerException, which reaches the caller unchanged through
			// throwRationalException.
			o = m.invoke(null, args);	// invoke static method
			return(o);

		} catch (Throwable e){
			throwRationalException(e, cls.getName(), methodName + getParameterList(cArgs));
		}
		return null;	// statement never reached
	}


	/**
	 * invokeStaticMethod - invoke a static method of a given class
	 * @param methodName - the name of the method
	 * @param cls - the class of interest
	 * @return Object - the object result of the invocation
	 */
	public static Object invokeStaticMethod(String methodName, Class cls){
		// No-argument static call with failures recorded, not thrown.
		return(invokeStaticMethod(methodName, cls, NilArgs, NilCls));
	}

	/**
	 * Invokes the method; when it is not accessible, retries through the
	 * declared methods of the class's interfaces and superclasses
	 *
	 * @param m Method the method
	 * @param obj Object the target object
	 * @param cls Class the class
	 * @param args Object[] the arguments to pass to the method
	 * @return Object the object returned from calling the method
	 * @exception InvocationTargetException
	 * @exception IllegalAccessException
	 */
	public static Object invokeMethod2Ext(final Method m, final Object obj, final Class cls,
										final Object[] args)
		throws java.lang.reflect.InvocationTargetException, IllegalAccessException
	{
		Object o = null;
		try {
			// The direct call handles the usual case. IllegalAccessException typically arises when
			// m is public but declared in a class the caller cannot access, e.g. a package-private
			// Impl implementing a public interface Api; the fallback below then finds Api.run and
			// invokes it on obj, and virtual dispatch still runs Impl's code.
			o = m.invoke(obj, args);
			return(o);
		} catch(IllegalAccessException iae) {
			// a more complicated attempt to get to the uninvokable method...

			Class[] classOfInterfaces = cls.getInterfaces();
			// Only interfaces that cls itself names are searched, not their superinterfaces or
			// interfaces of its superclasses; each is checked for a method with the same name and
			// parameter types.
			for(int i=0; i < classOfInterfaces.length; i++){
				Method superMethod = null;
				try{
					// A missing declaration just moves on to the next interface, while Error and
					// RuntimeException from the lookup, such as SecurityException, propagate.
					superMethod = classOfInterfaces[i].getDeclaredMethod(m.getName(), m.getParameterTypes());
				} catch(NoSuchMethodException nsme){
					// method does not exist
				} catch (Error e) {
					throw(e);
				} catch (RuntimeException re) {
					throw(re);
				} 

				if(superMethod != null){
					try {
						// If this copy is inaccessible too, the next interface is tried; an
						// InvocationTargetException from the invoked code propagates to the
						// caller.
						o = superMethod.invoke(obj, args);
						return(o);
					} catch(IllegalAccessException iae2){
					}
				}
			} // for(i=0; i < classOfInterfaces.length; i++)

			// An interface cls has no superclass chain to search, so after its interfaces are
			// exhausted the original exception is rethrown.
			if(cls.isInterface())
				throw iae;

			// search for methods in class hierarchy...
			for(Class nextClass = cls; nextClass != null; ){
				// Climbs from the direct superclass of cls upward; running past Object rethrows
				// the original IllegalAccessException, so the loop ends only through a return or a
				// throw.
				nextClass = nextClass.getSuperclass();
				if(nextClass == null){
					// found the bottom out of the class hierarchy
					throw iae;
				}

				Method superMethod = null;
				try{
					// getDeclaredMethod sees methods of any visibility declared on that class, so
					// a non-public declaration can match here and still fail to invoke.
					superMethod = nextClass.getDeclaredMethod(m.getName(), m.getParameterTypes());
				} catch(NoSuchMethodException nsme){
				}

				if(superMethod != null){
					try{
						o = superMethod.invoke(obj, args);
						return(o);
					} catch(IllegalAccessException iae2){
						debug.error("Reflection::invokeMethod2Ext IllegalAccessException " +
							nextClass.getName() + "." + m.getName());
	
						// An inaccessible copy is recorded in lastException and skipped, and the
						// search continues with the next superclass even though this method
						// otherwise leaves the shared state alone.
						lastException = iae2;
					} catch (Error e) {
						// Unchecked failures from this call, such as IllegalArgumentException for
						// mismatched args, are logged with a stack trace before being rethrown.
						debug.stackTrace("FTReflection caught: " + e, e, 3);	
						throw(e);
					} catch (RuntimeException re) {
						debug.stackTrace("FTReflection caught: " + re, re, 3);	
						throw(re);
					}
				}
					
			} // for(Class nextClass = cls; nextClass != null; )

			throw iae;	// the method does not seem to be accessible
		}
		catch (Error e) {
			// Unchecked failures of the direct call pass through unchanged; an
			// InvocationTargetException from it is declared and also propagates to the caller.
			throw(e);
		} catch (RuntimeException re) {
			throw(re);
		} 
	}

	/**
	 * Handle reflection exceptions for a method object
	 *
	 * @param m Method the method
	 * @param obj Object the obj on which to invoke the method
	 * @param cls Class the class
	 * @param args Object[] the arguments to pass to the method
	 * @return Object the object returned from calling the method
	 */
	public static Object invokeMethod(Method m, Object obj, Class cls, Object[] args) {
		invokeExceptionRaised = false;
		lastException = null;
		try {
			// invokeMethod2Ext may set lastException while searching superclasses and then still
			// succeed, leaving that value with invokeExceptionRaised false, so test the flag, not
			// lastException, to detect failure.
			Object o = invokeMethod2Ext(m, obj, cls, args);
			return(o);
		} catch (InvocationTargetException t) {
			invokeExceptionRaised = true;
			// Stores the invoked method's own exception and logs its stack; everything else, such
			// as a rethrown IllegalAccessException or an IllegalArgumentException, lands in the
			// next catch.
			lastException = t.getTargetException();
			debug.debug("Reflection::invokeMethod InvocationTargetException [" + m.getName() + "][" + lastException + "][" + lastException.getMessage() + "]");
			debug.stackTrace("Stack:", lastException, 2);
		} catch (Throwable th) {
			invokeExceptionRaised = true;
			lastException = th;
			debug.error("Reflection::invokeMethod exception [" + th + "] on [" + m.getName() + "] - " + th);
		}

		return null;
	}

	/**
	 * Like invokeMethod() but rethrows reflection exceptions as Rational exceptions
	 *
	 * @param m Method the method
	 * @param obj Object target object
	 * @param cls Class class to invoke method on
	 * @param args Object[] arguments to pass to method
	 * 
	 * @return Object the object returned from the method evocation
	 *
	 * @exception MethodNotFoundException
	 * @exception com.bravoria.test.ft.IllegalAccessException
	 * @exception Error
	 * @exception RuntimeException
	 * @exception WrappedException
	 */
	public static Object invokeMethodExt(Method m, Object obj, Class cls, Object[] args) {

		try {
			// Any failure, including the target's own exception, goes to throwRationalException; a
			// method no fallback could reach becomes the package's IllegalAccessException.
			Object o = invokeMethod2Ext(m, obj, cls, args);
			return(o);
		} catch (Throwable e){
			throwRationalException(e, cls.getName(), m.getName() + getParameterList(args));
		}
		return null;	// statement never reached
	}

	/**
	 * Override of invokeMethodExt() to catch and throw the internal exceptions thrown when invoking methods
	 *
	 * @param methodName String name of method to invoke
	 * @param obj Object target object from which to call the named method
	 * @param cls Class target class from which to call the named method
	 * @param args Object[] objects to pass as arguments to the method
	 * @param cArgs Class[] types of the arguments to the method
	 * @return Object the object returned from the evocation of the named method
	 */
	public static Object invokeMethodExt(String methodName, Object obj, Class cls, Object[] args, Class[] cArgs) {

		try {
			// The lookup uses cls, not the runtime class of obj, and cls must be non-null; a
			// method public on cls is found even when obj is a subclass instance.
			Method m = cls.getMethod(methodName, cArgs);
			return invokeMethodExt(m, obj, cls, args);

		} catch (Throwable e){
			// Exceptions already mapped by the inner invokeMethodExt are unchecked, so this second
			// pass through throwRationalException leaves them as they are.
			throwRationalException(e, cls.getName(), methodName + getParameterList(args));
		}
		return null;	// statement never reached
	}

	/**
	 * Keeps from having to duplicate try/catch around getMethod(...)
	 *
	 * @param methodName String name of method to invoke
     * @param obj Object target object from which to call the named method
	 * @param cls Class target class from which to call the named method
	 * @param args Object[] objects to pass as arguments to the method
	 * @param cArgs Class[] types of the arguments to the method
     * @return Object the object returned from the evocation of the named method
	 */
	public static Object invokeMethod(String methodName, Object obj, Class cls, Object[] args, Class[] cArgs) {
		try {
			// Only a missing method is caught here: cls must be non-null, and other lookup
			// exceptions such as SecurityException reach the caller.
			Method m = cls.getMethod(methodName, cArgs);
			// invokeMethod(Method, ...) clears the shared state and records any invocation failure
			// itself.
			return invokeMethod(m, obj, cls, args);

		} catch (NoSuchMethodException e) {
			// The state is not cleared before the lookup, but both fields are overwritten here, so
			// a missing method still reports correctly.
			invokeExceptionRaised = true;
			lastException = e;

			return(null);
		}
	}

	/**
	 * Builds a label from declared types: {String.class, int.class} gives "(java.lang.String,
	 * int)", and a null array gives "()".
	 */
	public static String getParameterList(Class[] paramClasses) {
		int nParam = paramClasses == null ? 0 : paramClasses.length;
		StringBuffer sb = new StringBuffer("(");
		for (int i = 0; i < nParam; ++i) {
			if (i != 0) sb.append(", ");
			Class arg = paramClasses[i];
			sb.append(arg.getName());
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Works from runtime classes, so {"a", null, 5} gives "(java.lang.String, null,
	 * java.lang.Integer)"; primitive parameters show as wrapper classes because the args are
	 * boxed.
	 */
	public static String getParameterList(Object[] args) {
		int nArgs = args == null ? 0 : args.length;
		StringBuffer sb = new StringBuffer("(");
		for (int i = 0; i < nArgs; ++i) {
			if (i != 0) sb.append(", ");
			Object arg = args[i];
			if (arg == null)
				sb.append("null");
			else
				sb.append(arg.getClass().getName());
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * invokeMethod - dynamically invoke a method on an object
	 * @param methodName - the name of the method
	 * @param obj - the object receiving the method
	 * @param args - the arguments to the method
	 * @param cArgs - the signature of the method
	 * @return Object - the object resulting from the invocation
	 *
	 */
	public static Object invokeMethod(String methodName, Object obj, Object[] args, Class[] cArgs){

		// A null obj gives null with the shared state cleared, so no failure is reported.
		clearLastException();
		if(obj == null)
			return(null);

		// Looks up the method on the runtime class of obj.
		return(invokeMethod(methodName, obj, obj.getClass(), args, cArgs));
	}

	/**
	 * Keeps from having to duplicate try/catch around invoking funcs as in Method objects
	 *
	 * @param methodName String name of method to call
     * @param obj Object target object to call the method on
	 * @param args Object[] objects to use as arguments to method
	 * @param cArgs Class[] class types for the arguments to the method
	 * @return Object the object returned from the evocation of the named method on the object
	 *
	 * @exception MethodNotFoundException
	 * @exception com.bravoria.test.ft.IllegalAccessException
	 * @exception Error
	 * @exception RuntimeException
	 * @exception WrappedException
	 */
	public static Object invokeMethodExt(String methodName, Object obj, Object[] args, Class[] cArgs){

		// obj must be non-null: getClass runs before the try, so a null obj raises
		// NullPointerException straight to the caller.
		Class cls = obj.getClass();

		try {
			Method m = cls.getMethod(methodName, cArgs);
	
			return invokeMethodExt(m, obj, cls, args);
	
		} catch (Throwable e){
			throwRationalException(e, cls.getName(), methodName + getParameterList(cArgs));
		}
		return null;  //statement never reached
	}

	/**
	 * invokeMethod - dynamically invoke a method on an object
	 * @param methodName - the name of the method
	 * @param obj - the object receiving the method
	 * @return Object - the object result of invocation
	 */
	public static Object invokeMethod(String methodName, Object obj){
		// No-argument form; the typed wrappers below reach it through the same null arrays.
		return(invokeMethod(methodName, obj, NilArgs, NilCls));
	}

	/**
	 * invokeStringMethod - invoke a method returning a string
	 * @param methodName - the name of the method
	 * @param obj - the object receiving the method
	 * @param args - the arguments to the method
	 * @param cArgs - the signature of the method
	 * @return String - the string resulting from the invocation
	 */
	public static String invokeStringMethod(String methodName, Object obj, Object[] args, Class[] cArgs){
		try {
			// An empty string comes back for a null result, a recorded failure or a non-String
			// value; only invokeExceptionRaised marks the recorded failure.
			Object o = invokeMethod(methodName, obj, args, cArgs);
			if(o != null)
				return((String) o);
		} catch(Exception e) {
		}

		return("");
	}

	/**
	 * invokeBooleanMethod - invoke a method returning a boolean
	 * @param methodName - the name of the method
	 * @param obj - the object receiving the method
	 * @param args - the arguments to the method
	 * @param cArgs - the signature of the method
	 * @return boolean - the boolean result of invocation
	 */
	public static boolean invokeBooleanMethod(String methodName, Object obj, Object[] args, Class[] cArgs){
		try{
			// Method.invoke boxes a boolean result as Boolean, which the cast relies on; false
			// also covers a recorded failure and a non-Boolean result.
			Object o = invokeMethod(methodName, obj, args, cArgs);
			if(o != null)
				return(((Boolean) o).booleanValue());
		} catch(Exception e){}
		return(false);
	}

	/**
	 * invokeIntMethod - invoke a method returning an int
	 * @param methodName - the name of the method
	 * @param obj - the object receiving the method
	 * @param args - the arguments to the method
	 * @param cArgs - the signature of the method
	 * @return int - the integer result of the method
	 */
	public static int invokeIntMethod(String methodName, Object obj, Object[] args, Class[] cArgs){
		try{
			// An int-returning method yields an Integer; one returning long or short yields Long
			// or Short, fails the cast and gives 0 with no failure recorded.
			Object o = invokeMethod(methodName, obj, args, cArgs);
			if(o != null)
				return(((Integer) o).intValue());
		} catch(Exception e) {}

		return(0);
	}

	/**
	 * invokeLongMethod - invoke a method returning a long
	 * @param methodName - the name of the method
	 * @param obj - the object receiving the method
	 * @param args - the arguments to the method
	 * @param cArgs - the signature of the method
	 * @return long - the long result of the method
	 */
	protected static long invokeLongMethod(String methodName, Object obj, Object[] args, Class[] cArgs){
		// No try here: a non-Long result throws ClassCastException to the caller, while lookup and
		// invocation failures still give 0 with the failure recorded.
		Object o = invokeMethod(methodName, obj, args, cArgs);
		if(o != null)
			return(((Long) o).longValue());
		return(0);
	}

	/**
	 * invokeShortMethod - invoke a method returning a short
	 * @param methodName - the name of the method
 	 * @param obj - the object receiving the method
	 * @param args - the arguments to the method
	 * @param cArgs - the signature of the method
	 * @return short - the short result of the method
	 */
	protected static short invokeShortMethod(String methodName, Object obj, Object[] args, Class[] cArgs){
		// Same as invokeLongMethod: a non-Short result throws ClassCastException, other failures
		// give 0.
		Object o = invokeMethod(methodName, obj, args, cArgs);
		if(o != null)
			return(((Short) o).shortValue());
		return(0);
	}

	/**
	 * invokeStringMethod - invoke a named method on the passed in object returning a String
	 * @param methodName - the name of the method
 	 * @param obj - the object receiving the method
	 * @return String - the string value resulting from the invocation.
	 */
	public static String invokeStringMethod(String methodName, Object obj){
		// Calls the no-argument overload, so the empty-string rules above apply.
		return(invokeStringMethod(methodName, obj, NilArgs, NilCls));
	}

	/**
	 * invokeBooleanMethod - invoke a named method on the passed in object returning a boolean
	 * @param methodName - the name of the method
 	 * @param obj - the object receiving the method
	 * @return boolean - the boolean value resulting from the invocation.
	 */
	public static boolean invokeBooleanMethod(String methodName, Object obj){
		return(invokeBooleanMethod(methodName, obj, NilArgs, NilCls));
	}

	/**
	 * invokeIntMethod - invoke a named method on the passed in object returning an int
	 * @param methodName - the name of the method
 	 * @param obj - the object receiving the method
	 * @return int - the int value resulting from the invocation.
	 */
	public static int invokeIntMethod(String methodName, Object obj){
		return(invokeIntMethod(methodName, obj, NilArgs, NilCls));
	}

	/**
	 * invokeLongMethod - invoke a named method on the passed in object returning a long
	 * @param methodName - the name of the method
     * @param obj - the object receiving the method
	 * @return long - the long value resulting from the invocation.
	 */
	public static long invokeLongMethod(String methodName, Object obj){
		// Reaches the protected overload, so a non-Long result throws ClassCastException here as
		// well.
		return(invokeLongMethod(methodName, obj, NilArgs, NilCls));
	}

	/**
	 * invokeShortMethod - invoke a named method on the passed in object returning a short
	 * @param methodName - the name of the method
  	 * @param obj - the object receiving the method
	 * @return short - the short value resulting from the invocation.
	 */
	public static short invokeShortMethod(String methodName, Object obj){
		// Reaches the protected overload, so a non-Short result throws ClassCastException here as
		// well.
		return(invokeShortMethod(methodName, obj, NilArgs, NilCls));
	}

	/**
	 * getInterface - get the named interface directly implemented by the passed in class
	 * @param cls - the class from which the interface is being fetched
	 * @param iName - the name of the interface
	 * @return Class - the interface class
	 */
	public static Class getInterface(Class cls, String iName) {
		// A null cls gives null without logging.
		if(cls == null)
			return(null);

		Class interf = null;

		try{
			// A null iName makes equals throw NullPointerException once there is an interface to
			// compare, which is caught, logged and turned into null.
			Class[] interfaces = cls.getInterfaces();
			// Checks only the interfaces cls declares directly, comparing fully qualified names;
			// inherited interfaces are not found, and no match gives null.
			for(int i=0; i < interfaces.length; i++)
				if(iName.equals(interfaces[i].getName()))
					return(interfaces[i]);
		} catch(Exception e){
			debug.error("Exception in getInterface fetching [" + iName + "] from class [" + cls.getName() + "]!!!");
		}

		return(interf);
	}

	public static Class getReturnType(String methodName, Object obj, Class[] cArgs) {
		invokeExceptionRaised = false;
		lastException = null;
		try {
			if(obj == null)
				return(null);

			// Looks up a public method on the runtime class of obj with exact parameter types and
			// returns its declared return type, e.g. int.class for a method declared to return
			// int.
			Method m = obj.getClass().getMethod(methodName, cArgs);
			Class rc = m.getReturnType();
			invokeExceptionRaised = false;
			lastException = null;
			return(rc);
		} catch (NoSuchMethodException e) {
			invokeExceptionRaised = true;
			lastException = e;
			debug.error("Reflection::getReturnType NoSuchMethodException ["+ methodName + "]");
		} catch (Throwable t) {
			invokeExceptionRaised = true;
			lastException = t;
			debug.error("Reflection::getReturnType exception ["+ t + "] on ["+ methodName + "]");
		}

		return null;
	}

	/**
	 * getReturnType - determine the return type for a given method name
	 * @param methodName - the name of the method of interest
	 * @param obj - the object containing the method
	 * @return Class - the return type of the method
	 */
	public static Class getReturnType(String methodName, Object obj){
		// No-argument lookup, so only a parameterless overload of methodName matches.
		return(getReturnType(methodName, obj, NilCls));
	}

	/**
	 * isPrimitive - determine if a given class is considered an atomic type
	 * @param cls - the Class in question
	 * @return boolean - true if the class is an atomic class
	 */
	public static boolean isPrimitive(Class cls){
		if(cls == null)
			return(false);
		try {
			// Tests only the name prefix: java.lang.String and java.lang.Integer give true, as
			// does any class named under java.lang, while int.class, whose name is "int", gives
			// false.
			return(cls.getName().startsWith("java.lang."));
		} catch(Exception e){}

		return(false);
	}

	/**
	 * getClassName - fetch the named of the class from whom the object descends
	 * @param obj - the object being querried
	 * @return String - the name of the class
	 */
	public static String getClassName(Object obj){
		// null for a null obj; the empty string only if getClass or getName throws.
		if(obj == null)
			return(null);
		try{
			return(obj.getClass().getName());
		} catch(Exception e){}

		return("");
	}

	/**
	 * ComputeSimpleClassName - compute the simple name of the passed in object class
	 * @param obj - the object of interest
	 * @return String - the simple class name
	 */
	public static String ComputeSimpleClassName(Object obj){
		if(obj == null)
			return(null);

		try{
			// Takes the text after the last dot of the runtime class name, e.g. java.util.HashMap
			// gives "HashMap".
			return(getSimpleClassName(getClassName(obj)));
		} catch(Exception e){}
		return("");
	}	

	/**
	 * getSimpleClassName - compute the simple name of the passed in class
	 * @param cname - the name of the class
	 * @return String - the simple class name
	 */
	public static String getSimpleClassName(String cname){
		if(cname == null)
			return(null);

		try{
			String simpleClassName = cname;

			int ndx;
			// ndx must be above 0, so a name with no dot, or whose only dot is first, comes back
			// whole; "java.util.Map$Entry" gives "Map$Entry" and "[Ljava.lang.String;" gives
			// "String;".
			if((ndx = simpleClassName.lastIndexOf('.')) > 0)
				simpleClassName = simpleClassName.substring(ndx+1);

			return(simpleClassName);
		} catch(Exception e){}

		return("");
	}	

	/**
	 * isInstanceOf - test if object IS-A instance of the named class
	 * @param obj - the instance of interest
	 * @param testType - the class name
	 * @return boolean - true if the instance is of the given class
	 */
	public static boolean isInstanceOf(Object obj, String testType) {
		if(obj == null)
			return(false);

		Class cls = obj.getClass();
		// Walks the superclass chain from the runtime class, matching fully qualified names
		// exactly; interfaces are never checked, so for an ArrayList "java.util.AbstractList"
		// gives true but "java.util.List" gives false.
		while (cls != null) {
			if (cls.getName().equals(testType))
				return(true);
			cls = cls.getSuperclass();
		}
		return(false);
	}

	public static boolean isInterfaceOf(Object obj, String interfaceName) {
		if(obj == null)
			return(false);

		for (Class cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {

			Class[] interfaces = cls.getInterfaces();
			for(int i=0; i<interfaces.length; i++) {
				if(interfaces[i].getName().equals(interfaceName)) {
					return(true);
				}
			}
		}

		return(false);
	}

	/**
	 * Get information about all public methods of a class.
	 * @param cls the class
	 * @return MethodInfo[] the array of methods known to the class
	 */
	public static MethodInfo[] getMethods(Class cls) {
		// Class.getMethods returns the public methods, inherited ones included; the result array
		// is parallel to it, in the same order.
		Method aMethod[] = cls.getMethods ();

		if (aMethod == null)
			return null;

		int methodCount = aMethod.length;
		// An empty method list, possible for an interface that declares nothing, gives null rather
		// than an empty array.
		if (methodCount == 0)
			return null;

		MethodInfo[] adesc = new MethodInfo[methodCount];

		for (int ii = 0; ii < aMethod.length; ++ii) {
			Method method = aMethod[ii];

			try {
				String name = method.getName ();
				// The signature text comes from ReflectionUtilities.getSignature over parameter
				// and return types; if building an entry throws, its slot stays null, so callers
				// must skip null elements.
				String signature = ReflectionUtilities.getSignature (method.getParameterTypes (), method.getReturnType ());

				// The declaring class can be a superclass or interface of cls rather than cls
				// itself.
				String decClass = method.getDeclaringClass ().getName ();
	
				adesc[ii] = new MethodInfo (decClass, name, signature);

			} catch (Exception e) { }
		}
		return adesc;
	}
}
