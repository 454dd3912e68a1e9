/*
 * Wraps Java reflection for reading fields, loading classes, building objects and arrays, and
 * finding and calling methods by name, by parameter classes or by a JVM-style signature string.
 * Many operations come in two forms. The plain form catches each failure, returns null, 0, false
 * or an empty string, and records the failure in the shared static lastException and
 * invokeExceptionRaised, which the caller reads after the call. The Ext form instead passes the
 * failure to throwRationalException, which always throws an unchecked exception. Method lookup
 * walks the class, its superclasses and the interfaces each of them lists directly, and invocation
 * retries through those same types when access is refused; signature matching maps class names
 * through a converter that is fetched once from the ServiceBroker.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.MethodNotFoundException;
import com.bravoria.test.ft.WrappedException;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.MethodInfo;
import com.bravoria.test.ft.value.converters.IMapCanonicalNameToType;
import com.bravoria.test.util.ServiceBroker;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All members are static, so the recorded failure state below is shared by every caller and every
 * thread.
 */
public class FtReflection
{

  /**
   * Holds the failure of the latest recording call. For an InvocationTargetException it holds the
   * exception thrown by the invoked code; otherwise it holds the reflection exception itself.
   */
  private static Throwable          lastException = null;

  /**
   * Filled lazily by getIMapCanonicalNameToType and used only when signatures are compared.
   */
  private static IMapCanonicalNameToType signatureConverter = null;

  /**
   * Read it right after the call you care about, because the next recording call resets or
   * overwrites it.
   */
  public static Throwable getLastException()
  {
    return lastException;
  }

  /**
   * Resets both halves of the recorded state together, so the flag and the exception never
   * disagree after a clear.
   */
  public static void clearLastException()
  {
    invokeExceptionRaised = false;
    lastException         = null;
  }

  /**
   * Debug channel for this class: calls to debug() are mostly guarded by FtDebug.DEBUG, while
   * error() messages are written unguarded.
   */
  private static FtDebug debug = new FtDebug("reflect");

  /**
   * Paired with lastException. It lets a caller tell a genuine null or zero result apart from a
   * swallowed failure.
   */
  public static volatile boolean invokeExceptionRaised    = false;

  /**
   * Passing null to the reflection calls means no arguments or an empty parameter list, so these
   * select no-argument constructors and methods.
   */
  public static final Object[] NilArgs    = null;
  public static final Class[]  NilCls     = null;

  /**
   * Reads a public field, declared or inherited, from the runtime class of parent through
   * Class.getField. A null parent gives null without recording anything. A failure gives null with
   * the exception recorded, so check invokeExceptionRaised to tell a null field value from a
   * failure.
   */
  public static Object getField(String field, Object parent)
  {
    invokeExceptionRaised = false;
    lastException         = null;
    try
    {
      if (FtDebug.DEBUG)
      {
        debug.debug("\tgetField["+field+"] from["+parent+"]");
      }
      if (parent == null)
      {
        return null;
      }
      Field  theFieldHandle = parent.getClass().getField(field);
      Object result         = theFieldHandle.get(parent);
      invokeExceptionRaised = false;
      lastException         = null;
      return result;
    }
    catch (NoSuchFieldException noField)
    {
      invokeExceptionRaised = true;
      lastException         = noField;
      debug.error("Reflection::getField IllegalAccessException ["+field+"]");
    }
    catch (IllegalAccessException illAccess)
    {
      invokeExceptionRaised = true;
      lastException         = illAccess;
      debug.error("Reflection::getField IllegalAccessException ["+field+"]");
    }
    catch (IllegalArgumentException illArg)
    {
      invokeExceptionRaised = true;
      lastException         = illArg;
      debug.error("Reflection::getField IllegalArgumentException ["+field+"]");
    }
    catch (NullPointerException nullPointer)
    {
      invokeExceptionRaised = true;
      lastException         = nullPointer;
      debug.error("Reflection::getField NullPointerException ["+field+"]");
    }
    return null;
  }

  /**
   * A null value, a failure, or a value that is not an Integer all give 0, because the
   * ClassCastException is swallowed here. The state recorded by getField is left in place for the
   * caller.
   */
  public static int getIntField(String field, Object parent)
  {
    try
    {
      Object theResult = getField(field, parent);
      if (theResult == null)
      {
        return 0;
      }
      return(((Integer) theResult).intValue());
    }
    catch (Exception e) {}
    return 0;
  }

  /**
   * Only an Integer value is widened to long. A null value, a failure, or a value of any other
   * type gives 0L.
   */
  public static long getLongField(String field, Object parent)
  {
    try
    {
      Object theResult = getField(field, parent);
      if (theResult == null)
      {
        return 0L;
      }
      return(((Integer) theResult).longValue());
    }
    catch (Exception e) {}
    return 0L;
  }

  /**
   * A null value, a failure, or a non-Boolean value all give false.
   */
  public static boolean getBooleanField(String field, Object parent)
  {
    try
    {
      Object theResult = getField(field, parent);
      if (theResult == null)
      {
        return false;
      }
      return(((Boolean) theResult).booleanValue());
    }
    catch (Exception e) {}
    return false;
  }

  /**
   * Static counterpart of getField: the field is looked up on parent itself rather than on an
   * object's class. A null parent returns null with the state cleared.
   */
  public static Object getStaticField(String field, Class parent)
  {
    invokeExceptionRaised = false;
    lastException         = null;
    try
    {
      if (parent == null)
      {
        return null;
      }
      Field  theFieldHandle = parent.getField(field);
      // Field.get ignores its argument for a static field. For an instance field it throws
      // NullPointerException, which is recorded by the handler below.
      Object result         = theFieldHandle.get(null);
      invokeExceptionRaised = false;
      lastException         = null;
      return result;
    }
    catch (NoSuchFieldException noField)
    {
      invokeExceptionRaised = true;
      lastException         = noField;
      debug.error("Reflection::getField IllegalAccessException ["+field+"]");
    }
    catch (IllegalAccessException illAccess)
    {
      invokeExceptionRaised = true;
      lastException         = illAccess;
      debug.error("Reflection::getField IllegalAccessException ["+field+"]");
    }
    catch (IllegalArgumentException illArg)
    {
      invokeExceptionRaised = true;
      lastException         = illArg;
      debug.error("Reflection::getField IllegalArgumentException ["+field+"]");
    }
    catch (NullPointerException nullPointer)
    {
      invokeExceptionRaised = true;
      lastException         = nullPointer;
      debug.error("Reflection::getField NullPointerException ["+field+"]");
    }
    return null;
  }

