/*
 * Reads and writes JavaBean-style properties of arbitrary objects through reflection. Getters are
 * recognized by name and signature (get, is or has, with get optionally taking one int index), and
 * accessorMethod finds one by property name. getProperty and getAllProperties invoke the getters
 * and pass results through convertReturnedPropertyValue so callers receive registered value
 * classes, while invokeArrayProperty expands indexed getters into arrays. setProperty finds a set
 * method from the value's type, walking up superclasses, or uses getSetMethodForNullProperty for
 * null. All members are static and share only the debug channel.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.PropertyAccessException;
import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.SpyMemoryPersist;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.property.IConvertPropertyClass;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * 
 *  Utility class for java functional test properties.<br>
 * 
 **/
public class JavaBeanProperties {
  /**
   * Trace channel: getAllProperties writes its per-method debug lines only at trace level 2 or
   * higher, and swallowed exceptions are reported here as warnings.
   */
  protected static FtDebug debug = new FtDebug("properties");
  /**
   * Upper bound on indexed getter calls; an indexed property that still yields elements at index
   * 499 is treated as unbounded and reported as null by invokeArrayProperty.
   */
  protected static final int MAX_NUM_ARRAY_PROP = 500;

  /**
   * Judged on the declared return type: true for a value class or a class with a registered
   * property converter, which decides whether getAllProperties reads the property or
   * getNonValueProperties lists it.
   */
  protected static boolean isReturnClassAcceptable(Method method) {
    String className = method.getReturnType().getName();
    if (RegisteredConverters.isValueClass(className))
      return true;
    else 
      return RegisteredConverters.isRegisteredPropertyClassName(className);
  }

  /**
   * Only no-argument methods returning primitive boolean or Boolean qualify, so indexed is/has
   * methods are rejected.
   */
  private static boolean isBooleanProperty(Method method) {
    if (method.getParameterTypes().length != 0)
      return false;
    String className = method.getReturnType().getName();
    return className.equals("boolean") || className.equals("java.lang.Boolean");
  }

  /**
   * Accepts public instance methods with a non-array return: getX with no argument or one
   * int/Integer index, or isX/hasX returning boolean with no argument. The character after the
   * prefix must be uppercase, so getter, issue and hash are rejected.
   */
  private static boolean isPropertyMethod(Method method) {
    int modifiers = method.getModifiers();
    if (Modifier.isStatic(modifiers))
      return false;
    if (!Modifier.isPublic(modifiers))
      return false;
    if (method.getReturnType().isArray())
      return false;
    String methodName = method.getName();
    // Guarantees that charAt(2) in the is branch is in range.
    if (methodName.length() < 3)
      return false;
    if (methodName.startsWith("get")) {
      if (methodName.length() < 4 || !Character.isUpperCase(methodName.charAt(3)))
        return false;
      Class[] params = method.getParameterTypes();
      int numParams = params.length;
      if (numParams > 1)
        return false;
      else if (numParams == 1) {
        String className = params[0].getName();
        if (!className.equals("int") && !className.equals("java.lang.Integer"))
          return false;
      }
    } else if (methodName.startsWith("is")) {
      if (!Character.isUpperCase(methodName.charAt(2)))
        return false;
      if (!isBooleanProperty(method))
        return false;      
    } else if (methodName.startsWith("has")) {
      if (methodName.length() < 4 || !Character.isUpperCase(methodName.charAt(3)))
        return false;
      if (!isBooleanProperty(method))
        return false;      
    } else
      return false;
    return true;
  }

  /**
   * Prefers the no-argument overload and falls back to one taking a single int, so indexed getters
   * are found by the same lookup; a security denial yields null without trying the indexed form.
   */
  protected static Method getMethod(Class cls, String methodName) {
    try {
      return cls.getMethod(methodName, FtReflection.NilCls);
    } catch (NoSuchMethodException e) {
      return getArrayMethod(cls, methodName);
    } catch (SecurityException e) {
      return null;
    }
  }

  protected static Method getArrayMethod(Class cls, String methodName) {
    try {
      return cls.getMethod(methodName, int.class);
    } catch (NoSuchMethodException | SecurityException e) {
      return null;
    }
  }

