/*
 * Provides static reflection helpers for reading fields, loading classes, building objects and
 * arrays, finding methods and invoking them. Most helpers come in two styles. The quiet style
 * catches failures, returns null, 0, false or "", and records the failure in the shared static
 * invokeExceptionRaised and lastException. The Ext style lets failures escape through
 * throwRationalException, which unwraps InvocationTargetException and maps checked reflection
 * exceptions to unchecked ones. Method lookup goes through getMethod, and invocation goes through
 * invokeMethod2Ext. Most quiet helpers reset the shared state when they start, so getLastException
 * must be read right after the call of interest, before any other helper runs.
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
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Provides a number of utility functions to extract data from JAVA objects using reflection.
 */
public class FtReflection {
	/**
	 * Holds the failure from the latest quiet helper. When a call fails with
	 * InvocationTargetException, this holds the invoked code's own exception, not the wrapper.
	 */
	private static Throwable lastException = null;
    /**
	 * Return the last exception thrown.
	 */
	public static Throwable getLastException() {
		// Returns whatever the latest helper stored. The next quiet helper clears or overwrites
		// it.
		return lastException;
	}

	/**
	 * Clear the last exception.
	 */
	public static void clearLastException() {
		// Clears the flag and the exception together so they stay in step. invokeMethod(String,
		// Object, Object[], Class[]) calls this before every lookup.
		invokeExceptionRaised = false;
		lastException = null;
	}//end clearLastException

    /**
     * Logger tagged "reflect". Error messages are always logged, while many debug messages are
     * guarded by FtDebug.DEBUG.
     */
    private static FtDebug debug = new FtDebug("reflect");
    /**
     * Set to true when the latest quiet helper failed. It lets a caller tell a real null result
     * apart from a failure, because both return null.
     */
    public static volatile boolean invokeExceptionRaised = false;
    /**
     * The null arrays ask for the no-argument member: Class.getMethod, Class.getConstructor,
     * Method.invoke and Constructor.newInstance all treat a null array as an empty one.
     */
    public static final Object[] NilArgs = null;
    public static final Class[] NilCls = null ;

    /**
     * Looks up a public field, including inherited public fields, on parent's runtime class and
     * reads it from parent. Primitive values come back boxed, so an int field is returned as an
     * Integer. On failure it returns null and records the exception.
     */
    public static Object getField(String field, Object parent) {
        invokeExceptionRaised = false;
		lastException = null;
        try {
            if (FtDebug.DEBUG)  debug.debug("\tgetField[" + field + "] from[" + parent + "]");
            // A null parent returns null with the flag left false, so the flag alone does not tell
            // this case apart from a field whose value is null.
            if (parent == null) return null;
            Field theFieldHandle = parent.getClass().getField(field);
            Object result = theFieldHandle.get(parent);
            invokeExceptionRaised = false;
			lastException = null;
            return result;
        } catch (java.lang.NoSuchFieldException noField) {
            invokeExceptionRaised = true;
			lastException = noField;
            debug.error("Reflection::getField IllegalAccessException ["+field+"]");
        } catch (java.lang.IllegalAccessException illAccess) {
            invokeExceptionRaised = true;
			lastException = illAccess;
            debug.error("Reflection::getField IllegalAccessException ["+field+"]");
        } catch (IllegalArgumentException illArg) {
            invokeExceptionRaised = true;
			lastException = illArg;
            debug.error("Reflection::getField IllegalArgumentException ["+field+"]");
        } catch (NullPointerException nullPointer) {
            invokeExceptionRaised = true;
			lastException = nullPointer;
            debug.error("Reflection::getField NullPointerException ["+field+"]");
        }
        return null;
    }