  /**
   * Same conversion rules as getIntField: null, a failure or a non-Integer value gives 0.
   */
  public static int getStaticIntField(String field, Class parent)
  {
    try
    {
      Object theResult = getStaticField(field, parent);
      if (theResult == null)
      {
        return 0;
      }
      return(((Integer) theResult).intValue());
    }
    catch (Exception e) {}
    return 0;
  }

  /**
   * A null value, a failure or a non-Boolean value gives false.
   */
  public static boolean getStaticBooleanField(String field, Class parent)
  {
    try
    {
      Object theResult = getStaticField(field, parent);
      if (theResult == null)
      {
        return false;
      }
      return(((Boolean) theResult).booleanValue());
    }
    catch (Exception e) {}
    return false;
  }

  /**
   * Both steps record their failures. A null from getConstructor means the failure is already
   * recorded, or theClass was null, so newInstance is skipped.
   */
  public static Object invokeConstructor(Class theClass, Object[] args, Class[] Cls)
  {
    Constructor constructor = getConstructor(theClass, Cls);
    if (constructor == null)
    {
      return null;
    }
    return invokeConstructor(constructor, args);
  }

  /**
   * getConstructorExt throws instead of returning null, so no null check is needed before the
   * call.
   */
  public static Object invokeConstructorExt(Class theClass, Object[] args, Class[] Cls)
  {
    Constructor constructor = getConstructorExt(theClass, Cls);
    return invokeConstructorExt(constructor, args);
  }

  /**
   * When the constructor itself throws, the recorded exception is that cause, not the
   * InvocationTargetException wrapper around it.
   */
  public static Object invokeConstructor(Constructor constructor, Object[] args)
  {
    invokeExceptionRaised = false;
    lastException         = null;
    try
    {
      Object result         = constructor.newInstance(args);
      invokeExceptionRaised = false;
      lastException         = null;
      return result;
    }
    catch (InvocationTargetException invTarget)
    {
      debug.debug("Reflection::invokeConstructor InvocationTargetException");
      invokeExceptionRaised = true;
      lastException         = invTarget.getTargetException();
    }
    catch (IllegalAccessException illAcc)
    {
      debug.error("Reflection::invokeConstructor IllegalAccessException");
      invokeExceptionRaised = true;
      lastException         = illAcc;
    }
    catch (Exception exc)
    {
      debug.error("Reflection::invokeConstructor unknown exception["+ exc +"]");
      invokeExceptionRaised = true;
      lastException         = exc;
    }
    return null;
  }

  /**
   * The label passed on has the form <init>(java.lang.String, null), built from the runtime
   * classes of the arguments.
   */
  public static Object invokeConstructorExt(Constructor constructor, Object[] args)
  {
    try
    {
      return constructor.newInstance(args);
    }
    catch(Throwable e)
    {
      throwRationalException (e, constructor.getDeclaringClass().getName (), "<init>" + getParameterList (args));
    }
    // throwRationalException throws on every path, so this return exists only to satisfy the
    // compiler; the same holds for the other Ext methods.
    return null;
  }

  /**
   * Only public constructors are found, because Class.getConstructor is used, and a null Cls
   * selects the no-argument constructor. A null theClass returns null without recording anything.
   */
  public static Constructor getConstructor(Class theClass, Class[] Cls)
  {
    invokeExceptionRaised = false;
    lastException         = null;
    try
    {
      if (theClass != null)
      {
        Constructor  theConstructorHandle  = theClass.getConstructor(Cls);
        invokeExceptionRaised = false;
        lastException         = null;
        return theConstructorHandle;
      }
    }
    catch (NoSuchMethodException noSuchMethod)
    {
      debug.error("Reflection::getConstructor NoSuchMethodException ["+ theClass.getName() +"]");
      invokeExceptionRaised = true;
      lastException         = noSuchMethod;
    }
    catch (Exception exc)
    {
      debug.error("Reflection::getConstructor for ["+ theClass.getName() +"] unknown exception["+ exc +"]");
      invokeExceptionRaised = true;
      lastException         = exc;
    }
    return null;
  }

  /**
   * A missing constructor surfaces as MethodNotFoundException, with a label such as
   * com.x.Foo<init>(int).
   */
  public static Constructor getConstructorExt(Class theClass, Class[] Cls)
  {
    try
    {
      return theClass.getConstructor(Cls);
    }
    catch (Throwable  e)
    {
      throwRationalException(e, theClass.getName(), "<init>" + getParameterList (Cls));
    }
    return null;
  }

  /**
   * A load failure is already recorded by loadClass, so null is returned at once.
   */
  public static Object invokeConstructor(String theClass, Object[] args, Class[] Cls)
  {
    Class cls = loadClass(theClass);
    if (cls == null)
      return null;
    return invokeConstructor(cls, args, Cls);
  }

  /**
   * Loading and construction failures are both converted and thrown, so a caller never receives
   * null from a failed step.
   */
  public static Object invokeConstructorExt(String theClass, Object[] args, Class[] Cls)
  {
     return invokeConstructorExt(loadClassExt(theClass), args, Cls);
  }

  /**
   * Creates an instance through the public no-argument constructor, because NilArgs and NilCls are
   * null.
   */
  public static Object invokeConstructor(String theClass)
  {
    return invokeConstructor(theClass, NilArgs, NilCls);
  }

  public static Object invokeConstructorExt(String theClass)
  {
    return invokeConstructorExt(theClass, NilArgs, NilCls);
  }

  /**
   * With a null loader, the fallback in loadClassExt calls Class.forName with a null loader, which
   * means the bootstrap loader.
   */
  public static Object invokeArrayConstructorExt(String arrayClassName, int length)
  {
    return invokeArrayConstructorExt(arrayClassName, length, null);
  }

  public static Object invokeArrayConstructorExt(String arrayClassName, int length, ClassLoader clLoader)
  {
    // special case to improve speed
    if(arrayClassName.equals("[Ljava.lang.Object;"))
      return new Object[length];

    // A load failure throws through throwRationalException, so there is no null result to check
    // here.
    Class arrayClass = loadClassExt(arrayClassName, clLoader);
    return invokeArrayConstructor(arrayClass, length);
  }

  /**
   * Plain form: if the array class cannot be loaded, the failure is recorded by loadClass and null
   * is returned.
   */
  public static Object invokeArrayConstructor(String arrayClassName, int length)
  {
    // special case to improve speed
    if(arrayClassName.equals("[Ljava.lang.Object;"))
      return new Object[length];

    Class arrayClass = loadClass(arrayClassName);
    if(arrayClass == null)
      return null;
    return invokeArrayConstructor(arrayClass, length);
  }

