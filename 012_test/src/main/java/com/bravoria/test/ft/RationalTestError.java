/*
 * Error counterpart of RationalTestException: it can carry a stack trace as text that replaces the
 * JVM trace when printed, along with a context description. Since it extends Error, code that
 * catches only Exception does not catch it.
 */
package com.bravoria.test.ft;

import java.io.PrintStream;
import java.io.PrintWriter;

public class RationalTestError extends Error
    implements IRationalThrowable
{

    public RationalTestError()
    {
        contextDescription = null;
    }

    public RationalTestError(String msg)
    {
        super(msg);
        contextDescription = null;
    }

    /**
     * The stored trace is expected in RationalTestException.stackTraceString's form, without the
     * header line.
     */
    public RationalTestError(String msg, String stackTrace)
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
     * Returns the stored text if there is any; otherwise it renders this error's own trace without
     * its header.
     */
    public String getStackTraceString()
    {
        if(theStackTraceString != null)
            return theStackTraceString;
        else
            return RationalTestException.stackTraceString(this);
    }

    public void setStackTraceString(String s)
    {
        theStackTraceString = s;
    }

    /**
     * The stored text has no header line, so toString() is printed first. Locking System.err keeps
     * the two writes together when other code locks the same stream.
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
     * Lets code that holds only an IRationalThrowable throw it without knowing that it is an
     * Error.
     */
    public void throwIt()
    {
        throw this;
    }

    /**
     * Appends a trace taken here, separated by a tab, a row of dashes and a line break. The outer
     * part starts at this method's own frame, and each further call adds another section on top of
     * the stored text.
     */
    public IRationalThrowable fillinCombinedStackTrace()
    {
        String innerStack = getStackTraceString();
        String outerStack = RationalTestException.stackTraceString(new RuntimeException());
        theStackTraceString = (new StringBuffer()).append(innerStack).append("\t").append("------------------------------").append(System.getProperty("line.separator")).append(outerStack).toString();
        return this;
    }

    private String contextDescription;
    /**
     * Package-private so RationalTestException.stackTraceString can read it directly.
     */
    String theStackTraceString = null;
}
