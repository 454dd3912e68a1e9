/*
 * Stands in for a throwable that is not part of the framework. It keeps that throwable's class
 * name, message and trace text, so getClassName and toString report the wrapped class.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.util.FtDebug;

public final class WrappedException extends RationalTestException
{
    public WrappedException(String message)
    {
        super(message);
    }

    public WrappedException(Throwable e)
    {
        // The trace is captured now, without its header line.
        super(e.getMessage(), stackTraceString(e));
        if(FtDebug.DEBUG && (e instanceof IRationalThrowable))
            debug.error((new StringBuffer("WrappedException: ")).append(e).toString());
        wrappedExceptionName = e.getClass().getName();
    }

    public WrappedException(String className, String message, String stackTrace)
    {
        super(message, stackTrace);
        wrappedExceptionName = null;
        wrappedExceptionName = className;
    }
    
    /**
     * Never returns normally: errors and runtime exceptions are thrown again unchanged, and other
     * throwables are wrapped, so callers need not declare checked exceptions.
     */
    public static void throwException(Throwable e)
    {
        if(e instanceof Error)
            throw (Error)e;
        if(e instanceof RuntimeException)
            throw (RuntimeException)e;
        else
            throw new WrappedException(e);
    }

    /**
     * The wrapped class's name; null for instances built from a message alone.
     */
    public String getClassName()
    {
        return wrappedExceptionName;
    }

    public String toString()
    {
        return (new StringBuffer()).append("WrappedException[").append(getClassName()).append("] - ").append(getMessage()).toString();
    }

    private String wrappedExceptionName;
    private static FtDebug debug = new FtDebug("exception");

}