  /**
   * arrayClass must be an array class. For any other class getComponentType returns null and
   * Array.newInstance throws; a negative length throws NegativeArraySizeException.
   */
  public static Object invokeArrayConstructor(Class arrayClass, int length)
  {
    Class componentClass = arrayClass.getComponentType();
    return Array.newInstance(componentClass, length);
  }

  /**
   * Uses Class.forName, which also initializes the class. A ClassNotFoundException is logged with
   * its full stack trace captured into the message.
   */
  public static Class loadClass(String theClass)
  {
    invokeExceptionRaised = false;
    lastException         = null;
    try
    {
      Class cls = Class.forName(theClass);
      invokeExceptionRaised = false;
      lastException         = null;
      return cls;
    }
    catch (ClassNotFoundException notFound)
    {
      invokeExceptionRaised = true;
      lastException         = notFound;
      java.io.StringWriter sw = new java.io.StringWriter();
      java.io.PrintWriter pw = new java.io.PrintWriter(sw);
      notFound.printStackTrace(pw);
      debug.error("Reflection::loadClass ClassNotFoundException ["+ theClass +"] - " + sw.toString());
    }
    catch (Throwable exc)
    {
      invokeExceptionRaised = true;
      lastException         = exc;
      debug.error("Reflection::loadClass unknown exception: class["+ theClass +"] exception["+ exc +"]");
    }
    return null;
  }

  /**
   * A missing class surfaces as a WrappedException around the ClassNotFoundException, labelled
   * with the name followed by .<load>.
   */
  public static Class loadClassExt(String theClass)
  {
    try
    {
      return(Class.forName(theClass));
    }
    catch (Throwable e)
    {
      throwRationalException(e, theClass, "<load>");
    }
    return null;
  }

  /**
   * Tries the default Class.forName first. Only when that fails for any reason does it try
   * clLoader, initializing the class. If the second attempt also fails, its exception, not the
   * first one, is converted and thrown.
   */
  public static Class loadClassExt(String theClass, ClassLoader clLoader)
  {
    try
    {
      try
      {
        return loadClassExt(theClass);
      }
      catch (Throwable e)
      {
        return Class.forName(theClass, true, clLoader);
      }
    }
    catch (Throwable e)
    {
      throwRationalException(e, theClass, "<load>");
    }
    return null;
  }

  /**
   * Class.forName initializes the class as a side effect of the check. The failure is recorded
   * even when false is the answer the caller expects.
   */
  public static boolean classExists(String theClass)
  {
    invokeExceptionRaised = false;
    lastException         = null;

    boolean exists = false;
    try
    {
      Class.forName(theClass);
      exists = true;
    }
    catch (Throwable e)
    {
      invokeExceptionRaised = true;
      lastException         = e;
    }

    return exists;
  }

  /**
   * getMethod throws rather than returning null, so a found method always gives true and an absent
   * one reaches the NoSuchMethodException handler with false. The lookup also sees non-public
   * methods declared along the class chain.
   */
  public static boolean hasMethod(String theMethod, Class theClass, Class[] Cls)
  {
    invokeExceptionRaised = false;
    lastException         = null;
    boolean result        = false;

    try
    {
      if (theClass != null)
      {
        Method theMethodHandle = getMethod(theClass, theMethod, Cls);
        invokeExceptionRaised = false;
        result                = (theMethodHandle != null);
      }
    }
    catch (NoSuchMethodException noSuchMethod)
    {
      invokeExceptionRaised = true;
      lastException         = noSuchMethod;
    }
    catch (Exception exc)
    {
      invokeExceptionRaised = true;
      lastException         = exc;
    }
    return result;
  }

  /**
   * A null object gives false without touching the recorded state.
   */
  public static boolean hasMethod(String theMethod, Object theObject, Class[] Cls)
  {
    if (theObject == null)
    {
      return false;
    }
    return hasMethod(theMethod, theObject.getClass(), Cls);
  }

  /**
   * Checks for a method that takes no parameters.
   */
  public static boolean hasMethod(String theMethod, Object theObject)
  {
    return hasMethod(theMethod, theObject, NilCls);
  }

  /**
   * Finds the method with getMethod, makes it accessible so private static methods can be called,
   * and invokes it with a null receiver. A null theClass returns null with the state cleared. Any
   * failure returns null and is recorded, with the invoked method's own exception unwrapped from
   * the InvocationTargetException.
   */
  public static Object invokeStaticMethod(String theMethod, Class theClass, Object[] args, Class[] Cls)
  {
    invokeExceptionRaised = false;
    lastException         = null;
    try
    {
      if (theClass != null)
      {
        Method theMethodHandle = getMethod(theClass, theMethod, Cls);
        //mandatory for in-bound access to static private members.
        try { theMethodHandle.setAccessible(true); } catch (SecurityException se){};
        // A null receiver is ignored for a static method. For an instance method, invoke throws
        // NullPointerException, which the Throwable handler records.
        Object result         = theMethodHandle.invoke(null, args);
        invokeExceptionRaised = false;
        lastException         = null;
        return result;
      }
    }
    catch (InvocationTargetException invTarget)
    {
      invokeExceptionRaised = true;
      lastException         = invTarget.getTargetException();
      debug.debug("Reflection::invokeStaticMethod InvocationTargetException ["+ theMethod +"] - "+ lastException);
    }
    catch (NoSuchMethodException noSuchMethod)
    {
      invokeExceptionRaised = true;
      lastException         = noSuchMethod;
      debug.error("Reflection::invokeStaticMethod NoSuchMethodException ["+ theMethod +"]");
    }
    catch (IllegalAccessException illAcc)
    {
      invokeExceptionRaised = true;
      lastException         = illAcc;
      debug.error("Reflection::invokeStaticMethod IllegalAccessException ["+ theMethod +"] obj["+ theClass +"]");
    }
    catch (Throwable exc)
    {
      invokeExceptionRaised = true;
      lastException         = exc;
      debug.error("Reflection::invokeStaticMethod exception ["+ exc +"] on ["+ theMethod +"]");
    }
    return null;
  }