  /**
   * Capitalizes only the first letter, then tries get, is and has in that order, returning the
   * first that also passes isPropertyMethod; e.g. enabled checks getEnabled, isEnabled,
   * hasEnabled. Null means no readable property.
   */
  protected static Method accessorMethod(String propertyName, Class cls) {
    // Only look in public methods.

    StringBuffer m = new StringBuffer(propertyName);
    m.setCharAt(0, Character.toUpperCase(m.charAt(0)));
    String suffix = m.toString();

    Method result = null;
    result = getMethod(cls, new StringBuffer().append("get").append(suffix).toString());
    if (result != null && isPropertyMethod(result))
      return result;
    result = getMethod(cls, new StringBuffer().append("is").append(suffix).toString());
    if (result != null && isPropertyMethod(result))
      return result;
    result = getMethod(cls, new StringBuffer().append("has").append(suffix).toString());
    if (result != null && isPropertyMethod(result))
      return result;
    return null;
  }

  /**
   * Fills properties with property name to return class name, only for no-argument getters whose
   * return type is neither a value class nor registered, i.e. exactly the ones getAllProperties
   * skips.
   */
  static public void getNonValueProperties(Class cls, HashtableEx properties) {
    Method[] m = cls.getMethods();
    for (int idx = 0; idx < m.length; idx++) {
      Method method = m[idx];
      try {
        if (isPropertyMethod(method)) {
          int numParms = method.getParameterTypes().length;
          if (numParms > 0 || isReturnClassAcceptable(method))
            continue;
          String returnClassName = method.getReturnType().getName();
          if (numParms > 0)
            returnClassName += "[]";
          properties.put(propertyName(method.getName()), returnClassName);
        }
      } catch (Exception e) {
        debug.warning(new StringBuffer().append("getAllProperties exception calling ").append(cls.getName()).append(".").append(method.getName()).append(" = ").append(e).toString());
      }
    }
  }

  /**
   * Invokes every qualifying getter on target and stores converted values under names from
   * propertyName. Unacceptable return types, failed invocations and any exception, including a
   * failed conversion, leave that property out. A null target or table does nothing.
   */
  static public void getAllProperties(Object target, HashtableEx properties) {
    if (target == null || properties == null)
      return;
    Class cls = target.getClass();
    Object oValue;
    Method[] m = cls.getMethods();
    for (int idx = 0; idx < m.length; idx++) {
      Method method = m[idx];
      try {
        if (isPropertyMethod(method)) {
          if (!isReturnClassAcceptable(method)) {
            if (debug.getTraceLevel() >= 2)
              debug.debug(new StringBuffer().append("getAllProperties non-value return type ").append(cls.getName()).append(".").append(method.getName()).append(" = ").append(method.getReturnType().getName()).toString());
            continue;
          }
          if (method.getParameterTypes().length == 0) {
            Object originalValue = FtReflection.invokeMethod(method, target, cls, (Object[]) null);
            // FtReflection reports invocation failure through this flag rather than an exception,
            // so it must be read right after the call.
            if (FtReflection.invokeExceptionRaised) {
              if (debug.getTraceLevel() >= 2)
                debug.debug(new StringBuffer().append("getAllProperties invocation error ").append(cls.getName()).append(".").append(method.getName()).append(" = ").append(method.getReturnType().getName()).toString());
              continue;
            }
            oValue = convertReturnedPropertyValue(originalValue, method);
          } else
            oValue = invokeArrayProperty(target, method);
          // getFoo and isFoo, or getFoo with and without an index, map to the same key, so
          // whichever method is processed later wins.
          properties.put(propertyName(method.getName()), oValue);
        }
      } catch (Exception e) {
        debug.warning(new StringBuffer().append("getAllProperties exception calling ").append(cls.getName()).append(".").append(method.getName()).append(" = ").append(e).toString());
      }
    }
  }

