package com.bravoria.test.ft;

/**
 * What the program's own exceptions and errors share: a class name and a stack trace that can be
 * carried as text (from another process), a context description, and a way to throw themselves.
 */
public interface IRationalThrowable
{
    public String getMessage();

    public String getClassName();

    public String getStackTraceString();

    public void setStackTraceString(String s);

    public String getContextDescription();

    public void setContextDescription(String s);

    public void throwIt();

    public IRationalThrowable fillinCombinedStackTrace();
}