  /**
   * Converts a reflection failure into an unchecked throw and never returns normally.
   * NoSuchMethodException becomes MethodNotFoundException, and IllegalAccessException becomes the
   * framework IllegalAccessException. An InvocationTargetException is unwrapped so that an Error
   * or RuntimeException from the invoked code reaches the caller unchanged, while a checked cause
   * is wrapped in WrappedException. Because this method declares no checked exceptions, the
   * framework types it throws are unchecked, so passing them through it again rethrows them
   * unchanged. className and method only feed the debug messages.
   */
  private static void throwRationalException (Throwable e, String className, String method)
  {
 	String s = className + "." + method;

    if(e instanceof NoSuchMethodException)
    {
      if (FtDebug.DEBUG)
      {
        debug.error("NoSuchMethodException [" + s + "]");
      }
      throw new MethodNotFoundException((NoSuchMethodException)e);
    }
    else if(e instanceof InvocationTargetException)
    {
      Throwable t = ((InvocationTargetException)e).getTargetException();
      if (FtDebug.DEBUG)
      {
        debug.debug("InvocationTargetException [" + s + "] - " + t);
      }
      if(t instanceof Error)
        throw (Error)t;
      else if(t instanceof RuntimeException)
        throw (RuntimeException)t;
      else
        throw new WrappedException(t);
    }
    else if(e instanceof IllegalAccessException)
    {
      if (FtDebug.DEBUG)
      {
        debug.debug("IllegalAccessException [" + s + "] - " + e);
      }
      throw new com.bravoria.test.ft.IllegalAccessException((IllegalAccessException)e);
    }
    else
    {
      if (FtDebug.DEBUG)
      {
        debug.debug(e + " [" + s + "]");
      }
      if(e instanceof Error)
        throw (Error)e;
      else if(e instanceof RuntimeException)
        throw (RuntimeException)e;
      else
        throw new WrappedException(e);
    }
  }

  /**
   * Ext counterpart of invokeStaticMethod: a null theClass still returns null, but every other
   * failure is converted and thrown.
   */
  public static Object invokeStaticMethodExt(String theMethod, Class theClass, Object[] args, Class[] Cls)
  {
    Object result = null;
    try
    {
      if (theClass != null)
      {
        Method theMethodHandle = getMethod(theClass, theMethod, Cls);
        //mandatory for in-bound access to static private members.
        try { theMethodHandle.setAccessible(true); } catch (SecurityException se){};
        result = theMethodHandle.invoke(null, args);
        return result;
      }
    }
    catch(Throwable e)
    {
      // theClass is non-null here, because failures can only occur inside the null check above.
      throwRationalException (e, theClass.getName(), theMethod + getParameterList (Cls));
    }
    return null;
  }

  public static Object invokeStaticMethod(String theMethod, Class theClass)
  {
    return invokeStaticMethod(theMethod, theClass, NilArgs, NilCls);
  }

  /**
   * Calls method on theObject after trying to make it accessible, and an InvocationTargetException
   * from that call goes straight to the caller. Only when access is refused does it look for the
   * same name and parameter types. It searches first among the methods declared by each interface
   * that theClass lists directly, then among those declared by each superclass of theClass, and
   * calls the first that does not refuse access. If all refuse, the first IllegalAccessException
   * is thrown. The retries do not call setAccessible.
   */
  public static Object invokeMethod2Ext(Method method, Object theObject,
                                            Class theClass, Object[] args)
    throws InvocationTargetException, IllegalAccessException
  {
    IllegalAccessException firstIllAcc=null;
    try {
      try
      {
        // A failure to make the method accessible is ignored; the invoke below then decides
        // whether access is allowed.
        method.setAccessible(true);
      }
      catch(SecurityException | java.lang.reflect.InaccessibleObjectException e) {}

      return method.invoke(theObject, args);
    }
    catch(IllegalAccessException illAcc)
    {
      // Kept so that the caller sees the failure of the original method, whatever the retries run
      // into.
      firstIllAcc=illAcc;
      // Retry with the method as declared by the implemented interfaces,
      // then by each superclass.
      Class[] interfaces = theClass.getInterfaces();
      for (int i = 0; i < interfaces.length; i++)
      {
        Method m2 = null;
        // getDeclaredMethod finds only a method declared by that interface itself, not one it
        // inherits.
        try { m2 = interfaces[i].getDeclaredMethod (method.getName (), method.getParameterTypes ());
        }
        catch (NoSuchMethodException nsm) {}
        catch (Error e)
        {
          if (FtDebug.DEBUG)
          {
            debug.stackTrace ("FTReflection caught: " + e, e, 3);
          }
          throw e;
        }
        catch (RuntimeException e)
        {
          if (FtDebug.DEBUG)
          {
            debug.stackTrace ("FTReflection caught: " + e, e, 3);
          }
          throw e;
        }
        // An IllegalAccessException from this candidate moves on to the next interface, while an
        // InvocationTargetException propagates to the caller.
        if (m2 != null)
          try
          {
            return m2.invoke (theObject, args);
          }
          catch (IllegalAccessException illAcc1) {}
      }


      Class cSuper = null;

      // For an interface there are no superclasses to try, so the first failure is thrown.
      if(theClass.isInterface ())
        throw firstIllAcc;
      else
        cSuper = theClass;

      // The walk starts at the direct superclass of theClass and ends when getSuperclass returns
      // null.
      for (;;)
      {
        cSuper = cSuper.getSuperclass();
        if (cSuper == null)
          break;
        else
        {
          Method m2 = null;
          try { m2 = cSuper.getDeclaredMethod (method.getName (),
          method.getParameterTypes ());
          }
          catch (NoSuchMethodException nsm) { continue; }

          try
          {
            return m2.invoke (theObject, args);
          }
          catch (IllegalAccessException illAcc1)
          {
            debug.error("Reflection::invokeMethod2Ext IllegalAccessException " + cSuper.getName () + "." + method.getName ());
            // Within this method only this retry path writes lastException; the search then goes
            // on to the next superclass.
            lastException = illAcc1;
          }
          catch (Error e)
          {
            debug.stackTrace ("FTReflection caught: " + e, e, 3);
            throw e;
          }
          catch (RuntimeException e)
          {
            debug.stackTrace ("FTReflection caught: " + e, e, 3);
            throw e;
          }
        }
      }
      throw firstIllAcc;
    }
    catch (Error e)
    {
      // These outer handlers see only failures from the first attempt, because exceptions thrown
      // inside the IllegalAccessException handler are not caught by sibling catch clauses.
      if (FtDebug.DEBUG)
      {
        debug.stackTrace ("FTReflection caught: " + e, e, 2);
      }
      throw e;
    }
    catch (RuntimeException e)
    {
      if (FtDebug.DEBUG)
      {
        debug.stackTrace ("FTReflection caught: " + e, e, 2);
      }
      throw e;
    }
  }

