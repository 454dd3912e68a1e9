/*
 * Framework exception named like java.lang.IllegalAccessException; its message is either
 * className.method or the wrapped exception's message.
 */
package com.bravoria.test.ft;

public class IllegalAccessException extends RationalTestException
{
    public IllegalAccessException(String className, String method)
    {
        super(className + "." + method);
    }

    public IllegalAccessException(java.lang.IllegalAccessException e)
    {
        super(e.getMessage());
        // Keeps the wrapped exception's trace as this one's printed trace.
        setStackTraceString(stackTraceString(e));
    }

    public IllegalAccessException(String message)
    {
        super(message);
    }
}
