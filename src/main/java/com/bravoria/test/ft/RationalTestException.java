/*
 * Base unchecked exception of the framework, able to carry its stack trace as text in place of the
 * JVM's own. create rebuilds a throwable from a class name, message and trace text, and
 * stackTraceString renders any throwable's trace without its header line. This lets a trace
 * recorded earlier be attached to a rebuilt exception and printed later. printStackTrace prints
 * toString() before the stored text to put back that header, and fillinCombinedStackTrace appends
 * the current call path.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class RationalTestException extends RuntimeException
    implements IRationalThrowable
{

    public RationalTestException()
    {
        contextDescription = null;
    }

    public RationalTestException(String msg)
    {
        super(msg);
        contextDescription = null;
    }

    /**
     * The stored trace is expected in stackTraceString's form, starting after the header line.
     */
    public RationalTestException(String msg, String stackTrace)
    {
        super(msg);
        contextDescription = null;
        theStackTraceString = stackTrace;
    }

    public String getClassName()
    {
        return getClass().getName();
    }

    /**
     * Only names under com.bravoria.test.ft. are built by reflection through a (String)
     * constructor. Any failure, or a result that is not an IRationalThrowable, falls back to a
     * WrappedException carrying the same name, message and trace.
     */
    public static IRationalThrowable create(String className, String message, String stackTrace)
    {
        if(className.startsWith("com.bravoria.test.ft."))
        {
            Object created;
            created = null;
            try
            {
                Object args[] = {
                    message
                };
                Class argTypes[] = new Class[1];
                // The String class is looked up once and cached in stringClass to build the
                // one-parameter signature.
                Class c = stringClass;
                if(c == null)
                    try
                    {
                        c = stringClass = Class.forName("java.lang.String");
                    }
                    catch(ClassNotFoundException notFound)
                    {
                        throw new NoClassDefFoundError(notFound.getMessage());
                    }
                argTypes[0] = c;
                // Builds className through its constructor that takes one String, with message as
                // the argument.
                created = FtReflection.invokeConstructorExt(className, args, argTypes);
            }
            catch(Throwable thrown)
            {
                if(FtDebug.DEBUG)
                    System.err.println((new StringBuffer()).append("RationalTestException.create: ").append(className).toString());
                created = null;
            }
            // The recorded trace replaces the trace of the reflective creation, so printing shows
            // the recorded one.
            if(created != null && (created instanceof IRationalThrowable))
                ((IRationalThrowable)created).setStackTraceString(stackTrace);
            else
            {
                if(FtDebug.DEBUG)
                    debug.verbose((new StringBuffer()).append("RationalTestException.create error: ").append(className).toString());
                created = new WrappedException(className, message, stackTrace);
            }
            return (IRationalThrowable)created;
        } else
        {
            // Names outside the package are never instantiated; create("java.io.IOException", "x",
            // t) gives a WrappedException whose getClassName() is "java.io.IOException".
            return new WrappedException(className, message, stackTrace);
        }
    }

    /**
     * For a WrappedException this gives the wrapped class's name, not WrappedException.
     */
    public static String className(Throwable e)
    {
        if(e instanceof IRationalThrowable)
            return ((IRationalThrowable)e).getClassName();
        else
            return e.getClass().getName();
    }

    /**
     * A stored trace on either framework type is returned as it is; every other case is printed
     * and reshaped below.
     */
    public static String stackTraceString(Throwable e)
    {
        if(e instanceof RationalTestException)
        {
            String s = ((RationalTestException)e).theStackTraceString;
            if(s != null)
                return s;
        }
        if(e instanceof RationalTestError)
        {
            String s = ((RationalTestError)e).theStackTraceString;
            if(s != null)
                return s;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        // Every slash in the printed text becomes a dot, including any in the message.
        String s = sw.toString().replace('/', '.');
        // Drop the first line, which holds the exception's own description
        int ix = s.indexOf(lineSeparator);
        // Only the first line is dropped, so later lines of a multi-line message stay. For
        // example, "java.lang.RuntimeException: boom", a line break and "\tat A.b(A.java:1)"
        // yields just the "\tat" line. Text without a separator is returned whole.
        if(ix == -1)
            return s;
        else
            return s.substring(ix + lengthOfLineSeparator);
    }

    public String getStackTraceString()
    {
        if(theStackTraceString != null)
            return theStackTraceString;
        else
            return stackTraceString(this);
    }

    public void setStackTraceString(String s)
    {
        theStackTraceString = s;
    }

    /**
     * The stored text lacks the header, so toString() is printed first to put it back; locking the
     * stream keeps both writes together for callers that lock the same stream.
     */
    public void printStackTrace()
    {
        synchronized(System.err)
        {
            if(theStackTraceString != null)
            {
                System.err.println(this);
                System.err.print(theStackTraceString);
            } else
            {
                super.printStackTrace();
            }
        }
    }

    public void printStackTrace(PrintStream s)
    {
        synchronized(s)
        {
            if(theStackTraceString != null)
            {
                s.println(this);
                s.print(theStackTraceString);
            } else
            {
                super.printStackTrace(s);
            }
        }
    }

    public void printStackTrace(PrintWriter s)
    {
        synchronized(s)
        {
            if(theStackTraceString != null)
            {
                s.println(this);
                s.print(theStackTraceString);
            } else
            {
                super.printStackTrace(s);
            }
        }
    }

    public String getContextDescription()
    {
        return contextDescription;
    }

    public void setContextDescription(String s)
    {
        contextDescription = s;
    }

    /**
     * Lets code that holds only an IRationalThrowable throw it.
     */
    public void throwIt()
    {
        throw this;
    }

    /**
     * The outer trace comes from a RuntimeException made here, so it starts at this method's own
     * frame. For example, an inner "\tat X.y" becomes "\tat X.y", a tab with a row of dashes, a
     * line break, then the current frames. Each further call adds another section.
     */
    public IRationalThrowable fillinCombinedStackTrace()
    {
        String innerStack = getStackTraceString();
        String outerStack = stackTraceString(new RuntimeException());
        theStackTraceString = (new StringBuffer()).append(innerStack).append("\t").append("------------------------------").append(System.getProperty("line.separator")).append(outerStack).toString();
        return this;
    }

    private String contextDescription;
    private static final String lineSeparator = System.getProperty("line.separator");
    private static final int lengthOfLineSeparator;
    /**
     * Package-private so the static stackTraceString can read it without the getter, which would
     * fall back to printing.
     */
    String theStackTraceString = null;
    private static final FtDebug debug = new FtDebug("exception");
    static Class stringClass;

    /**
     * Static initializers run in textual order, so lineSeparator is already set when its length is
     * taken here.
     */
    static 
    {
        lengthOfLineSeparator = lineSeparator.length();
    }
}