  /**
   * Null passes through. Otherwise the runtime class is tried first as a value class, then through
   * its property converter. Failing those, the declared return type is used: a value manager
   * copies the object by persisting it out and back in under the current transaction, or else a
   * converter for the declared type is applied. If nothing matches, NonValuePropertyClassException
   * is thrown.
   */
  private static Object convertReturnedPropertyValue(Object originalValue, Method method) throws NonValuePropertyClassException {
    if (originalValue == null)
      return null;
    String originalClassName = originalValue.getClass().getName();
    if (RegisteredConverters.isValueClass(originalClassName))
      return originalValue;
    IConvertPropertyClass pcc = RegisteredConverters.forPropertyClass(originalClassName);
    if (pcc != null) 
      return pcc.convert(originalValue);
    
    String returnClassName = method.getReturnType().getName();
    IManageValueClass mgr = RegisteredConverters.managerForClass(returnClassName);
    if (mgr != null) {
      SpyMemoryPersist persist = new SpyMemoryPersist(Transaction.getCurrentTransactionId());
      byte[] obj = persist.persistOut(originalValue, mgr);
      return persist.persistIn(obj);
    } else {
      pcc = RegisteredConverters.forPropertyClass(returnClassName);
      if (pcc != null)
        return pcc.convert(originalValue);
    }
    throw new NonValuePropertyClassException(
            new StringBuffer().append(method.getName()).append(" declared ").append(returnClassName).append(" returned ").append(originalValue.getClass()).toString());
  }

  /**
   * Reads one property found by accessorMethod; a value that cannot be converted is returned raw
   * instead of failing. RationalTestException instances are rethrown unchanged and any other
   * exception is wrapped in PropertyAccessException.
   */
  static public Object getProperty(Object target, String property) {
    try {
      Class cls = target.getClass();
      Method method = accessorMethod(property, cls);
      if (method == null)
        throw new PropertyNotFoundException(Message.fmt("java.properties.get.not_found", property, cls.getName()));
      if (method.getParameterTypes().length == 0) {
        Object originalValue = FtReflection.invokeMethodExt(method, target, cls, (Object[]) null);
        try {
          return convertReturnedPropertyValue(originalValue, method);
        } catch (NonValuePropertyClassException e) {
          return originalValue;
        }
      } else
        return invokeArrayProperty(target, method);
    } catch (Exception e) {
      if (e instanceof RationalTestException)
        throw (RationalTestException) e;
      else
        throw new PropertyAccessException(e.toString());
    }
  }

  /**
   * Calls the indexed getter with 0, 1, 2 and so on until it throws or returns null, converting
   * each element; e.g. elements at 0 to 2 and null at 3 give a three-element array. Null is
   * returned when index 0 already stops or when all 500 indexes succeed. A conversion failure
   * propagates to the caller.
   */
  private static Object invokeArrayProperty(Object target, Method method) throws NonValuePropertyClassException {
    Vector vec = new Vector();
    Object[] args = new Object[1];
    args[0] = null;
    Class[] paramTypes = new Class[1];
    paramTypes[0] = int.class;
    int i = 0;
    for (i = 0; i < MAX_NUM_ARRAY_PROP; i++) {
      args[0] = new Integer(i);
      Object element = null;
      try {
        element = FtReflection.invokeMethod2Ext(method, target, target.getClass(), args);
      } catch (Throwable t) {
        break;
      }
      if (element == null)
        break;
      vec.addElement(convertReturnedPropertyValue(element, method));
    }
    if (i == MAX_NUM_ARRAY_PROP || i <= 0)
      return null;
    else {
      Object[] result = new Object[i];
      for (int idx = 0; idx < i; idx++)
        result[idx] = vec.elementAt(idx);
      return result;
    }
  }

  /**
   * Matches set plus the property name ignoring case, with exactly one parameter.
   * Primitive-parameter setters are skipped because null cannot be passed to them. Two
   * reference-typed candidates are ambiguous and throw BadArgumentException, and if only primitive
   * ones exist PropertyAccessException is thrown. Null means no setter at all.
   */
  static public Method getSetMethodForNullProperty(Class cls, String property) {
    Method[] m = null;
    Method result = null;
    boolean foundPrimitive = false;
    try {
      m = cls.getMethods();
    } catch (Throwable t) {
      return null;
    }
    String methodName = new StringBuffer().append("set").append(property).toString();
    for (int idx = 0; idx < m.length; idx++) {
      if (methodName.equalsIgnoreCase(m[idx].getName())) {
        Class[] params = m[idx].getParameterTypes();
        if (params.length == 1) {
          if (params[0].isPrimitive())
            foundPrimitive = true;
          else if (result == null)
            result = m[idx];
          else
            throw new BadArgumentException(Message.fmt("javabeanproperties.setpropertynull", property));
        }
      }
    }
    if (result == null && foundPrimitive)
      throw new PropertyAccessException(Message.fmt("java.properties.setnull.foundprimitive", property, cls.getName()));
    return result;
  }