    /**
     * Unboxes an Integer field. A null result (missing field, null parent or null value) gives 0.
     * A value of another type fails the cast, which is caught, so a field holding Long 5 also
     * yields 0.
     */
    public static int getIntField(String field, Object parent) {
        try {
            Object theResult = getField(field, parent);
            if (theResult == null) {
                return 0;
            } else {
                return ((java.lang.Integer) theResult).intValue();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same pattern for Boolean fields. A missing field, a null value and a non-Boolean value all
     * give false.
     */
    public static boolean getBooleanField(String field, Object parent) {
        try {
            Object theResult = getField(field, parent);
            if (theResult == null) {
                return false;
            } else {
                return ((java.lang.Boolean) theResult).booleanValue();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same lookup as getField, but it reads from the class itself rather than from an instance.
     */
    public static Object getStaticField(String field, Class parent) {
        invokeExceptionRaised = false;
		lastException = null;
        try {
            if (parent == null) return null;
            Field theFieldHandle = parent.getField(field);
            // A null receiver works only for static fields. For an instance field of the same
            // name, Field.get throws NullPointerException, which the last catch records.
            Object result = theFieldHandle.get(null); //field is static!
            invokeExceptionRaised = false;
			lastException = null;
            return result;
        } catch (java.lang.NoSuchFieldException noField) {
            invokeExceptionRaised = true;
			lastException = noField;
            debug.error("Reflection::getField IllegalAccessException ["+field+"]");
        } catch (java.lang.IllegalAccessException illAccess) {
            invokeExceptionRaised = true;
			lastException = illAccess;
            debug.error("Reflection::getField IllegalAccessException ["+field+"]");
        } catch (IllegalArgumentException illArg) {
            invokeExceptionRaised = true;
			lastException = illArg;
            debug.error("Reflection::getField IllegalArgumentException ["+field+"]");
        } catch (NullPointerException nullPointer) {
            invokeExceptionRaised = true;
			lastException = nullPointer;
            debug.error("Reflection::getField NullPointerException ["+field+"]");
        }
        return null;
    }

    /**
     * Unboxes the static value as an Integer. A failure or a value of another type gives 0.
     */
    public static int getStaticIntField(String field, Class parent) {
        try {
            Object theResult = getStaticField(field, parent);
            if (theResult == null) {
                return 0;
            } else {
                return ((java.lang.Integer) theResult).intValue();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Unboxes the static value as a Boolean. A failure or a value of another type gives false.
     */
    public static boolean getStaticBooleanField(String field, Class parent) {
        try {
            Object theResult = getStaticField(field, parent);
            if (theResult == null) {
                return false;
            } else {
                return ((java.lang.Boolean) theResult).booleanValue();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Works in two steps, and each step records its own failure. getConstructor needs an exact
     * match among the public constructors. If none matches, null is returned and lastException
     * holds the NoSuchMethodException.
     */
    public static Object invokeConstructor(Class theClass, Object[] args, Class[] clss) {
        Constructor constructor = getConstructor(theClass, clss);
        if (constructor == null) {
            return null;
        }
        return invokeConstructor(constructor, args);
    }

    /**
     * getConstructorExt throws instead of returning null, so when control reaches the invoke a
     * constructor was found.
     */
    public static Object invokeConstructorExt(Class theClass, Object[] args, Class[] clss) {
        Constructor constructor = getConstructorExt(theClass, clss);
            return invokeConstructorExt(constructor, args);
    }

    /**
     * Argument mismatches (IllegalArgumentException) and abstract classes (InstantiationException)
     * fall into the generic branch. Errors are not caught here and reach the caller.
     */
    public static Object invokeConstructor(Constructor constructor, Object[] args) {
        Object o = null;
        invokeExceptionRaised = false;
		lastException = null;
        try {
            o = constructor.newInstance(args);
            invokeExceptionRaised = false;
			lastException = null;
            return o;
        } catch (InvocationTargetException invTarget) {
            debug.debug("Reflection::invokeConstructor InvocationTargetException");
            invokeExceptionRaised = true;
			// Stores the exception thrown inside the constructor body, so callers see, for
			// example, the IllegalStateException itself rather than the wrapper.
			lastException = invTarget.getTargetException();
        } catch (IllegalAccessException illAcc) {
            debug.error("Reflection::invokeConstructor IllegalAccessException");
			invokeExceptionRaised = true;
			lastException = illAcc;
        } catch (Exception exc) {
            debug.error("Reflection::invokeConstructor unknown exception["+exc+"]");
			invokeExceptionRaised = true;
			lastException = exc;
        }
        return null;
    }

    /**
     * Every failure goes through throwRationalException, which throws on every path, so the final
     * return is never reached. The message uses the runtime classes of the arguments: args {"a",
     * null} gives "<init>(java.lang.String, null)".
     */
    public static Object invokeConstructorExt(Constructor constructor, Object[] args) {
		try {
			return constructor.newInstance(args);
		} catch (Throwable e) {
			throwRationalException(e, constructor.getDeclaringClass().getName(), "<init>" + getParameterList(args));
		}
		return null;
	}

    /**
     * Only public constructors with exactly these parameter types are found. A null class returns
     * null with the flag left false.
     */
    public static Constructor getConstructor(Class theClass, Class[] clss) {
        invokeExceptionRaised = false;
        lastException = null;
        try {
            if (theClass == null) return null;
            Constructor theConstructorHandle = theClass.getConstructor(clss);
            invokeExceptionRaised = false;
			lastException = null;
			return theConstructorHandle;
        } catch (NoSuchMethodException noSuchMethod) {
            debug.error("Reflection::getConstructor NoSuchMethodException ["+theClass.getName()+"]");
			invokeExceptionRaised = true;
			lastException = noSuchMethod;
        } catch (Exception nsm) {
			debug.error("Reflection::getConstructor for ["+theClass.getName()+"] unknown exception["+nsm+"]");
			invokeExceptionRaised = true;
			lastException = nsm;
		}
        return null;
    }

    /**
     * Unlike getConstructor, this passes any lookup failure straight to throwRationalException. A
     * missing constructor therefore surfaces as MethodNotFoundException.
     */
    public static Constructor getConstructorExt(Class theClass, Class[] clss) {
		try {
			Constructor theConstructorHandle = theClass.getConstructor(clss);
			return theConstructorHandle;
		} catch (Throwable e) {
			throwRationalException(e, theClass.getName(), "<init>" + getParameterList(clss));
		}
		return null;
	}

    /**
     * loadClass records any load failure, which here leads to a null result.
     */
    public static Object invokeConstructor(String theClass, Object[] args, Class[] clss) {
        Class cls = loadClass(theClass);
        if (cls == null) return null;
        return invokeConstructor(cls, args, clss);
    }

    public static Object invokeConstructorExt(String theClass, Object[] args, Class[] clss) {
    	 // loadClassExt throws on failure, so no null class reaches the constructor lookup.
    	 return invokeConstructorExt(loadClassExt(theClass), args, clss);
    }

    public static Object invokeConstructor(String theClass) {
        // Calls the public no-argument constructor of the named class.
        return invokeConstructor(theClass, NilArgs, NilCls);
    }

    public static Object invokeConstructorExt(String theClass) {
		return invokeConstructorExt(theClass, NilArgs, NilCls);
	}

	/**
	 * The name must be in Class.getName form. "[Ljava.lang.Object;" is Object[], which is built
	 * directly with no class loading.
	 */
	public static Object invokeArrayConstructorExt(String arrayClassName, int length) {
    	// Object arrays are created directly without reflection
		if (arrayClassName.equals("[Ljava.lang.Object;")) return new java.lang.Object[length];
		
		//  [s, [[s, [B, [I, [I, [Z, etc
		Class arrayClass = loadClassExt(arrayClassName);
		// For example, "[[I" loads int[][], whose component type is int[], so length 3 gives an
		// outer array of three null rows.
		return invokeArrayConstructor(arrayClass, length);
	}

	public static Object invokeArrayConstructor(String arrayClassName, int length) {
		// Object arrays are created directly without reflection
		if (arrayClassName.equals("[Ljava.lang.Object;")) return new java.lang.Object[length];
		
		//  [s, [[s, [B, [I, [I, [Z, etc
		Class arrayClass = loadClass(arrayClassName);
		// A name that cannot be loaded yields null, and the failure is kept in lastException.
		if (arrayClass == null) return null;
		return invokeArrayConstructor(arrayClass, length);
	}

	/**
	 * arrayClass must be an array type. For any other class getComponentType returns null and
	 * Array.newInstance throws NullPointerException. A negative length throws
	 * NegativeArraySizeException.
	 */
	public static Object invokeArrayConstructor(Class arrayClass, int length) {
		Class componentClass = arrayClass.getComponentType();
		return java.lang.reflect.Array.newInstance(componentClass, length);
	}

    /**
     * Class.forName initializes the loaded class, so static initializers run here. An initializer
     * failure is an Error, which the Throwable branch records.
     */
    public static Class loadClass(String theClass) {
        Class cls = null;
        invokeExceptionRaised = false;
		lastException = null;
        try {
            cls =  java.lang.Class.forName(theClass);
            invokeExceptionRaised = false;
			lastException = null;
            return cls;
        } catch (ClassNotFoundException notFound) {
			invokeExceptionRaised = true;
			lastException = notFound;
			// Turns the stack trace into a string so that it goes through the debug logger with
			// the message.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			notFound.printStackTrace(pw);
            debug.error("Reflection::loadClass ClassNotFoundException ["+theClass+"] - "+sw.toString());
        } catch (Throwable exc) {
            invokeExceptionRaised = true;
			lastException = exc;
            debug.error("Reflection::loadClass unknown exception: class["+theClass+"] exception["+exc+"]");
        }
        return null;
    }
    
    
    
    /**
	 * LoadClassExt - loads the class and throws a Rational exception if 
	 * it is not found
	 */
	public static Class loadClassExt(String theClass) {
		// ClassNotFoundException is checked and is neither an Error nor a RuntimeException, so
		// throwRationalException wraps it in WrappedException. ExceptionInInitializerError is
		// rethrown unchanged.
		try {
			return java.lang.Class.forName(theClass);
		} catch (Throwable e) {
			// throw Rational exceptions - do not return a null class
			throwRationalException(e, theClass, "<load>");
		}
		return null;
	}

    /**
     * Loading also initializes the class. A class that exists but whose static initializer fails
     * is therefore reported as missing, with the error kept in lastException.
     */
    public static boolean classExists(String theClass) {
        invokeExceptionRaised = false;
		lastException = null;
        boolean exists = false;
        try {
            Class.forName(theClass);
            exists = true;
        } catch (Throwable e) {
            invokeExceptionRaised = true;
			lastException = e;
        }
        return exists;
    }

    /**
     * Uses the wide getMethod lookup, which also finds non-public methods declared in superclasses
     * and interfaces, so true does not mean the method can be called from outside. For example,
     * hasMethod("toString", obj) finds Object.toString() and returns true.
     */
    public static boolean hasMethod(String theMethod, Class theClass, Class[] clss) {
        invokeExceptionRaised = false;
		lastException = null;
        boolean result = false;
        try {
            if (theClass == null) return false;
            Method theMethodHandle = getMethod(theClass, theMethod, clss);
			invokeExceptionRaised = false;
			result = (theMethodHandle != null);
		} catch (NoSuchMethodException noSuchMethod) {
			invokeExceptionRaised = true;
			lastException = noSuchMethod;
		} catch (Exception exc) {
			invokeExceptionRaised = true;
			lastException = exc;
        }
        return result;
    }

    public static boolean hasMethod(String theMethod, Object theObject, Class[] clss) {
        if (theObject == null) return false;
        // A null object returns false before any lookup, with the shared state left unchanged.
        return hasMethod(theMethod, theObject.getClass(), clss);
    }

    public static boolean hasMethod(String theMethod, Object theObject) {
        // Asks for the no-argument overload of the method.
        return hasMethod(theMethod, theObject, NilCls);
    }

    /**
     * Invokes with a null receiver. For an instance method Method.invoke throws
     * NullPointerException, which the Throwable branch records. A null class returns null with the
     * flag left false.
     */
    public static Object invokeStaticMethod(String theMethod, Class theClass, Object[] args, Class[] clss) {
        Object o = null;
		invokeExceptionRaised = false;
		lastException = null;
        try {
            if (theClass == null) return null;
            Method theMethodHandle = getMethod(theClass, theMethod, clss);
            try {
                // getMethod may return a private or protected declared method. setAccessible
                // allows calling it where the runtime permits this. If that is refused, the invoke
                // may then fail with IllegalAccessException.
                theMethodHandle.setAccessible(true);
            } catch (java.lang.SecurityException se) {
                // okay not to be able to set accessible
            }
            o = theMethodHandle.invoke(null, args);
            invokeExceptionRaised = false;
			lastException = null;
			return o;
        } catch (InvocationTargetException invTarget) {
			invokeExceptionRaised = true;
			lastException = invTarget.getTargetException();
            debug.debug("Reflection::invokeStaticMethod InvocationTargetException ["+theMethod+"] - "+lastException);
        } catch (NoSuchMethodException noSuchMethod) {
			invokeExceptionRaised = true;
			lastException = noSuchMethod;
			debug.error("Reflection::invokeStaticMethod NoSuchMethodException ["+theMethod+"]");
        } catch (IllegalAccessException illAcc) {
			invokeExceptionRaised = true;
			lastException = illAcc;
            debug.error("Reflection::invokeStaticMethod IllegalAccessException ["+theMethod+"] obj["+theClass+"]");
        } catch (Throwable exc) {
			invokeExceptionRaised = true;
			lastException = exc;
            debug.error("Reflection::invokeStaticMethod exception ["+exc+"] on ["+theMethod+"]");
		}
        return null;
    }

	/**
	 * Always throws and never returns. The class and method text is used only in log lines.
	 * NoSuchMethodException becomes MethodNotFoundException, and java.lang.IllegalAccessException
	 * becomes the package's IllegalAccessException. Other Errors and RuntimeExceptions pass
	 * through unchanged, and other checked exceptions are wrapped in WrappedException. The method
	 * declares no throws, so all the package types it throws must be unchecked.
	 */
	private static void throwRationalException(Throwable e, String className, String method) {
		String s = className + "." + method;
		if (e instanceof NoSuchMethodException) {
			if (FtDebug.DEBUG) debug.error("NoSuchMethodException [" + s + "]");
			throw new com.bravoria.test.ft.MethodNotFoundException((NoSuchMethodException) e);
		} else if (e instanceof InvocationTargetException) {
			// Unwraps the invoked code's exception first. If the target threw
			// IllegalStateException, that same exception reaches the caller. If it threw
			// IOException, the caller gets WrappedException around it.
			Throwable t = ((InvocationTargetException) e).getTargetException();
			if (FtDebug.DEBUG) debug.debug("InvocationTargetException [" + s + "] - "+t);
			if (t instanceof java.lang.Error) {
				throw (java.lang.Error) t;
			} else if (t instanceof RuntimeException) {
				throw (java.lang.RuntimeException) t;
			} else {
				throw new WrappedException(t);
			}
		} else if (e instanceof java.lang.IllegalAccessException) {
			if (FtDebug.DEBUG) debug.debug("IllegalAccessException [" + s + "] - "+e);
			throw new com.bravoria.test.ft.IllegalAccessException((java.lang.IllegalAccessException) e);
		} else {
			if (FtDebug.DEBUG) debug.debug(e+" [" + s + "]");
			if (e instanceof java.lang.Error) {
				throw (java.lang.Error) e;
			} else if (e instanceof RuntimeException) {
				throw (java.lang.RuntimeException) e;
			} else {
				throw new WrappedException(e);
			}
		}
	}

	/**
	 * Same lookup and invoke as invokeStaticMethod, but the shared flag and exception are not
	 * touched. A failure on method bar with parameter types {int} is reported as the class name
	 * followed by ".bar(int)".
	 */
	public static Object invokeStaticMethodExt(String theMethod, Class theClass, Object[] args, Class[] clss) {
		Object result = null;
		try {
			if (theClass == null) return null;
			Method theMethodHandle = getMethod(theClass, theMethod, clss);
			try {
				theMethodHandle.setAccessible(true);
			} catch (java.lang.SecurityException se) {
				// okay not to be able to set it accessible
			}
			result = theMethodHandle.invoke(null, args);
			return result;
		} catch (Throwable e) {
			throwRationalException(e, theClass.getName(), theMethod + getParameterList(clss));
		}
		return null;
	}

    public static Object invokeStaticMethod(String theMethod, Class theClass) {
        // Calls the no-argument static method.
        return invokeStaticMethod(theMethod, theClass, NilArgs, NilCls);
    }

	/**
	 * The core invoker. It first calls method directly. On IllegalAccessException it retries the
	 * same name and parameter types on theClass's direct interfaces, then on each superclass going
	 * up, and returns the first call that succeeds. An InvocationTargetException from any attempt
	 * leaves through the throws clause without further tries.
	 */
	public static Object invokeMethod2Ext(Method method, Object theObject, Class theClass, Object[] args) throws InvocationTargetException, IllegalAccessException {
		IllegalAccessException firstIllAcc = null;
		try {
			try {
				method.setAccessible(true);
			} catch (java.lang.SecurityException se) {
				// okay not to be able to set it accessible
			}
			return method.invoke(theObject, args);
		} catch (IllegalAccessException illAcc) {
			// Keeps the failure from the call on the given method, so that this failure, not one
			// from a fallback, is rethrown when every fallback fails.
			firstIllAcc = illAcc;
			// call any interfaces that may be on the object
			Class[] interfaces = theClass.getInterfaces();
			for (int i = 0; i < interfaces.length; i++) {
				//get the methods for the interface
				Method m2 = null;
				try {
					// Requires the exact same parameter types. An interface that does not declare
					// the method is skipped.
					m2 = interfaces[i].getDeclaredMethod(method.getName(), method.getParameterTypes());
				} catch (NoSuchMethodException nsme) {
				} catch (Error e) {
					if (FtDebug.DEBUG) debug.stackTrace("FTReflection caught: "+e, e, 3);
					throw e;
				} catch (RuntimeException r) {
					if (FtDebug.DEBUG) debug.stackTrace("FTReflection caught: "+r, r, 3);
					throw r;
				}
				if (m2 != null) {
					try {
						return m2.invoke(theObject, args);
					} catch (IllegalAccessException illAcc1) {
						// not accessible through this interface - try the next one
					}
				}
			}
			// An interface has no superclass chain to try, so an interface type that fails every
			// attempt ends here with the first failure.
			if (theClass.isInterface()) throw firstIllAcc;
			// call any superclasses that may be on the object
			Class cSuper = theClass;
			// Each superclass level is tried with its own declared method, using the original
			// receiver, until the chain runs out.
			while (true) {
				// get the superclass
				cSuper = cSuper.getSuperclass();
				if (cSuper == null) break;
				// call the method on the superclass
				Method m2 = null;
				try {
					m2 = cSuper.getDeclaredMethod(method.getName(), method.getParameterTypes());
				} catch (java.lang.NoSuchMethodException e) {
				}
				if (m2 != null) {
					try {
						return m2.invoke(theObject, args);
					} catch (java.lang.IllegalAccessException illAcc1) {
						debug.error("Reflection::invokeMethod2Ext IllegalAccessException "+cSuper.getName()+"."+method.getName());
						lastException = illAcc1;
					} catch (Error e) {
						debug.stackTrace("FTReflection caught: "+e, e, 3);
						throw e;
					} catch (RuntimeException r) {
						debug.stackTrace("FTReflection caught: "+r, r, 3);
						throw r;
					}
				}
			}
			// Every fallback failed or none existed, so the original failure is rethrown.
			throw firstIllAcc;
		} catch (Error e) {
			if (FtDebug.DEBUG) debug.stackTrace("FTReflection caught: "+e, e, 2);
			throw e;
		} catch (RuntimeException r) {
			if (FtDebug.DEBUG) debug.stackTrace("FTReflection caught: "+r, r, 2);
			throw r;
		}
	}

    /**
     * Wraps invokeMethod2Ext in quiet form. The invoked code's own exception is kept and its stack
     * trace logged, and every other Throwable, Errors included, is recorded with a null result.
     */
    public static Object invokeMethod(Method method, Object theObject, Class theClass, Object[] args) {
		invokeExceptionRaised = false;
		lastException = null;
        try {
	    	return invokeMethod2Ext(method, theObject, theClass, args);
        } catch (InvocationTargetException invTarget) {
			invokeExceptionRaised = true;
			lastException = invTarget.getTargetException();
			debug.debug("Reflection::invokeMethod InvocationTargetException ["+method.getName()+"][" + lastException + "][" + lastException.getMessage() + "]");
			debug.stackTrace("Stack:", lastException, 2);
        } catch (Throwable exc) {
			invokeExceptionRaised = true;
			lastException = exc;
            debug.error("Reflection::invokeMethod exception ["+exc+"] on ["+method.getName()+"] - "+exc);
        }
        return null;
    }


	/**
	 * The message lists the runtime classes of the arguments. An int parameter passed as Integer 3
	 * shows as "(java.lang.Integer)".
	 */
	public static Object invokeMethodExt(Method method, Object theObject, Class theClass, Object[] args) {
		try {
			return invokeMethod2Ext(method, theObject, theClass, args);
		} catch (Throwable e) {
			throwRationalException(e, theClass.getName(), method.getName() + getParameterList(args));
		}
		return null;
	}

	/**
	 * Exceptions from invokeMethodExt are already mapped to unchecked types and reach this catch
	 * again. throwRationalException rethrows Errors and RuntimeExceptions unchanged, so they pass
	 * through without being wrapped twice.
	 */
	public static Object invokeMethodExt(String methodName, Object theObject, Class theClass, Object[] args, Class[] clss) {
		try {
			Method method = getMethod(theClass, methodName, clss);
			return invokeMethodExt(method, theObject, theClass, args);
		} catch (Throwable e) {
			throwRationalException(e, theClass.getName(), methodName + getParameterList(args));
		}
		return null;
	}

    /**
     * A lookup failure is recorded here. Invocation failures are recorded by invokeMethod(Method,
     * ...). theClass decides where the lookup and the fallbacks start, and may differ from
     * theObject's runtime class.
     */
    public static Object invokeMethod(String methodName, Object theObject, Class theClass, Object[] args, Class[] clss) {
        try {
            Method method = getMethod(theClass, methodName, clss);
            return invokeMethod(method, theObject, theClass, args);
        } catch (NoSuchMethodException noSuchMethod) {
			invokeExceptionRaised = true;
			lastException = noSuchMethod;
			if (com.bravoria.test.ft.util.FtDebug.DEBUG) debug.debug("Reflection::invokeMethod NoSuchMethodException ["+theClass.getName()+"."+methodName+"]"+getParameterList(clss));
            return null;
        }
    }

    /**
     * Finds the method by name and signature string rather than by Class array. theObject must be
     * non-null, because getClass is called on it first. Null args is turned into an empty array.
     */
    public static Object invokeMethod(String methodName, Object theObject, Object[] args, String signature) {
		if (args == null) args = new Object[0];
		Class theClass = theObject.getClass();
		Method theMethod = getMethod(theObject, methodName, signature);
		if (theMethod != null) {
			return invokeMethod(theMethod, theObject, theClass, args);
		} else {
			debug.error("Invoke Method On: "+theObject.toString()+" Method: "+theMethod+signature+" Not Found");
			return null;
		}
    }

	/**
	 * The same signature-string lookup as above. A method that is not found is reported through
	 * throwRationalException as MethodNotFoundException, naming methodName followed by the
	 * signature.
	 */
	public static Object invokeMethodExt(String methodName, Object theObject, Object[] args, String signature) {
		if (args == null) args = new Object[0];
		Class theClass = theObject.getClass();
		Method theMethod = getMethod(theObject, methodName, signature);
		if (theMethod != null) {
			return invokeMethodExt(theMethod, theObject, theClass, args);
		} else {
			debug.error("Invoke Method On: "+theObject.toString()+" Method: "+theMethod+signature+" Not Found");
			throwRationalException(new java.lang.NoSuchMethodException(), theClass.getName(), methodName + signature);
		}
		return null;
	}

	/**
	 * Walks the object's class and then each superclass. At each level it checks the declared
	 * methods first, then those of that level's direct interfaces, and the first match wins. A
	 * subclass override is therefore found before the version it overrides.
	 */
	private static Method getMethod(Object theObject, String methodName, String signature) {
		Method theMethod = null;
		Class superclass = theObject.getClass();
		while (theMethod == null && superclass != null) {
			//get the methods on the superclass
			Method[] methods = superclass.getDeclaredMethods();
			//match those methods
			theMethod = matchMethod(methods, methodName, signature);
			// if the method isn't found, lets look through the interfaces

			if (theMethod == null) {
				Class[] interfaces = superclass.getInterfaces();
				for (int i = 0; i < interfaces.length && theMethod == null; i++) {
					methods = interfaces[i].getDeclaredMethods();
					theMethod = matchMethod(methods, methodName, signature);
				}
			}
			// go to the next superclass
			superclass = superclass.getSuperclass();
		}
		return theMethod;
	}

	/**
	 * Builds each candidate's signature from its parameter types only (the return type is passed
	 * as null), and ReflectionUtilities.matchSig decides the match. If several candidates match,
	 * the choice follows getDeclaredMethods order, which the JDK does not specify.
	 */
	private static Method matchMethod(Method[] methodsToSearch, String methodName, String signature) {
		if (methodsToSearch == null) return null;
		for (int mi=0;mi<methodsToSearch.length;mi++) {
			Method method = methodsToSearch[mi];
			if (method.getName().equals(methodName)) {
				String sig = ReflectionUtilities.getSignature(method.getParameterTypes(),null);
				if (ReflectionUtilities.matchSig(signature, sig)) {
					return method;
				}
			}
		}
		return null;
	}


	/**
	 * Builds the parameter text used in messages. Null or empty input gives "()", and {int.class,
	 * String.class} gives "(int, java.lang.String)". Array types keep Class.getName form, such as
	 * "[I".
	 */
	public static String getParameterList(Class[] clss) {
		int n = (clss == null) ? 0 : clss.length;
		StringBuffer s = new StringBuffer("(");
		for (int i = 0; i < n; i++) {
			if (i != 0) s.append(", ");
			s.append(clss[i].getName());
		}
		s.append(")");
		return s.toString();
	}

	//method used to format output string
	public static String getParameterList(Object[] objects) {
		// Null elements print as "null" because a null has no class to name.
		int n = (objects == null) ? 0 : objects.length;
		StringBuffer s = new StringBuffer("(");
		for (int i = 0; i < n; i++) {
			if (i != 0) s.append(", ");
			if (objects[i] == null) {
				s.append("null");
			} else {
				s.append(objects[i].getClass().getName());
			}
		}
		s.append(")");
		return s.toString();
	}

	public static Object invokeMethod(String theMethod, Object theObject, Object[] args, Class[] clss) {
		// Clears the shared state first, so a null object returns null with the flag false.
		clearLastException();
		if (theObject == null) return null;
		return invokeMethod(theMethod, theObject, theObject.getClass(), args, clss);
	}

	/**
	 * Unlike the other lookups, this uses Class.getMethod directly, which finds only public
	 * methods, inherited ones included. A non-public method therefore ends in
	 * MethodNotFoundException here.
	 */
	public static Object invokeMethodExt(String methodName, Object theObject, Object[] args, Class[] clss) {
		Class theClass = theObject.getClass();
		try {
			Method method = theClass.getMethod(methodName, clss);
			return invokeMethodExt(method, theObject, theClass, args);
		} catch (Throwable e) {
			throwRationalException(e, theClass.getName(), methodName + getParameterList(clss));
		}
		return null;
	}

    public static Object invokeMethod(String theMethod, Object theObject) {
        // Calls the no-argument method quietly.
        return invokeMethod(theMethod, theObject, NilArgs, NilCls);
    }

    /**
     * A null result, whether from a failure or a real null return, gives "". A non-String result
     * fails the cast, which is caught, and also gives "".
     */
    public static String invokeStringMethod(String theMethod, Object theObject, Object[] args, Class[] clss) {
        try {
            Object theResult = invokeMethod(theMethod, theObject, args, clss);
            if (theResult == null) {
                return "";
            } else {
                return (String) theResult;
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A failure, a null return or a non-Boolean result all give false.
     */
    public static boolean invokeBooleanMethod(String theMethod, Object theObject, Object[] args, Class[] clss) {
        try {
            Object theResult = invokeMethod(theMethod, theObject, args, clss);
            if (theResult == null) {
                return false;
            } else {
                return ((java.lang.Boolean) theResult).booleanValue();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A failure, a null return or a non-Integer result all give 0.
     */
    public static int invokeIntMethod(String theMethod, Object theObject, Object[] args, Class[] clss) {
        try {
            Object theResult = invokeMethod(theMethod, theObject, args, clss);
            if (theResult == null) {
                return 0;
            } else {
                return ((java.lang.Integer) theResult).intValue();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Has no catch, so a result of another type reaches the caller as ClassCastException. A method
     * returning int yields an Integer, which fails this Long cast.
     */
    protected static long invokeLongMethod(String theMethod, Object theObject, Object[] args, Class[] clss) {
        Object theResult = invokeMethod(theMethod, theObject, args, clss);
        if (theResult != null) {
            return ((java.lang.Long) theResult).longValue();
        } else
            return 0;
    }

    /**
     * Same as the long variant: only a Short result unboxes, and an Integer result throws
     * ClassCastException.
     */
    protected static short invokeShortMethod(String theMethod, Object theObject, Object[] args, Class[] clss) {
        Object theResult = invokeMethod(theMethod, theObject, args, clss);
        if (theResult != null) {
            return ((java.lang.Short) theResult).shortValue();
        } else
            return 0;
    }

    public static String invokeStringMethod(String theMethod, Object theObject) {
        return invokeStringMethod(theMethod, theObject, NilArgs, NilCls);
    }

    public static boolean invokeBooleanMethod(String theMethod, Object theObject) {
        return invokeBooleanMethod(theMethod, theObject, NilArgs, NilCls);
    }

    public static int invokeIntMethod(String theMethod, Object theObject) {
        return invokeIntMethod(theMethod, theObject, NilArgs, NilCls);
    }
    public static long invokeLongMethod(String theMethod, Object theObject) {
        return invokeLongMethod(theMethod, theObject, NilArgs, NilCls);
    }
    public static short invokeShortMethod(String theMethod, Object theObject) {
        return invokeShortMethod(theMethod, theObject, NilArgs, NilCls);
    }

    /**
     * Matches only theClass's direct interfaces by fully qualified name. Superclass interfaces and
     * superinterfaces are not searched. A null theInterface throws inside the try, is logged, and
     * yields null.
     */
    public static Class getInterface(Class theClass, String theInterface) {
        if (theClass == null)
            return null;
        Class theResult = null;
        try {
            Class[] theInterfaceList = theClass.getInterfaces();
            for (int nIndex = 0; nIndex < theInterfaceList.length; nIndex++) {
                if (theInterface.equals(theInterfaceList[nIndex].getName())) {
                    theResult = theInterfaceList[nIndex];
                    break;
                }
            }
        } catch (Exception e) {
            debug.error("Exception in getInterface fetching [" + theInterface +
                    "] from class [" + theClass.getName() + "]!!!");
        }
        return theResult;
    }

    /**
     * Uses Class.getMethod, so only public methods, inherited ones included, are found. A null
     * object returns null with the flag false.
     */
    public static Class getReturnType(String theMethod, Object theObject, Class[] clss) {
        invokeExceptionRaised = false;
		lastException = null;
        try {
            if (theObject == null) return null;
            Method theMethodHandle = theObject.getClass().getMethod(theMethod, clss);
            Class cls = theMethodHandle.getReturnType();
            invokeExceptionRaised = false;
			lastException = null;
            return cls;
        } catch (NoSuchMethodException noSuchMethod) {
            invokeExceptionRaised = true;
			lastException = noSuchMethod;
            debug.error("Reflection::getReturnType NoSuchMethodException ["+theMethod+"]");
        } catch (Throwable exc) {
            invokeExceptionRaised = true;
			lastException = exc;
            debug.error("Reflection::getReturnType exception ["+exc+"] on ["+theMethod+"]");
        }
        return null;
    }

    public static Class getReturnType(String theMethod, Object theObject) {
        // Looks up the no-argument overload.
        return getReturnType(theMethod, theObject, NilCls);
    }

    /**
     * Tests only the name prefix. java.lang.Integer and java.lang.String both give true, while
     * int.class, whose name is "int", gives false.
     */
    public static boolean isPrimitive(Class cls) {
        if (cls == null) return false;
        try {
            String name = cls.getName();
            boolean isPrim = name.startsWith("java.lang.");
            return isPrim;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Returns the runtime class name in Class.getName form. A null object gives null.
     */
    public static String getClassName(Object comp) {

        if (comp == null) return null;
        try {
            Class cls = comp.getClass();
            return cls.getName();
        } catch (Exception e) {
            return "";
        }
    }
    public static String ComputeSimpleClassName(Object comp) {
        if (comp == null) return null;
        try {
            // Composes the two helpers, so it has the same outputs as getSimpleClassName on the
            // runtime class name.
            return getSimpleClassName(getClassName(comp));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Cuts at the last ';', then keeps the text after the last '.'. "[Ljava.lang.String;" becomes
     * "[Ljava.lang.String" and then "String", and "java.util.Map$Entry" gives "Map$Entry". A name
     * without a dot, such as "int", is returned unchanged.
     */
    public static String getSimpleClassName(String fullClassName) {
        if (fullClassName == null) return null;
        try {
            String name = fullClassName;
            int nIndex1 = name.lastIndexOf(';');
            if (nIndex1 > 0) {
                name = name.substring(0, nIndex1);
            }
            int nIndex2 = name.lastIndexOf('.');
            if (nIndex2 > 0) {
                name = name.substring(nIndex2 + 1);
            }
            return name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Compares exact names up the superclass chain, starting with the object's own class.
     * Interfaces are never matched, and theClass must be in Class.getName form.
     */
    public static boolean isInstanceOf(Object theObject, String theClass) {

        if (theObject != null) {
            Class cls = theObject.getClass();
            // chase the data.
            while (cls != null) {
                String name = cls.getName();
                if (name.equals(theClass)) {
                    return true;
                }
                cls = cls.getSuperclass();
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Checks each class level's direct interfaces only. If a class implements only B and B extends
     * A, asking for "A" gives false unless some superclass names A directly.
     */
    public static boolean isInterfaceOf(Object theObject, String theClass) {

        if (theObject != null) {
            Class cls = theObject.getClass();
            Class[] interfaces;
            // chase the data.
            while (cls != null) {
                interfaces = cls.getInterfaces();
                for (int nIndex = 0; nIndex < interfaces.length; nIndex++) {
                    String name = interfaces[nIndex].getName();
                    if (name.equals(theClass)) {
                        return true;
                    }
                }
                cls = cls.getSuperclass();
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Lists the declared methods of every class level, plus those of each level's direct
     * interfaces. Entries can repeat: an override appears once per declaring class, and an
     * interface implemented at several levels is listed each time. These signatures include the
     * return type.
     */
    public static MethodInfo[] getMethods(Class cls) {
        Vector miv = new Vector();
        while (cls != null) {
            Method[] methods = cls.getDeclaredMethods();
            for (int x = 0; methods != null && x < methods.length; x++) {
                String name = methods[x].getName();
                String sig = ReflectionUtilities.getSignature(methods[x].getParameterTypes(), methods[x].getReturnType());
                //add the method info obj to the vector
                String declaringClass = methods[x].getDeclaringClass().getName();
                miv.add(new MethodInfo(declaringClass, name, sig));
            }

            //get the methods declared by the interfaces as well
            Class[] interfaces = cls.getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                //get the methods for the interface
                methods = interfaces[i].getDeclaredMethods();
                for (int y = 0; methods != null && y < methods.length; y++) {
                    String name = methods[y].getName();
                    String sig = ReflectionUtilities.getSignature(methods[y].getParameterTypes(), methods[y].getReturnType());
                    //add the method info obj to the vector
                    String declaringClass = methods[y].getDeclaringClass().getName();
                    miv.add(new MethodInfo(declaringClass, name, sig));
                }
            }

            cls = cls.getSuperclass();
        }
        // Passing a typed empty array makes toArray return a MethodInfo[] sized to the vector.
        return (MethodInfo[]) miv.toArray(new MethodInfo[0]);
    }
    
	/**
	 * Get the specified method from the class.
	 */
	public static Method getMethod(Class clss, String method, Class[] params) throws NoSuchMethodException {
		// Tries a public lookup first, which includes inherited and interface methods. If that
		// fails, it walks the declared methods of each superclass level and then of that level's
		// direct interfaces. A null params array means no arguments. When nothing matches, a
		// NoSuchMethodException with no message is thrown.
		Method m = null;
		try { m= clss.getMethod(method,params); } catch (NoSuchMethodException e) {}	// see if the method is available
		Class superclass = clss;
		while (m == null && superclass != null) {
			try { m = superclass.getDeclaredMethod(method, params); } catch (NoSuchMethodException e) {}
			if (m == null) {
				Class[] interfaces = superclass.getInterfaces();
				for (int i = 0; i < interfaces.length && m == null; i++) {
					try { m = interfaces[i].getDeclaredMethod(method, params); } catch (NoSuchMethodException e) {}
				}
			}
			superclass = superclass.getSuperclass();
		}
		if (m == null) throw new NoSuchMethodException();
		return m;
	}


}
