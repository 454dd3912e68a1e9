/*
 * Provides static reflection wrappers that load classes, build objects and arrays, find and call
 * constructors and methods by name, and inspect types and interfaces without throwing checked
 * exceptions. Failures are caught: the method sets invokeExceptionRaised, stores the cause in
 * lastException and returns null, false or zero, and several methods clear both fields first so
 * that a success leaves them reset. The fields are static and overwritten by the next tracked call
 * on any thread, so callers must read them right after the call. The name-based overloads pass
 * from a class name to loadClass, or from an object to its runtime class, and then to getMethod or
 * getConstructor; method calls end in invokeMethod2, which retries inaccessible methods through
 * interface and superclass declarations.
 */
package com.bravoria.test.ft.bootstrap;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BootstrapReflection {

    /**
     * Holds the cause of the latest tracked failure; for an InvocationTargetException it is the
     * exception thrown inside the invoked code itself.
     */
    private static Throwable lastException = null;
    /**
     * True when the latest tracked call failed; volatile so that readers on other threads see the
     * latest write.
     */
    public volatile static boolean invokeExceptionRaised = false;

    /**
     * Empty argument and parameter-type arrays that the shorter overloads use to reach
     * zero-parameter methods and constructors.
     */
    public final static Object[] NilArgs = new Object[]{};
    public final static Class[] NilCls = new Class[]{};

    public static Throwable getLastException()
    {
        return lastException;
    }

    /**
     * Returns null when no public constructor matches params; the lookup failure is then in
     * lastException.
     */
    public static Object invokeConstructor(Class cls, Object[] args, Class[] params)
    {
        Constructor ctor = getConstructor(cls, params);
        if(ctor == null)
            return null;

        return invokeConstructor(ctor, args);
    }

    /**
     * Constructor.newInstance never yields null, so a null result here always means failure.
     */
    public static Object invokeConstructor(Constructor ctor, Object[] args)
    {
        invokeExceptionRaised = false;
        lastException = null;

        try
        {
            // args must match the constructor's parameters in count and type; a mismatch raises
            // IllegalArgumentException, which the generic handler records.
            Object object = ctor.newInstance(args);
            invokeExceptionRaised = false;
            lastException = null;
            return object;
        }
        catch(InvocationTargetException e)
        {
            invokeExceptionRaised = true;
            lastException = e.getTargetException();
        }
        catch(IllegalAccessException e)
        {
            invokeExceptionRaised = true;
            lastException = e;
        }
        catch(Exception e)
        {
            invokeExceptionRaised = true;
            lastException = e;
        }
        return null;
    }

    /**
     * Only public constructors are found, because Class.getConstructor is used. A null cls returns
     * null with both fields cleared, so no error is recorded.
     */
    public static Constructor getConstructor(Class cls, Class params[])
    {
        invokeExceptionRaised = false;
        lastException = null;
        try
        {
            if(cls == null)
                return null;
            Constructor constructor = cls.getConstructor(params);
            invokeExceptionRaised = false;
            lastException = null;
            return constructor;
        }
        catch(NoSuchMethodException e)
        {
            invokeExceptionRaised = true;
            lastException = e;
        }
        catch(Exception e)
        {
            invokeExceptionRaised = true;
            lastException = e;
        }
        return null;
    }

    public static Object invokeConstructor(String className, Object args[], Class params[])
    {
        Class cls = loadClass(className);
        return invokeConstructor(cls, args, params);
    }

    public static Object invokeConstructor(String className)
    {
        return invokeConstructor(className, NilArgs, NilCls);
    }

    /**
     * The Object[] type name is allocated directly without loading a class. Any other name must be
     * an array class name such as "[Ljava.lang.String;", whose component type sets the element
     * type; a negative count throws NegativeArraySizeException from Array.newInstance, which is
     * not caught.
     */
    public static Object[] invokeArrayConstructor(String className, int count)
    {
        if(className.equals("[Ljava.lang.Object;")){
            return (new Object[(count)]);
        }
        Class cls = loadClass(className);
        if(cls == null)
            return null;
        else
            return invokeArrayConstructor(cls, count);
    }

    /**
     * cls must be an array class with a reference component type. For a non-array class
     * getComponentType is null and Array.newInstance throws NullPointerException; for int[] the
     * created int array cannot be cast to Object[].
     */
    public static Object[] invokeArrayConstructor(Class cls, int count)
    {
        return (Object[])Array.newInstance(cls.getComponentType(), count);
    }

    /**
     * Class.forName uses this class's loader and initializes the class; names are in binary form,
     * for example "java.lang.String".
     */
    public static Class loadClass(String className)
    {
        invokeExceptionRaised = false;
        lastException = null;

        try
        {
            Class cls = Class.forName(className);
            invokeExceptionRaised = false;
            lastException = null;
            return cls;
        }
        catch(ClassNotFoundException e)
        {
            invokeExceptionRaised = true;
            lastException = e;
            StringWriter buf = new StringWriter();
            PrintWriter out = new PrintWriter(buf);
            e.printStackTrace(out);
        }
        catch(Throwable e)
        {
            invokeExceptionRaised = true;
            lastException = e;
        }
        return null;
    }

    /**
     * getMethod sees public methods only, including inherited ones. A null cls returns false with
     * the fields cleared.
     */
    public static boolean hasMethod(String methodName, Class cls, Class params[])
    {
        invokeExceptionRaised = false;
        lastException = null;
        try
        {
            if(cls == null)
                return false;
            java.lang.reflect.Method method = cls.getMethod(methodName, params);
            invokeExceptionRaised = false;
            return method != null;
        }
        catch(NoSuchMethodException e)
        {
            invokeExceptionRaised = true;
            lastException = e;
        }
        catch(Exception e)
        {
            invokeExceptionRaised = true;
            lastException = e;
        }
        return false;
    }

    public static boolean hasMethod(String methodName, Object obj, Class params[])
    {
        if(obj == null)
            return false;
        else
            return hasMethod(methodName, obj.getClass(), params);
    }

    public static boolean hasMethod(String methodName, Object obj)
    {
        return hasMethod(methodName, obj, NilCls);
    }

    /**
     * The method must be static: invoking an instance method with a null target throws
     * NullPointerException, which the Throwable handler records.
     */
    public static Object invokeStaticMethod(String methodName, Class cls, Object args[], Class params[])
    {
        invokeExceptionRaised = false;
        lastException = null;
        try
        {
            if(cls == null)
                return null;
            Method method = cls.getMethod(methodName, params);
            Object ret = method.invoke(null, args);
            invokeExceptionRaised = false;
            lastException = null;
            return ret;
        }
        catch(InvocationTargetException e)
        {
            invokeExceptionRaised = true;
            lastException = e.getTargetException();
        }
        catch(NoSuchMethodException e)
        {
            invokeExceptionRaised = true;
            lastException = e;
        }
        catch(IllegalAccessException e)
        {
            invokeExceptionRaised = true;
            lastException = e;
        }
        catch(Throwable e)
        {
            invokeExceptionRaised = true;
            lastException = e;
        }
        return null;
    }

    public static Object invokeStaticMethod(String methodName, Class cls)
    {
        return invokeStaticMethod(methodName, cls, NilArgs, NilCls);
    }

    // When the method is not accessible, retries through the declarations
    // in the class's interfaces and then its superclasses.
    static Object invokeMethod2(Method method, Object obj, Class cls, Object args[])
            throws InvocationTargetException
    {
        Method m = null;
        Object ret = null;
        try
        {
            // The first attempt uses the given Method. IllegalAccessException arises, for example,
            // for a public method looked up on a non-public class.
            ret = method.invoke(obj, args);
            invokeExceptionRaised = false;
            lastException = null;
            return ret;
        }
        catch(IllegalAccessException illegalaccessexception)
        {
            // Only the interfaces that cls declares directly are searched. The first one that
            // declares the same name and parameter types and can be invoked without an access
            // error supplies the result.
            Class ifaces[] = cls.getInterfaces();
            for(int i = 0; i < ifaces.length; i++)
            {
                m = null;
                try
                {
                    // A NoSuchMethodException only means this interface lacks the method, so the
                    // loop moves to the next one.
                    m = ifaces[i].getDeclaredMethod(method.getName(), method.getParameterTypes());
                }
                catch(NoSuchMethodException nosuchmethodexception) { }
                catch(Error er)
                {
                    throw er;
                }
                catch(RuntimeException re)
                {
                    throw re;
                }
                if(m != null)
                {
                    try
                    {
                        // An InvocationTargetException from this call is not caught here; it
                        // leaves invokeMethod2 through its throws clause.
                        ret = m.invoke(obj, args);
                    }
                    catch(IllegalAccessException t1)
                    {
                        continue;
                    }
                    invokeExceptionRaised = false;
                    lastException = null;
                    return ret;
                }
            }

            // An interface has no superclass chain to walk, so the failure is reported at once.
            if(cls.isInterface())
            {
                invokeExceptionRaised = true;
                return null;
            }
            Method mc;
            // The walk starts at the superclass of cls, because the first attempt already tried
            // the method found through cls. For C extends B, it tries B and then Object, where
            // getSuperclass returns null.
            for(Class c = cls; c != null;)
            {
                c = c.getSuperclass();
                if(c == null)
                    break;
                mc = null;
                try
                {
                    mc = c.getDeclaredMethod(method.getName(), method.getParameterTypes());
                }
                catch(NoSuchMethodException noSuchMethod)
                {
                    // A missing declaration is only recorded, and the walk continues upward.
                    lastException = noSuchMethod;
                }
                if(mc != null)
                {
                    try
                    {
                        ret = mc.invoke(obj, args);
                    }
                    catch(IllegalAccessException t2)
                    {
                        // An inaccessible declaration is skipped in favour of one higher up.
                        lastException = t2;
                        continue;
                    }
                    catch(Error er)
                    {
                        throw er;
                    }
                    catch(RuntimeException re)
                    {
                        throw re;
                    }
                    invokeExceptionRaised = false;
                    lastException = null;
                    return ret;
                }
            }

            // No candidate could be invoked; lastException keeps the last lookup or access failure
            // recorded during the walk, if there was one.
            invokeExceptionRaised = true;
            return null;
        }
        catch(Error er)
        {
            throw er;
        }
        catch(RuntimeException re)
        {
            throw re;
        }
    }

    /**
     * Never throws: exceptions from the invoked code are unwrapped into lastException, and any
     * other Throwable, including Errors and RuntimeExceptions rethrown by invokeMethod2, is
     * recorded as is. The fields are not cleared first; invokeMethod2 clears them on success.
     */
    public static Object invokeMethod(Method method, Object obj, Class cls, Object args[])
    {
        try
        {
            return invokeMethod2(method, obj, cls, args);
        }
        catch(InvocationTargetException e)
        {
            invokeExceptionRaised = true;
            lastException = e.getTargetException();
        }
        catch( Throwable e2 )
        {
            invokeExceptionRaised = true;
            lastException = e2;
        }
        return null;
    }

    public static Object invokeMethod(String methodName, Object obj, Class cls, Object args[], Class params[])
    {
        try
        {
            // The lookup uses cls rather than the object's own class, and sees only public
            // methods.
            Method method = cls.getMethod(methodName, params);
            return invokeMethod(method, obj, cls, args);
        }
        catch(NoSuchMethodException e)
        {
            invokeExceptionRaised = true;
            lastException = e;
            String s = "( ";
            for(int i = 0; i < params.length; i++)
                s += params[i].getName() + " ";

            return null;
        }
    }

    /**
     * A null obj returns null without touching the fields.
     */
    public static Object invokeMethod(String methodName, Object obj, Object args[], Class params[])
    {
        if(obj == null)
            return null;
        else
            return invokeMethod(methodName, obj, obj.getClass(), args, params);
    }

    public static Object invokeMethod(String methodName, Object obj)
    {
        return invokeMethod(methodName, obj, NilArgs, NilCls);
    }


    /**
     * A null result, a failure and a non-String result all become "", so callers cannot tell these
     * from a real empty string by the return value alone.
     */
    public static String invokeStringMethod(String methodName, Object obj, Object args[], Class params[])
    {
        try
        {
            String s = (String)invokeMethod(methodName, obj, args, params);

            if(s == null)
                return "";
            else
                return s;
        }
        catch(Exception e)
        {
            return "";
        }
    }

    /**
     * A null result, a failure or a non-Boolean result gives false.
     */
    public static boolean invokeBooleanMethod(String methodName, Object obj, Object args[], Class params[])
    {
        try
        {
            Boolean result = (Boolean)invokeMethod(methodName, obj, args, params);
            if(result == null)
                return false;
            else
                return result.booleanValue();
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * A null result, a failure or a non-Integer result gives 0.
     */
    public static int invokeIntMethod(String methodName, Object obj, Object args[], Class params[])
    {
        try
        {
            Integer result = (Integer)invokeMethod(methodName, obj, args, params);
            if(result == null)
                return 0;
            else
                return result.intValue();
        }
        catch(Exception e)
        {
            return 0;
        }
    }

    /**
     * A null result, from a failure or a void method, gives 0L.
     */
    protected static long invokeLongMethod(String methodName, Object obj, Object args[], Class params[])
    {
        Long result = (Long)invokeMethod(methodName, obj, args, params);
        if(result != null)
            return result.longValue();
        else
            return 0L;
    }

    /**
     * A null result gives 0.
     */
    protected static short invokeShortMethod(String methodName, Object obj, Object args[], Class params[])
    {
        Short result = (Short)invokeMethod(methodName, obj, args, params);
        if(result != null)
            return result.shortValue();
        else
            return 0;
    }

    /**
     * These two-argument forms call a zero-parameter method through NilArgs and NilCls.
     */
    public static String invokeStringMethod(String methodName, Object obj)
    {
        return invokeStringMethod(methodName, obj, NilArgs, NilCls);
    }

    public static boolean invokeBooleanMethod(String methodName, Object obj)
    {
        return invokeBooleanMethod(methodName, obj, NilArgs, NilCls);
    }

    public static int invokeIntMethod(String methodName, Object obj)
    {
        return invokeIntMethod(methodName, obj, NilArgs, NilCls);
    }

    public static long invokeLongMethod(String methodName, Object obj)
    {
        return invokeLongMethod(methodName, obj, NilArgs, NilCls);
    }

    public static short invokeShortMethod(String methodName, Object obj)
    {
        return invokeShortMethod(methodName, obj, NilArgs, NilCls);
    }

    /**
     * Only interfaces declared directly by cls are matched, by fully qualified name, and the
     * result is null when none matches. The shared error fields are not touched.
     */
    public static Class getInterface(Class cls, String name)
    {
        if(cls == null)
            return null;
        Class icls = null;
        try
        {
            Class interfaces[] = cls.getInterfaces();
            for(int i = 0; i < interfaces.length; i++)
            {
                String nm = interfaces[i].getName();
                if(name.equals(nm))
                {
                    icls = interfaces[i];
                    break;
                }
            }

        }
        catch(Exception e)
            { }
        return icls;
    }

    /**
     * Looks up the public method on the runtime class of obj; for a void method the result is
     * void.class.
     */
    public static Class getReturnType(String methodName, Object obj, Class params[])
    {
        invokeExceptionRaised = false;
        lastException = null;

        try
        {
            if(obj == null)
                return null;
            Class cls = obj.getClass();
            Method method = cls.getMethod(methodName, params);

            Class retType = method.getReturnType();
            invokeExceptionRaised = false;
            lastException = null;
            return retType;
        }
        catch(NoSuchMethodException e)
        {
            invokeExceptionRaised = true;
            lastException = e;
        }
        catch(Throwable e)
        {
            invokeExceptionRaised = true;
            lastException = e;
        }
        return null;
    }

    public static Class getReturnType(String methodName, Object obj)
    {
        return getReturnType( methodName, obj, NilCls);
    }

    /**
     * True for any class whose name starts with "java.lang.": String and Integer give true,
     * java.util.List gives false, and int.class, named "int", gives false.
     */
    public static boolean isPrimitive(Class cls)
    {
        if( cls == null )
            return false;

        try
        {
            return cls.getName().startsWith("java.lang.");
        }
        catch(Exception e)
            { }


        return false;
    }

    /**
     * Returns the binary name, for example "a.b.Outer$Inner", or "[Ljava.lang.String;" for a
     * String array.
     */
    public static String getClassName(Object obj)
    {
        if( obj == null )
            return null;

        try
        {
            return obj.getClass().getName();
        }
        catch(Exception e)
            { }
        return "";
    }

    /**
     * Combines the two name helpers: an object of a.b.Outer$Inner gives "Outer$Inner".
     */
    public static String ComputeSimpleClassName(Object obj)
    {
        if( obj == null )
            return null;
        try
        {
            return getSimpleClassName(getClassName(obj));
        }
        catch( Exception e )
            {}
        return "";
    }

    /**
     * Keeps the text after the last dot. Because of the index > 0 check, "Foo" and ".Foo" come
     * back unchanged, and "[Ljava.lang.String;" gives "String;".
     */
    public static String getSimpleClassName(String className )
    {
        if( className == null )
            return null;
        try
        {
            String name = className;
            int index = name.lastIndexOf('.');
            if(index > 0){
                name =  name.substring (index + 1);
            }
            return name;
        }
        catch(Exception e)
            { }
        return "";
    }

    /**
     * Compares exact class names along the superclass chain of the runtime class, so interfaces
     * never match.
     */
    public static boolean isInstanceOf(Object obj, String className)
    {
        if(obj != null)
        {
            for(Class cls = obj.getClass(); cls != null; cls = cls.getSuperclass())
                if(cls.getName().equals(className))
                    return true;

        }
        return false;
    }

    /**
     * Checks the interfaces declared directly by each class in the chain without following
     * superinterfaces: for A implements J, where J extends K, the name K matches only if some
     * class in the chain declares K itself.
     */
    public static boolean isInterfaceOf(Object obj, String className)
    {
        if(obj != null)
        {
            for(Class cls = obj.getClass(); cls != null; cls = cls.getSuperclass())
            {
                Class interfaces[] = cls.getInterfaces();
                for(int i = 0; i < interfaces.length; i++)
                    if(interfaces[i].getName().equals(className))
                        return true;
            }
        }
        return false;
    }
}
