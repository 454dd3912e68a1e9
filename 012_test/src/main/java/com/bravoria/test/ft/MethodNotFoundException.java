/*
 * Exception for a missing method, named as className.method or taken from a NoSuchMethodException.
 */
package com.bravoria.test.ft;

public class MethodNotFoundException extends RationalTestException
{
    public MethodNotFoundException(String message)
    {
        super(message);
    }

    public MethodNotFoundException(String className, String method)
    {
        super(className + "." + method);
    }

    public MethodNotFoundException(NoSuchMethodException e)
    {
        super(e.getMessage());
        // Keeps the original exception's trace as this one's printed trace.
        setStackTraceString(stackTraceString(e));
    }
}