  /**
   * For a non-null value the setter is searched from the value's type, wrappers mapped to
   * primitives, then each superclass in turn; e.g. a String tries set(String) and then
   * set(Object). Interfaces are never tried. Null values go through getSetMethodForNullProperty.
   */
  static public void setProperty(Object target, String propName, Object value) {
    Class[] paramTypes = null;
    Method method = null;
    Object[] args = new Object[1];
    args[0] = value;
    Class cls = target.getClass();
    String methodName = null;
    if (value != null) {
      Class type = getObjectType(value);
      paramTypes = new Class[1];
      paramTypes[0] = type;
      do {
        if ((methodName = modifierName(propName, cls, paramTypes)) == null) {
          type = type.getSuperclass();
          paramTypes[0] = type;
        } else
          break;
      } while (type != null);
    } else {
      method = getSetMethodForNullProperty(cls, propName);
      if (method != null) {
        paramTypes = method.getParameterTypes();
        methodName = method.getName();
      }
    }
    if (methodName != null) {
      FtReflection.invokeMethodExt(methodName, target, cls, args, paramTypes);
      return;
    }
    // Called only for its exception: if no getter exists either, it throws
    // PropertyNotFoundException, so a wholly unknown property is reported as not found rather than
    // as not settable.
    getProperty(target, propName);
    throw new PropertyAccessException(Message.fmt("java.properties.set.not_found", propName, cls.getName()));
  }

  /**
   * True only if cls has a public no-argument method of that name; lookup failure and security
   * denial both give false.
   */
  protected static boolean hasMethod(Class cls, String methodName) {
    try {
      Method method = cls.getMethod(methodName, FtReflection.NilCls);
      if (method != null)
        return true;
    } catch (NoSuchMethodException | SecurityException nsme) {
    }
    return false;
  }

  /**
   * Tries the capitalized form first, then the name exactly as given, so setFoo is preferred for
   * foo but setfoo is still found; returns the method name, not the Method.
   */
  protected static String modifierName(String propName, Class cls, Class[] paramTypes) {
    String methodName = new StringBuffer().append(Character.toUpperCase(propName.charAt(0))).append(propName.substring(1)).toString();
    if (FtReflection.hasMethod(new StringBuffer().append("set").append(methodName).toString(), cls, paramTypes))
      return new StringBuffer().append("set").append(methodName).toString();
    if (FtReflection.hasMethod(new StringBuffer().append("set").append(propName).toString(), cls, paramTypes))
      return new StringBuffer().append("set").append(propName).toString();
    return null;
  }

  /**
   * Maps wrapper instances to primitive classes so setters declared with primitive parameters
   * match; e.g. an Integer searches set(int). A primitive class has no superclass, so the walk in
   * setProperty then stops without trying set(Integer).
   */
  protected static Class getObjectType(Object value) {
    Class type = value.getClass();
    String name = type.getName();
    if (name.equals("java.lang.Integer"))
      return int.class;
    if (name.equals("java.lang.Long"))
      return long.class;
    if (name.equals("java.lang.Boolean"))
      return boolean.class;
    if (name.equals("java.lang.Character"))
      return char.class;
    if (name.equals("java.lang.Byte"))
      return byte.class;
    if (name.equals("java.lang.Short"))
      return short.class;
    if (name.equals("java.lang.Float"))
      return float.class;
    if (name.equals("java.lang.Double"))
      return double.class;
    return type;
  }

  /**
   * Strips the prefix and lowercases the next character: getFooBar gives fooBar and isEnabled
   * gives enabled. Only a leading i selects the two-letter offset; every other name is cut after
   * three letters, which fits get and has.
   */
  protected static String propertyName(String methodName) {
    int indexOffset = 3;
    if (methodName.charAt(0) == 'i')
      indexOffset = 2;
    return new StringBuffer().append(Character.toLowerCase(methodName.charAt(indexOffset))).append(methodName.substring(indexOffset + 1)).toString();
  }

  /**
   * Signals that a returned object matches no value class, converter or manager; getProperty
   * catches it to hand back the raw object.
   */
  private static class NonValuePropertyClassException extends RuntimeException {
    NonValuePropertyClassException(String message) {
      super(message);
    }

    NonValuePropertyClassException() { }
  }

}
