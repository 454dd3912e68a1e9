/*
 * Base for exceptions that carry one inner IRationalThrowable. Any Throwable is adapted on the way
 * in, since a WrappedException stands in for types outside the framework, and toString appends the
 * inner name and message.
 */
package com.bravoria.test.ft;

public abstract class NestedException extends RationalTestException
{
    /**
     * Null when only a message was given; toString checks for this, but the nested getters do not.
     */
    IRationalThrowable innerThrowable;
    
    public NestedException(String message, String nestedExceptionName, String nestedExceptionMessage, String nestedStackTrace)
    {
        // Rebuilds the inner exception from its class name, message and trace text through
        // RationalTestException.create.
        this(message, (Throwable)RationalTestException.create(nestedExceptionName, nestedExceptionMessage, nestedStackTrace));
    }
    
    public NestedException(String message)
    {
        super(message);
    }

    public NestedException(String message, Throwable e)
    {
        super(message);
        // A NestedException argument is replaced by its own inner exception, so wrapping twice
        // still leaves one level, and the outer message is dropped.
        if(e instanceof NestedException)
            innerThrowable = ((NestedException)e).getNestedException();
        else
        if(e instanceof IRationalThrowable)
            innerThrowable = (IRationalThrowable)e;
        else
            innerThrowable = new WrappedException(e);
    }

    public IRationalThrowable getNestedException()
    {
        return innerThrowable;
    }
    
    public String getNestedExceptionName()
    {
        return innerThrowable.getClassName();
    }
    
    public String getNestedExceptionMessage()
    {
        return ((Throwable)innerThrowable).getMessage();
    }
    
    public String getNestedExceptionStackTrace()
    {
        return innerThrowable.getStackTraceString();
    }
    
    public String toString()
    {
        if(innerThrowable == null)
            return getClassName() + " - " + getMessage();
        return getClassName() + " - " + getMessage() + " [" + getNestedExceptionName() + " - " + getNestedExceptionMessage() + "]";
    }
    
    /**
     * Unlike the constructor, this does not unwrap a NestedException argument.
     */
    public void setNestedException(Throwable e)
    {
        if(e instanceof IRationalThrowable)
            innerThrowable = (IRationalThrowable)e;
        else
            innerThrowable = new WrappedException(e);
    }
    
}