  /**
   * Plain wrapper over invokeMethod2Ext. It clears the state, then on any failure returns null
   * with the failure recorded, unwrapping an InvocationTargetException to the invoked method's own
   * exception and logging its stack.
   */
  public static Object invokeMethod(Method method, Object theObject,
                                    Class theClass, Object[] args)
  {
    invokeExceptionRaised = false;
    lastException         = null;

    try
    {
      return invokeMethod2Ext (method, theObject, theClass, args);
    }
    catch (InvocationTargetException invTarget)
    {
      invokeExceptionRaised = true;
      lastException         = invTarget.getTargetException();
      debug.debug("Reflection::invokeMethod InvocationTargetException [" + method.getName () + "][" + lastException + "]["+ lastException.getMessage() +"]");
      debug.stackTrace ("Stack:" ,lastException, 2);
    }
    catch (Throwable exc)
    {
      invokeExceptionRaised = true;
      lastException         = exc;
      debug.error("Reflection::invokeMethod exception ["+ exc +"] on ["+ method.getName() +"] - " + exc);
    }
    return null;
 }

  /**
   * The error label uses the runtime classes of args, not the declared parameter types.
   */
  public static Object invokeMethodExt(Method method, Object theObject,
                                    Class theClass, Object[] args)
  {
    try
    {
      return invokeMethod2Ext (method, theObject, theClass, args);
    }
    catch (Throwable  e)
    {
      throwRationalException (e, theClass.getName (), method.getName () + getParameterList (args));
    }
    return null;
  }

  /**
   * A missing method from getMethod becomes MethodNotFoundException. Exceptions already converted
   * by the inner invokeMethodExt reach this handler as well and are rethrown unchanged, since they
   * are unchecked.
   */
  public static Object invokeMethodExt(String methodName, Object theObject,
                                    Class theClass, Object[] args, Class[] Cls)
  {
    try
    {
      Method method = getMethod(theClass, methodName, Cls);
      return invokeMethodExt(method, theObject, theClass, args);
    }
    catch (Throwable e)
    {
      throwRationalException (e, theClass.getName (), methodName + getParameterList (args));
    }
    return null;
 }

  /**
   * Every other failure is already recorded inside invokeMethod, so only NoSuchMethodException
   * remains to catch here. The state is not cleared before the lookup; the inner invokeMethod
   * clears it once the method is found.
   */
  public static Object invokeMethod(String methodName, Object theObject,
                                    Class theClass, Object[] args, Class[] Cls)
  {
    try
    {
      Method method = getMethod(theClass, methodName, Cls);
      return invokeMethod(method, theObject, theClass, args);
    }
    catch (NoSuchMethodException e)
    {
      invokeExceptionRaised = true;
      lastException         = e;
      if (FtDebug.DEBUG)
      {
        debug.debug("Reflection::invokeMethod NoSuchMethodException ["+ theClass.getName() + "." + methodName+ "]" +  getParameterList(Cls));
      }
      return null;
    }
 }

  /**
   * Picks the method by name and signature string from the declared methods, so non-public ones
   * qualify. theObject must not be null, because getClass is called on it, and a null args is
   * replaced by an empty array. When nothing matches, the miss is only logged: null is returned
   * and the recorded state is left as it was.
   */
  public static Object invokeMethod(String methodName, Object theObject,
                                    Object[] args, String signature)
  {
    if(args == null)
      args = new Object[0];

    Object result = null;
    Class  theClass = theObject.getClass();
    Method theMethod = getMethod(theObject, methodName, signature);
    if(theMethod != null)
      result         = invokeMethod(theMethod, theObject, theClass, args);
    else
    {
      String s="Invoke Method On: "+theObject.toString()+
               " Method: "+theMethod+signature+" Not Found";

      debug.error(s);

      result = null;
    }

    return result;
  }

  /**
   * Same lookup as the plain form, but a miss becomes MethodNotFoundException, labelled with the
   * method name followed by the signature string.
   */
  public static Object invokeMethodExt(String methodName, Object theObject,
                                    Object[] args, String signature)
  {
    if(args == null)
      args = new Object[0];

    Object result = null;
    Class  theClass = theObject.getClass();
    Method theMethod = getMethod(theObject, methodName, signature);
    if(theMethod != null)
      result         = invokeMethodExt(theMethod, theObject, theClass, args);
    else
    {
      String s="Invoke Method On: "+theObject.toString()+
               " Method: "+theMethod+signature+" Not Found";

      debug.error(s);

      throwRationalException (new NoSuchMethodException (), theClass.getName (), methodName + signature);
    }

    return result;
  }

  /**
   * Walks the runtime class and then each superclass. At each level the class's own declared
   * methods are tried before the declared methods of the interfaces it lists directly, and the
   * first match wins, so a subclass method hides one in a superclass. Interfaces that an interface
   * extends are not searched.
   */
  private static Method getMethod(Object theObject, String methodName, String signature)
  {
    Method theMethod = null;
    Class superclass = theObject.getClass();

    while(theMethod == null && superclass != null)
    {
      Method[] methods = superclass.getDeclaredMethods();
      theMethod = matchMethod(methods, methodName, signature);
      if(theMethod == null)
      {
        Class[] interfaces = superclass.getInterfaces();
        for(int i = 0; i < interfaces.length && theMethod == null; i++)
        {
           methods = interfaces[i].getDeclaredMethods();
           theMethod = matchMethod(methods, methodName, signature);
        }
      }
      superclass = superclass.getSuperclass();
    }
    return theMethod;
  }

  /**
   * Returns the first method with the given name whose parameter part matches signature through
   * matchSig. Return types play no part, because getSignature with a null return type appends V
   * and matchSig cuts the return part off both sides.
   */
  private static Method matchMethod(Method[] methodsToSearch, String methodName, String signature)
  {
    if(methodsToSearch != null)
    {
      for(int mi = 0; mi < methodsToSearch.length; mi++)
      {
        Method method = methodsToSearch[mi];
        if(method.getName().equals(methodName))
        {
          String sig = getSignature(method.getParameterTypes(), null);
          if(matchSig(signature, sig))
            return method;
        }
      }
    }
    return null;
  }

  /**
   * Builds a readable list for error labels: String.class and int.class give (java.lang.String,
   * int), and a null or empty array gives ().
   */
  public static String getParameterList(Class[] Cls)
  {
      int    n = Cls == null ? 0 : Cls.length;
      StringBuffer s = new StringBuffer("(");
      for(int i = 0; i < n; i++)
      {
          if(i != 0) s.append(", ");
          s.append(Cls[i].getName());
      }
      s.append(")");
      return s.toString();
  }

  /**
   * Uses the runtime class of each argument and writes null for a null element, so {"a", null}
   * gives (java.lang.String, null).
   */
  public static String getParameterList(Object[] objects)
  {
      int    n = objects == null ? 0 : objects.length;
      StringBuffer s = new StringBuffer("(");
      for(int i = 0; i < n; i++)
      {
          if(i != 0)
              s.append(", ");
          if (objects[i] == null)
            s.append("null");
          else
            s.append(objects[i].getClass().getName());
      }
      s.append(")");
      return s.toString();
  }

