/*
 * Discovers, reads and writes JavaBean-style properties of an arbitrary object through reflection.
 * Getters are public, non-static, non-array-returning methods named get/is/has plus an uppercase
 * letter; a get method may instead take a single int index. getAllProperties and getProperty
 * invoke getters and pass results through convertReturnedPropertyValue, which prefers the runtime
 * class and falls back to the declared return type. Indexed getters are read by calling them with
 * 0, 1, 2… until they fail or return null. setProperty finds a setter by walking the value's class
 * chain, and AccessorAmbiguity forces particular accessor prefixes for some packages.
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

public class JavaBeanProperties
{

    public JavaBeanProperties()
    {
    }

    /**
     * A return type qualifies if it is a value class, has a registered value converter, or is a
     * registered property class; getAllProperties reads only these, and getNonValueProperties
     * reports only the rest.
     */
    protected static boolean isReturnClassAcceptable(Method item)
    {
        if (RegisteredConverters.isValueClass(item.getReturnType()))
        {
            return true;
        }
        if (RegisteredConverters.hasRegisteredValueConverter(item.getReturnType()))
        {
            return true;
        } else
        {
            return RegisteredConverters.isRegisteredPropertyClassName(item.getReturnType());
        }
    }

    /**
     * True only for a no-argument method returning primitive boolean or java.lang.Boolean; is/has
     * accessors must pass this.
     */
    private static boolean isBooleanProperty(Method item)
    {
        Class paramClasses[] = item.getParameterTypes();
        int nparams = paramClasses.length;
        if (nparams != 0)
        {
            return false;
        } else
        {
            String returnClsName = item.getReturnType().getName();
            return returnClsName.equals("boolean") || 
                    returnClsName.equals("java.lang.Boolean");
        }
    }

    /**
     * Prefix rules: getX takes no argument or a single int/Integer index; isX and hasX must be
     * boolean with no arguments. A bare "get" or "has" fails the length check, and anything else,
     * e.g. "size", is rejected.
     */
    private static boolean isPropertyMethod(Method method)
    {
        int modifiers = method.getModifiers();
        if (Modifier.isStatic(modifiers))
        {
            return false;
        }
        if (!Modifier.isPublic(modifiers))
        {
            return false;
        }
        if (method.getReturnType().isArray())
        {
            return false;
        }
        String methodName = method.getName();
        // Names shorter than 3 are rejected up front, which also guarantees charAt(2) exists for
        // the "is" branch below.
        if (methodName.length() < 3)
        {
            return false;
        }
        if (methodName.startsWith("get"))
        {
            if (methodName.length() < 4 || !Character.isUpperCase(methodName.charAt(3)))
            {
                return false;
            }
            Class paramClasses[] = method.getParameterTypes();
            int nparams = paramClasses.length;
            if (nparams > 1)
            {
                return false;
            }
            if (nparams == 1 )
            {
                String paramClsName = paramClasses[0].getName();
                if (!paramClsName.equals("int") && 
                    !paramClsName.equals("java.lang.Integer"))
                {
                    return false;
                }
            }
        } else
        if (methodName.startsWith("is"))
        {
            if (!Character.isUpperCase(methodName.charAt(2)))
            {
                return false;
            }
            if (!isBooleanProperty(method))
            {
                return false;
            }
        } else
        if (methodName.startsWith("has"))
        {
            if (methodName.length() < 4 || !Character.isUpperCase(methodName.charAt(3)))
            {
                return false;
            }
            if (!isBooleanProperty(method))
            {
                return false;
            }
        } else
        {
            return false;
        }
        return true;
    }

    /**
     * Prefers the no-argument overload, so when both getItem() and getItem(int) exist, the plain
     * getter wins.
     */
    protected static Method getMethod(Class cls, String name)
    {
        Method result = getNonArrayMethod(cls, name);
        if (result == null)
        {
            result = getArrayMethod(cls, name);
        }
        return result;
    }

    /**
     * Matches only a primitive int parameter, not Integer.
     */
    protected static Method getArrayMethod(Class cls, String name)
    {
        Method mres = null;
        try
        {
            mres = cls.getMethod(name, new Class[] {
                Integer.TYPE
            });
        }
        catch (NoSuchMethodException no)
        {
            mres = null;
        }
        catch (SecurityException se)
        {
            mres = null;
        }
        return mres;
    }

    protected static Method getNonArrayMethod(Class cls, String name)
    {
        Method mres = null;
        try
        {
            mres = cls.getMethod(name, FtReflection.NilCls);
        }
        catch (NoSuchMethodException no)
        {
            mres = null;
        }
        catch (SecurityException se)
        {
            mres = null;
        }
        return mres;
    }

    /**
     * Tries accessor prefixes in order, returning the first method that also passes
     * isPropertyMethod. Example: "visible" on an org.eclipse.swt.widgets class tries isVisible
     * first, then getVisible and hasVisible. An empty property name fails at charAt(0).
     */
    protected static Method accessorMethod( String propertyName, Class cls)
    {
        StringBuffer buf = new StringBuffer(propertyName);
        buf.setCharAt(0, Character.toUpperCase(buf.charAt(0)));
        String uName = buf.toString();
        String[] accessorTypeList = {"get", "is", "has"};
        String correctAccessorType = AccessorAmbiguity.getCorrectMethod(cls.getName(), propertyName);
        Method m = null;
        if (correctAccessorType != null) {
            /* Use the special-cased method */
            m = getMethod(cls, correctAccessorType + uName);
            if (m != null && isPropertyMethod(m))
                return m;
        }
        // The forced prefix is skipped here because it was already tried above.
        for (int i = 0; i < accessorTypeList.length; i++) {
            if (!accessorTypeList[i].equals(correctAccessorType)) {
                m = getMethod(cls, accessorTypeList[i] + uName);
                if (m != null && isPropertyMethod(m))
                    return m;
            }
        }
        return null;
    }

    /**
     * Records, for each filtered getter whose return type is NOT acceptable, the property name
     * mapped to the return type's name. Example: getShell(int) returning a.b.Shell gives "shell" →
     * "a.b.Shell[]". Nothing is invoked, and failures are logged per method so the scan continues.
     */
    public static void getNonValueProperties(Class cls, HashtableEx properties, IPropertyFilter filter)
    {
        Method methods[] = cls.getMethods();
        for (int nIndex = 0; nIndex < methods.length; nIndex++)
        {
            Method method = methods[nIndex];
            if (!filter.allowProperty(method.getName()))
            {
                continue;
            }
            try {
              // The do/while(false) block lets each rejection break straight to the next method.
              do
              {
                if (!isPropertyMethod(method))
                {
                    break;
                }
                int nParams = method.getParameterTypes().length;
                // Acceptable return types are left to getAllProperties, so the two scans split the
                // getters between them.
                if (isReturnClassAcceptable(method))
                {
                    break;
                }
                String propertyDescription = method.getReturnType().getName();
                if (nParams > 0)
                {
                    propertyDescription  = (new StringBuffer()).append(propertyDescription).append("[]").toString();
                }
                properties.put(propertyName(method.getName()), propertyDescription);
              }
              while (false);
            }
            catch (Exception exc)
            {
              debug.warning((new StringBuffer()).append("getAllProperties exception calling ").append(cls.getName()).append(".").append(method.getName()).append(" = ").append(exc).toString());
            }
        }

    }

    /** Collects the properties of the test object whose return types are
     *  value classes or have a registered converter, converted to their
     *  value form.
     */
    public static void getAllProperties(Object testObject, HashtableEx properties, IPropertyFilter filter) {
        // Null object or null table returns silently, leaving the table untouched.
        if (testObject == null || properties == null) {
            return;
        }
        Class cls = testObject.getClass();
        Method[] methods = cls.getMethods();
        if (methods == null) {
          return;
        }
        for (int nIndex = 0; nIndex < methods.length; nIndex++) {
          Method method = methods[nIndex];
          if (!filter.allowProperty(method.getName())) {
            continue;
          }
          try {
          do {
            if (!isPropertyMethod(method)) {
              /* Only traced at higher trace levels. */
              if (debug.getTraceLevel()>= 2) {
                debug.debug((new StringBuffer()).append("getAllProperties non-value return type ").append(cls.getName()).append(".").append(method.getName()).append(" = ").append(method.getReturnType().getName()).toString());
              }
              break;
            }
            /* Check for a class-specific accessor.   */
            if (!AccessorAmbiguity.isCorrectMethod(cls.getName(), JavaBeanProperties.propertyName(method.getName()), method.getName())) {
              break;
            }
            if (!isReturnClassAcceptable(method)) {
              break;
            }
            Object result = null;
            if (method.getParameterTypes().length == 0) {
              result = FtReflection.invokeMethod(method,testObject,cls,null);
              // The raised-exception flag is read right after the call; a failed getter is skipped
              // rather than stored.
              if (FtReflection.invokeExceptionRaised) {
                /* Only traced at higher trace levels. */
                if (debug.getTraceLevel()>= 2) {
                  debug.debug((new StringBuffer()).append("getAllProperties invocation error ").append(cls.getName()).append(".").append(method.getName()).append(" = ").append(method.getReturnType().getName()).toString());
                }
                break;
              }
              result = convertReturnedPropertyValue(result, method);
            }
            else if (getNonArrayMethod(cls, method.getName()) != null) {
              break;
            }
            else {
              result = invokeArrayProperty(testObject, method);
            }
            // Conversion failures throw NonValuePropertyClassException, a RuntimeException, so
            // they land in the catch below and only that property is dropped.
            properties.put(propertyName(method.getName()), result);
          } while (false);                          
          } catch (Exception exc) {
              debug.warning((new StringBuffer()).append("getAllProperties exception calling ").append(cls.getName()).append(".").append(method.getName()).append(" = ").append(exc).toString());
          }
        }
    }

    /**
     * Used when we could not figure out a way to convert the value or transform it.
     */
    private static class NonValuePropertyClassException extends RuntimeException {
        /**
         * Thrown by convertReturnedPropertyValue when no conversion applies; getProperty catches
         * it and falls back to the raw value.
         */
        NonValuePropertyClassException(String msg) {
            super(msg);
        }
        NonValuePropertyClassException() {
            super();
        }
    }
    
    /**
     * Check each candidate object and see if it is a value class known to the runtime.
     * If it is then return the original value. If not then convert the object into
     * a value class form.
     * @param value
     * @param method
     * @return the converted value
     * @throws NonValuePropertyClassException
     */
    private static Object convertReturnedPropertyValue(Object value, Method method)
    throws NonValuePropertyClassException
    {

        // Order: runtime class as a value class; a registered value converter; a property
        // converter for the runtime class; then the declared return type, first through a value
        // manager and then through a property converter. A getter declared to return an interface
        // can thus still be converted via its concrete class.
        if(value == null) return null;
        String objectClassName = value.getClass().getName();
        if (RegisteredConverters.isValueClass(value.getClass())) {
            if (FtDebug.DEBUG) {
                debug.verbose("++++convertReturnedPropertyValue class IS ValueClass= "+objectClassName);
            }
            // ok, this is a value class
            return value;
        }
        if (RegisteredConverters.hasRegisteredValueConverter(value.getClass())) {
            return RegisteredConverters.convertToValueClassObject(value);
        }
        IConvertPropertyClass propertyConverter = RegisteredConverters.forPropertyClass(value.getClass());
        if (propertyConverter != null) {
            if (FtDebug.DEBUG) {
                debug.verbose("++++convertReturnedPropertyValue class Has a propertyConverter= "+objectClassName);
            }
            return propertyConverter.convert(value);
        }
        if (FtDebug.DEBUG) {
            debug.verbose("++++convertReturnedPropertyValue class is NOT valueclass and Has NO propertyConverter= "+objectClassName);
        }
        // maybe the return type on the accessor is a value class
        String methodReturnClass = method.getReturnType().getName();
        IManageValueClass valueManager = RegisteredConverters.managerForClass(method.getReturnType());
        if (valueManager != null) {
            // The value is persisted out with the manager and read back in under the current
            // transaction id, yielding its value-class form.
            SpyMemoryPersist persist = new SpyMemoryPersist(Transaction.getCurrentTransactionId());
            return persist.persistIn(persist.persistOut(value, valueManager));
        }
        propertyConverter = RegisteredConverters.forPropertyClass(method.getReturnType());
        if (propertyConverter != null) {
            if (FtDebug.DEBUG) {
                debug.verbose("++++convertReturnedPropertyValue class has 2nd chance converter= "+propertyConverter.getClass().getName());
            }
            return propertyConverter.convert(value);
        }
        // give up!
        throw new NonValuePropertyClassException(method.getName()+" declared "+methodReturnClass+" returned "+value.getClass());
    }

    /* Special cases where a property of classes in a given package must be
     * read through a particular accessor prefix.
     */
    private static class AccessorAmbiguity {
        /**
         * Column indexes into each tuple: package prefix, property name, required accessor prefix.
         */
        private static int CLASS_NAME = 0;        /* Special-case class   */
        private static int PROPERTY_NAME = 1;        /* Special-case propName*/
        private static int ACCESSOR_NAME = 2;        /* Correct accessor     */           
        private static String[][] specialCaseTuples = new String[][] {
                /* ******** SWT ******** */
                {"org.eclipse.swt.widgets", "visible", "is"},
                /* ******** DRAW2d ******** */
                {"org.eclipse.draw2d", "visible", "is"},
                
                };
        /**
         * Returns false only when the class-name prefix and property both match and the method
         * name lacks the required prefix; any property without a special case is always accepted.
         * Matching is plain string prefix, so subpackages match too.
         */
        static boolean isCorrectMethod(String className, String propertyName, String accessorType) {
            for (int eachSpecialCase =0;eachSpecialCase<specialCaseTuples.length;eachSpecialCase++) {
                if(className.startsWith(specialCaseTuples[eachSpecialCase][CLASS_NAME]) &&
                        propertyName.equals(specialCaseTuples[eachSpecialCase][PROPERTY_NAME]) &&
                        !accessorType.startsWith(specialCaseTuples[eachSpecialCase][ACCESSOR_NAME])) {
                    return false;
                }
            }
            return true;
        }
        /**
         * Returns the accessor prefix of the first matching tuple, or null when no special case
         * applies.
         */
        static String getCorrectMethod(String className, String propertyName) {
            for (int eachSpecialCase =0;eachSpecialCase<specialCaseTuples.length;eachSpecialCase++) {
                if(className.startsWith(specialCaseTuples[eachSpecialCase][CLASS_NAME]) &&
                        propertyName.equals(specialCaseTuples[eachSpecialCase][PROPERTY_NAME])) {
                    return specialCaseTuples[eachSpecialCase][ACCESSOR_NAME];
                }
            }
            return null;
        }
    }
    
    
    /**
     * Single-property read: indexed getters return an Object[] or null, plain getters return the
     * converted value, or the raw value if no conversion applies. Other failures, including a null
     * testObject, become PropertyAccessException unless they are already RationalTestException.
     */
    public static Object getProperty(Object testObject, String property) {
        Object result = null;
        Method method = null;
        try {
            Class cls = testObject.getClass();
            if (FtDebug.DEBUG && debug.getTraceLevel() > 3) {
                debug.verbose((new StringBuffer()).append("Bean.getProp ").append(cls.getName()).append(".").append(property).toString());
            }
            method = accessorMethod(property, cls);
            if (method == null) {
                throw new PropertyNotFoundException(Message.fmt("java.properties.get.not_found", property, cls.getName()));
            }
            // Arguments present means accessorMethod returned the int-indexed getter.
            if (method.getParameterTypes().length != 0) {
                result = invokeArrayProperty(testObject, method);
                return result;
            }
            result = FtReflection.invokeMethodExt(method, testObject, cls, null);
            try {
                // this may throw an exception or it may return a value or null
                return convertReturnedPropertyValue(result, method);
            } catch (NonValuePropertyClassException e) {
            }
            return result;
        } catch (Exception e) {
            if (FtDebug.DEBUG) {
                debug.stackTrace(new StringBuffer().append("JavaBeanProperties.getProperty caught: ").append(e).toString(), e, 2);
            }
            if (e instanceof RationalTestException) {
                throw (RationalTestException) e;
            }
            throw new PropertyAccessException(e.toString());
        }
    }    

    /**
     * Calls the getter with indexes 0, 1, 2… and stops at the first throwable or null. Example:
     * values at 0–2 and a throw at 3 give a 3-element array. Nothing collected, or all 500 indexes
     * answering, returns null. Conversion errors are not caught here.
     */
    private static Object invokeArrayProperty(Object testObject, Method method)
            throws NonValuePropertyClassException {
        debug.debug("invokeArrayProperty: ");

        Vector values = new Vector();
        Object args[] = new Object[1];
        int nProps = 0;
        for (nProps = 0; nProps < MAX_NUM_ARRAY_PROP; nProps++) {
            args[0] = new Integer(nProps);
            Object val = null;
            try {
                val = FtReflection.invokeMethod2Ext(method, testObject, testObject.getClass(), args);
            } catch (Throwable e) {
                break;
            }
            if (val == null)
                break;
            val = convertReturnedPropertyValue(val, method);
            values.addElement(val);
        }

        if (nProps == MAX_NUM_ARRAY_PROP || nProps <= 0)
            return null;

        Object valArray[] = new Object[nProps];
        for (int i = 0; i < nProps; i++)
            valArray[i] = values.elementAt(i);
        debug.debug("invokeArrayProperty: ready to return");
        return valArray;

    }

    // Finds the single non-primitive one-argument setter usable for a null value
    public static Method getSetMethodForNullProperty(Class testObjectClass, String propertyName) {
        Method methods[] = (Method[]) null;

        // Any failure listing methods yields null, which setProperty treats as no setter.
        try {
            methods = testObjectClass.getMethods();
        } catch (Throwable t) {
            return null;
        }

        String theMethodName, methodname = "set" + propertyName;
        Method theMethod = null;

        boolean foundPrimitiveProperty = false;

        for (int i = 0; i < methods.length; i++) {
            theMethodName = methods[i].getName();
            if (methodname.equalsIgnoreCase(theMethodName)) {
                Class paramClasses[] = methods[i].getParameterTypes();
                if (paramClasses.length == 1) {
                    if (paramClasses[0].isPrimitive()) {
                        foundPrimitiveProperty = true;
                    } else {
                        if (theMethod != null)
                            throw new BadArgumentException(Message.fmt("javabeanproperties.setpropertynull", propertyName));
                        theMethod = methods[i];
                    }
                }
            }
        }
        if (theMethod == null) {
            if (foundPrimitiveProperty) {
                throw new PropertyAccessException(Message.fmt("java.properties.setnull.foundprimitive",
                        propertyName,
                        testObjectClass.getName()));
            }
        }
        return theMethod;
    }

    /**
     * Sets a property by invoking its setter on the test object.
     */
    public static void setProperty(Object testObject, String propertyName, Object value) {
    if(FtDebug.DEBUG) debug.verbose("	SetProperty");
    String methodName = null;
    Class argClss = null;
    Class[] clss = (Class[]) null;
    Class testObjClass = testObject.getClass();
    Object[] args = { value };

    if (value != null) {
        // modifierName() will test for 'set<propertyName>'
        // and will return the name if it exists in the
        // testOject's class.
        // Else modifierName() will return null.
        //
        argClss = getObjectType(value);
        clss = new Class[] { argClss };
        while(argClss != null){
            methodName = modifierName(propertyName, testObjClass, clss);
            if(methodName != null)break;
            // Example: an ArrayList value tries ArrayList, AbstractList, AbstractCollection, then
            // Object before giving up.
            argClss = argClss.getSuperclass();
            clss[0] = argClss;
        }
    } else
    {
        Method method = getSetMethodForNullProperty(testObjClass, propertyName);
        if (method != null) {
            clss = method.getParameterTypes();
            methodName = method.getName(); //should be the set method
        }
    }

    if (FtDebug.DEBUG && debug.getTraceLevel() >= 3) {
        debug.verbose("	property["
            + propertyName
            + "] method["
            + methodName
            + "]");
        debug.verbose("	value["
            + (value == null ? null : value.getClass())
            + "]["
            + value
            + "]");
        debug.verbose("	Object[" + testObject + "]");
    }

    if (methodName != null) {
        FtReflection.invokeMethodExt(methodName, testObject, testObjClass, args, clss);
    } else {
        // Reading first means an unknown property reports the getter lookup's not-found error;
        // only a readable property reaches the "setter not found" message.
        getProperty(testObject, propertyName);
        throw new PropertyAccessException(Message.fmt("java.properties.set.not_found", propertyName, testObjClass.getName()));
    }
}

    /**
     * True when a public no-argument method with this name exists.
     */
    protected static boolean hasMethod(Class cls, String name)
    {
        boolean bHas = false;
        try
        {
            if (cls.getMethod(name, FtReflection.NilCls) != null)
            {
                bHas = true;
            }
        }
        catch (NoSuchMethodException no)
        {
            bHas = false;
        }
        catch (SecurityException se)
        {
            bHas = false;
        }
        return bHas;
    }

    protected static String modifierName(String name, Class objClass, Class[] clss)
    {
        // Tries "set" plus the capitalised name, then "set" plus the name as given. Example:
        // "xPos" tries setXPos, then setxPos. An empty name fails at charAt(0).
        String uName = (new StringBuffer()).append(Character.toUpperCase(name.charAt(0))).append(name.substring(1)).toString();
        if (FtReflection.hasMethod((new StringBuffer()).append("set").append(uName).toString(), objClass, clss))
        {
            return (new StringBuffer()).append("set").append(uName).toString();
        } else
        if (FtReflection.hasMethod((new StringBuffer()).append("set").append(name).toString(), objClass, clss))
        {
            return (new StringBuffer()).append("set").append(name).toString();
        } else
        {
            return null;
        }
    }

    /**
     * Categorize object as the proper "base type" for reflection lookup.
     */
    protected static Class getObjectType(Object value) {
        // Maps the eight primitive wrappers to their primitive classes and leaves every other
        // class unchanged.
        Class result = value.getClass();
        String name = result.getName();
        if (name.equals("java.lang.Integer"))
            return Integer.TYPE;
        if (name.equals("java.lang.Long"))
            return Long.TYPE;
        if (name.equals("java.lang.Boolean"))
            return Boolean.TYPE;
        if (name.equals("java.lang.Character"))
            return Character.TYPE;
        if (name.equals("java.lang.Byte"))
            return Byte.TYPE;
        if (name.equals("java.lang.Short"))
            return Short.TYPE;
        if (name.equals("java.lang.Float"))
            return Float.TYPE;
        if (name.equals("java.lang.Double"))
            return Double.TYPE;
        return result;
    }    

    /**
     * Assumes a prefix already checked by isPropertyMethod: a leading 'i' means "is", otherwise a
     * 3-letter get/has. Example: isVisible → visible, getItemCount → itemCount, hasFocus → focus.
     */
    protected static String propertyName(String methodName)
    {
        int nIndex = 3;
        if (methodName.charAt(0) == 'i')
        {
            nIndex = 2;
        }
        return (new StringBuffer()).append(Character.toLowerCase(methodName.charAt(nIndex))).append(methodName.substring(nIndex + 1)).toString();
    }

    
	protected static FtDebug debug = new FtDebug("properties");
    /**
     * Upper bound on indexes probed by invokeArrayProperty; reaching it discards the result.
     */
    protected static final int MAX_NUM_ARRAY_PROP = 500;
}