  /**
   * A null object gives null with the recorded exception state cleared.
   */
  public static Object invokeMethod(String theMethod, Object theObject,
                                    Object[] args, Class[] Cls)
  {
      clearLastException();
      if (theObject == null)
      {
        return null;
      }
      return invokeMethod(theMethod, theObject, theObject.getClass(), args, Cls);
  }

  /**
   * Unlike the other name-based overloads, this one looks up with Class.getMethod, so only public
   * methods, declared or inherited, are found. A null theObject throws NullPointerException from
   * getClass before the try, and that exception is not converted.
   */
  public static Object invokeMethodExt(String methodName, Object theObject,
                                    Object[] args, Class[] Cls)
  {
    Class theClass = theObject.getClass();
    try
    {
      Method method = theClass.getMethod(methodName, Cls);
      return invokeMethodExt(method, theObject, theClass, args);
    }
    catch (Throwable e)
    {
      throwRationalException (e, theClass.getName (), methodName + getParameterList (Cls));
    }
    return null;
  }

  public static Object invokeMethod(String theMethod, Object theObject)
  {
      return invokeMethod(theMethod, theObject, NilArgs, NilCls);
  }

  /**
   * An empty string is returned for a null result, for a failure, and for a non-String result
   * whose ClassCastException is swallowed; invokeExceptionRaised tells a failure apart.
   */
  public static String invokeStringMethod(String theMethod, Object theObject, Object[] args, Class[] Cls)
  {
    try
    {
      Object theResult = invokeMethod(theMethod, theObject, args, Cls);
      if (theResult == null)
      {
        return "";
      }
      return(String) theResult;
    }
    catch (Exception e) {}
    return "";
  }

  /**
   * A null result, a failure, or a non-Boolean result all give false.
   */
  public static boolean invokeBooleanMethod(String theMethod, Object theObject, Object[] args,
                                          Class[] Cls)
  {
    try
    {
      Object theResult = invokeMethod(theMethod, theObject, args, Cls);
      if (theResult == null)
          return false;
      else
          return((Boolean) theResult).booleanValue();
    }
    catch (Exception e)
    {
    }
    return false;
  }

  /**
   * A null result, a failure, or a non-Integer result all give 0.
   */
  public static int invokeIntMethod(String theMethod, Object theObject, Object[] args, Class[] Cls)
  {
    try
    {
      Object theResult = invokeMethod(theMethod, theObject, args, Cls);
      if (theResult == null)
      {
        return 0;
      }
      return(((Integer) theResult).intValue());
    }
    catch (Exception e) {}
    return 0;
  }

  /**
   * Unlike the int and boolean forms there is no try here, so a non-Long result throws
   * ClassCastException to the caller, while a failure or a null result gives 0.
   */
  protected static long invokeLongMethod(String theMethod, Object theObject, Object[] args,
                                       Class[] Cls)
  {
    Object theResult = invokeMethod(theMethod, theObject, args, Cls);
    if (theResult != null)
    {
      return(((Long) theResult)).longValue();
    }
    else
    {
      return 0L;
    }
  }

  /**
   * Same shape as invokeLongMethod: a non-Short result throws ClassCastException, and a failure or
   * a null result gives 0.
   */
  protected static short invokeShortMethod(String theMethod, Object theObject, Object[] args,
                                         Class[] Cls)
  {
    Object theResult = invokeMethod(theMethod, theObject, args, Cls);
    if (theResult != null)
    {
      return(((Short) theResult)).shortValue();
    }
    else
    {
      return 0;
    }
  }

  /**
   * The no-argument forms below call a method that takes no parameters, because NilArgs and NilCls
   * are null, and they keep each typed form's conversion rules.
   */
  public static String invokeStringMethod(String theMethod, Object theObject)
  {
    return invokeStringMethod(theMethod, theObject, NilArgs, NilCls);
  }

  public static boolean invokeBooleanMethod(String theMethod, Object theObject)
  {
    return invokeBooleanMethod(theMethod, theObject, NilArgs, NilCls);
  }

  public static int invokeIntMethod(String theMethod, Object theObject)
  {
    return invokeIntMethod(theMethod, theObject, NilArgs, NilCls);
  }

  public static long invokeLongMethod(String theMethod, Object theObject)
  {
    return invokeLongMethod(theMethod, theObject, NilArgs, NilCls);
  }

  public static short invokeShortMethod(String theMethod, Object theObject)
  {
    return invokeShortMethod(theMethod, theObject, NilArgs, NilCls);
  }

  /**
   * Only interfaces that theClass lists directly are checked, not those of its superclasses or
   * superinterfaces, and the match is on the fully qualified name. A null theInterface causes a
   * NullPointerException, which is logged, and the result is null.
   */
  public static Class getInterface(Class theClass, String theInterface)
  {
    if (theClass == null)
    {
      return null;
    }
    Class theResult = null;
    try
    {
      Class[] theInterfaceList = theClass.getInterfaces();
      for (int nIndex = 0; nIndex < theInterfaceList.length; nIndex++)
      {
        if (theInterface.equals(theInterfaceList[nIndex].getName()))
        {
          theResult = theInterfaceList[nIndex];
          break;
        }
      }
    }
    catch (Exception e)
    {
      debug.error("Exception in getInterface fetching [" + theInterface + "] from class [" + theClass.getName() + "]!!!");
    }
    return theResult;
  }

  /**
   * Uses Class.getMethod on the runtime class, so only public methods are seen. A null object
   * gives null with the state cleared.
   */
  public static Class getReturnType(String theMethod, Object theObject, Class[] Cls)
  {
    invokeExceptionRaised = false;
    lastException         = null;
    try
    {
      if (theObject == null)
      {
        return null;
      }
      Method theMethodHandle = theObject.getClass().getMethod(theMethod, Cls);
      Class  cls             = theMethodHandle.getReturnType();
      invokeExceptionRaised = false;
      lastException         = null;
      return cls;
    }
    catch (NoSuchMethodException noSuchMethod)
    {
      invokeExceptionRaised = true;
      lastException         = noSuchMethod;
      debug.error("Reflection::getReturnType NoSuchMethodException ["+ theMethod +"]");
    }
    catch (Throwable exc)
    {
      invokeExceptionRaised = true;
      lastException         = exc;
      debug.error("Reflection::getReturnType exception ["+ exc +"] on ["+ theMethod +"]");
    }
    return null;
  }


  public static Class getReturnType(String theMethod, Object theObject)
  {
      return getReturnType(theMethod, theObject, NilCls);
  }

  /**
   * Decides only by the class name. Any class whose name starts with java.lang. gives true,
   * including java.lang.String and classes in subpackages such as java.lang.reflect, while
   * int.class, whose name is int, gives false.
   */
  public static boolean isPrimitive(Class cls)
  {
      if (cls == null)
          return false;

      try
      {
          String name = cls.getName();
          boolean isPrim = name.startsWith("java.lang.");
          return isPrim;
      }
      catch (Exception e)
      { }
      return false;
  }

  /**
   * Returns the fully qualified class name of the object, or null for null.
   */
  public static String getClassName(Object comp)
  {
      if(comp == null) return null;
      try
      {
          Class  cls  = comp.getClass();
          return cls.getName();
      }
      catch (Exception e)
      { }
      // Error if we get exception then we don't know the class type unfortunatley
      return "";
  }

  /**
   * Combines getClassName and getSimpleClassName, so a java.util.ArrayList instance gives
   * ArrayList and null gives null.
   */
  public static String ComputeSimpleClassName(Object comp)
  {
      if(comp == null) return null;
      try
      {
          return getSimpleClassName(getClassName(comp));
      }
      catch (Exception e)
      { }
      // Error if we get exception then we don't know the class type unfortunatley
      return "";
  }

  /**
   * Strips the package part (and any trailing ';') from a class name.
   */
  public static String getSimpleClassName(String fullClassName)
  {
      // For [Ljava.lang.String; the text from the last ';' is cut, leaving [Ljava.lang.String, and
      // then everything through the last '.' is cut, leaving String. A nested name such as
      // java.util.Map$Entry gives Map$Entry. Both cuts need an index above 0, so a name with no
      // '.' comes back whole.
      if(fullClassName == null) return null;
      try
      {
          String name = fullClassName;
          int nIndex1 = name.lastIndexOf(';');
          if ( nIndex1 > 0)
          {
            name = name.substring(0,nIndex1);
          }

          int nIndex2 = name.lastIndexOf('.');
          if ( nIndex2 > 0)
          {
            name = name.substring(nIndex2 + 1);

          }
          return name;
      }
      catch (Exception e)
      { }
      // Error if we get exception then we don't know the class type unfortunatley
      return "";
  }

  /**
   * Compares the exact fully qualified names of the runtime class and its superclasses. Interfaces
   * are not considered; isInterfaceOf covers those.
   */
  public static boolean isInstanceOf(Object theObject, String theClass)
  {
      if (theObject == null)
          return false;
      Class cls = theObject.getClass();
      while (cls != null)
      {
          String name = cls.getName();
          if (name.equals(theClass))
          {
              return true;
          }
          cls = cls.getSuperclass();
      }
      return false;
  }

  /**
   * Checks the interfaces listed directly by the runtime class and by each superclass. An
   * interface reached only through another interface's extends clause is not found.
   */
  public static boolean isInterfaceOf(Object theObject, String theClass)
  {
      if (theObject != null)
      {
          Class cls = theObject.getClass();
          while (cls != null)
          {
              Class[] interfaces = cls.getInterfaces();
              for (int nIndex = 0; nIndex < interfaces.length; nIndex++)
              {
                 String name = interfaces[nIndex].getName();
                 if (name.equals(theClass))
                   return true;
              }

              // Check if it is the superclass.
              cls = cls.getSuperclass();
          }
      }
      return false;
  }


  /**
   * Collects the declared methods of the class, of each of its superclasses
   * and of the interfaces they directly implement.
   */
  public static MethodInfo[] getMethods (Class cls)
  {
    // An interface method is added once for each class in the chain that lists that interface, and
    // an overridden method appears once per declaring class, so the result can hold repeats.
    Vector miv = new Vector();
    while (cls != null)
    {

      Method[] methods = cls.getDeclaredMethods ();
      for (int x = 0; methods != null && x < methods.length; x++)
      {
        String name = methods[x].getName();
        // Unlike the lookups, this signature keeps the return type: a method taking int and
        // returning String gives (I)Ljava/lang/String;.
        String sig  = getSignature (methods[x].getParameterTypes (),
                                    methods[x].getReturnType ());
        String declaringClass = methods[x].getDeclaringClass ().getName ();
        miv.add (new MethodInfo (declaringClass, name, sig));
      }

      Class[] interfaces = cls.getInterfaces ();
      for (int i = 0; i < interfaces.length; i++)
      {
        methods = interfaces[i].getDeclaredMethods ();
        for (int y = 0; methods != null && y < methods.length; y++)
        {
          String name = methods[y].getName ();
          String sig  = getSignature (methods[y].getParameterTypes (),
                                      methods[y].getReturnType ());
          String declaringClass = methods[y].getDeclaringClass ().getName ();
          miv.add (new MethodInfo (declaringClass, name, sig));
        }
      }

      cls = cls.getSuperclass ();
    }

    return (MethodInfo[])(miv.toArray(new MethodInfo[0]));
  }

  /**
   * Use instead of cls.getMethod(), which can not access "protected" members
   * protected members can be found using cls.getDeclaredMethod
   */
  public static Method getMethod (Class clss, String method, Class[] params)
    throws NoSuchMethodException
  {
    Method m = null;

    try
    {
      // The public lookup runs first, so a public method, declared or inherited, is found before
      // the hierarchy walk; a null params means no parameters.
      m = clss.getMethod (method, params);
    }
    catch (NoSuchMethodException e) { }

    Class superclass = clss;
    // Otherwise each class from clss upward is searched for a declared method, private ones
    // included, and then the interfaces that class lists directly.
    while ( m == null && superclass != null )
    {
      try
      {
        m = superclass.getDeclaredMethod (method, params);
      }
      catch (NoSuchMethodException e) { }

      if (m == null)
      {
        Class[] interfaces = superclass.getInterfaces();
        for (int i = 0; i < interfaces.length && m == null; i++)
        {
          try
          {
            m = interfaces[i].getDeclaredMethod (method, params);
          }
          catch (NoSuchMethodException e) { }
        }
      }

      superclass = superclass.getSuperclass();
    }

    // Never returns null: a miss throws a NoSuchMethodException with no message, which callers
    // catch or convert.
    if (m == null)
      throw new NoSuchMethodException ();

    return m;
  }

  /**
   * Parameters int and String with a boolean return give (ILjava/lang/String;)Z. A null params
   * array gives an empty parameter part, and a null retType writes V.
   */
  public static String getSignature (Class[] params, Class retType)
  {
    String result = "(";
    if (params != null)
    {
      for (int i = 0; i < params.length; i++)
      {
        result += getClassSignature (params[i]);
      }
    }

    if (retType != null)
      result += ")" + getClassSignature (retType);
    else
      result += ")V";
    return result;
  }

  private static String getClassSignature (Class c)
  {
    if (c.isArray())
      return c.getName().replace('.','/');

    if (c ==  int.class)
    {
      return "I";
    }
    else if (c ==  long.class)
    {
      return "J";
    }
    else if (c ==  boolean.class)
    {
      return "Z";
    }
    else if (c ==  byte.class)
    {
      return "B";
    }
    else if (c ==  char.class)
    {
      return "C";
    }
    else if (c ==  short.class)
    {
      return "S";
    }
    else if (c ==  float.class)
    {
      return "F";
    }
    else if (c ==  double.class)
    {
      return "D";
    }
    else if (c ==  void.class)
    {
      return "V";
    }
    else
    {
      // Other classes become L, the slashed name and ';', and nested classes keep their $ form, as
      // in Ljava/util/Map$Entry;.
      return "L" + c.getName().replace('.','/') + ";";
    }
  }

  /**
   * Compares 2 signatures, ignoring their return part. Class names are
   * mapped through the canonical name converter before comparing.
   */
  public static boolean matchSig (String sig1, String sig2)
  {
    // A null signature counts as an empty parameter list.
    if (sig1 == null)
      sig1 = "()";
    if (sig2 == null)
      sig2 = "()";

    //Strip the return part of the signature before tokenizing
    sig1 = sig1.substring(0, sig1.lastIndexOf(")")+1);
    sig2 = sig2.substring(0, sig2.lastIndexOf(")")+1);

    // Splitting on L yields one piece per class reference plus the text around them. Class names
    // are rewritten only when both signatures give the same count; otherwise the raw parameter
    // parts are compared.
    StringTokenizer tokenizer1 = new StringTokenizer(sig1, "L");
    StringTokenizer tokenizer2 = new StringTokenizer(sig2, "L");

    int len1 = tokenizer1.countTokens();
    int len2 = tokenizer2.countTokens();

    if ( len1 == len2 )
    {
      try
      {
        // nextToken never returns null, so the loop ends when either tokenizer runs out and throws
        // NoSuchElementException, which is caught below. In each round the L-delimited call skips
        // to the next class reference, and the ';'-delimited call returns that reference with its
        // leading L: for (Ljava/lang/String;I) the first round gives ( and then Ljava/lang/String.
        while(tokenizer1.nextToken("L") != null && tokenizer2.nextToken("L") != null)
        {
          String class1 = tokenizer1.nextToken(";");
          String class2 = tokenizer2.nextToken(";");

          // Remove the L prepended on the token
          class1 = class1.substring(1,class1.length());
          class2 = class2.substring(1,class2.length());

          // Replace each canonical class name with the runner's type name.
          sig1 = replaceCanonicalClassName(class1, sig1);
          sig2 = replaceCanonicalClassName(class2, sig2);
        }
      }
      catch (NoSuchElementException e)
      {
      }
    }

    // After any rewriting, two signatures match only when their parameter parts are equal as text.
    return sig1.equals (sig2);
  }

  /**
   * Replaces the canonical form of the class name (used in Java Signatures) with the corresponding type or class name for the runner.
   *
   * @param clazz the canonical form of the class name
   * @param sig the signature portion
   * @return the signature with replaced class name (if any)
   */
  private static String replaceCanonicalClassName(String clazz, String sig)
  {
      // Nothing is rewritten when clazz is null or when no converter service can be found.
      if (clazz != null && getIMapCanonicalNameToType() != null)
      {
        // We manually strip of the preceding []'s so that we can match the
        // type better.
        clazz = clazz.substring(clazz.lastIndexOf("[")+1, clazz.length());
        String newClass = clazz;

        // A null from the converter means there is no mapping, and sig is returned as it was.
        newClass = signatureConverter.getTypeNameForCanonicalName(clazz);
        if (newClass != null)
        {
          newClass = newClass.replace('.','/');
          // This compares references, so the text is rewritten whenever the converter returns a
          // different String object, even one with equal content.
          if (newClass != clazz)
          {
              // Only the first occurrence of clazz as a whole class name in sig is replaced. The
              // class name must occur in sig, because a start of -1 would make substring throw.
              int start = sig.indexOf("L" + clazz + ";") + 1;
              if (start == 0)
                  start = sig.indexOf(clazz);
              // For sig (Lfoo/Bar;I) and clazz foo/Bar, start is 2 and end is 9, which gives (L,
              // then newClass, then ;I).
              int end = start + clazz.length();
              String begining = sig.substring(0, start);
              String ending = sig.substring(end, sig.length());

              sig = begining + newClass + ending;
          }
        }
      }
      return sig;
  }

  /**
   * Looks the converter up through the ServiceBroker on first use and caches it. While the broker
   * has none, every call looks again.
   */
  private static IMapCanonicalNameToType getIMapCanonicalNameToType()
  {
    if (signatureConverter != null)
    {
      return signatureConverter;
    }

    signatureConverter = (IMapCanonicalNameToType)
      ServiceBroker.getServiceBroker()
        .findService(IMapCanonicalNameToType.class.getName());

    return signatureConverter;
  }

  /**
   * Unlike getField, this finds only a field declared by the runtime class itself, not an
   * inherited one, and setAccessible(true) lets private fields be read. A null parent gives null
   * with the state cleared; a failure gives null with the exception recorded.
   */
  public static Object getDeclaredField(String field, Object parent)
  {
    invokeExceptionRaised = false;
    lastException         = null;
    try
    {
      if (FtDebug.DEBUG)
      {
        debug.debug("\tgetField["+field+"] from["+parent+"]");
      }
      if (parent == null)
      {
        return null;
      }
      Field  theFieldHandle = parent.getClass().getDeclaredField(field);
      theFieldHandle.setAccessible(true);
      Object result         = theFieldHandle.get(parent);
      invokeExceptionRaised = false;
      lastException         = null;
      return result;
    }
    catch (NoSuchFieldException noField)
    {
      invokeExceptionRaised = true;
      lastException         = noField;
      debug.error("Reflection::getField IllegalAccessException ["+field+"]");
    }
    catch (IllegalAccessException illAccess)
    {
      invokeExceptionRaised = true;
      lastException         = illAccess;
      debug.error("Reflection::getField IllegalAccessException ["+field+"]");
    }
    catch (IllegalArgumentException illArg)
    {
      invokeExceptionRaised = true;
      lastException         = illArg;
      debug.error("Reflection::getField IllegalArgumentException ["+field+"]");
    }
    catch (NullPointerException nullPointer)
    {
      invokeExceptionRaised = true;
      lastException         = nullPointer;
      debug.error("Reflection::getField NullPointerException ["+field+"]");
    }
    return null;
  }
}
