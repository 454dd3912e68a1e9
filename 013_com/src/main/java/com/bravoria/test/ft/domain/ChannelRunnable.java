/*
 * Base for a unit of work handed to an IChannel: run calls send and records either its result or
 * any Throwable. The sender then calls throwException and after that getReturnValue. Failures
 * never escape run; they surface only from throwException.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.IRationalThrowable;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.WrappedException;
import com.bravoria.test.ft.util.FtDebug;

public abstract class ChannelRunnable implements Runnable
{
    //This method is called to perform the actual call
    public abstract Object send();

    protected Object returnValue;
    protected Throwable throwable;
    
    private final FtDebug debug = new FtDebug("channel");
    /**
     * Stays false unless setCrossChannel is called; it decides whether rethrown failures get a
     * combined stack trace and whether Errors and RuntimeExceptions are wrapped.
     */
    private boolean crossChannel = false;
    
    public void setCrossChannel()
    {
        crossChannel = true;
    }
    
    public void run()
    {
        //Clear out any lingering junk
        throwable = null;

        //Do the work in this thread.  The send() method could actually
        //call another channel's send() to accomplish the work, or it could
        //openthe appropriate object to do the work.
        try
        {
            returnValue = send();
        }
        catch (Throwable t)
        {
            throwable = t;
        }
    }
    
    public void throwException()
    {
        if (throwable == null)
        {
            return;
        }
        if (throwable instanceof ChannelSwitchException)
        {
            //need to repeat the work
            ChannelSwitchException cs = (ChannelSwitchException)throwable;
            // The request asked to be redone: the exception's run performs it again and its result
            // replaces returnValue, so getReturnValue yields that result and nothing is thrown.
            returnValue = cs.run();
            return;
        }
        if (throwable instanceof IRationalThrowable)
        {
            //It came from the same channel so we can't prepend anything
            //in fillinCombined...  That would be a bad thing to do.
            if (crossChannel)
                ((IRationalThrowable)throwable).fillinCombinedStackTrace();
            ((RationalTestException) throwable).throwIt();
        }
        // Same-channel failures keep their type: Errors and RuntimeExceptions are rethrown as is,
        // while checked ones are wrapped because throwException declares no checked exceptions.
        if (!crossChannel)
        {
            if (throwable instanceof Error)
            {
                // we re-throw these. 
                throw (Error) throwable;
            }
            else if (throwable instanceof RuntimeException)
            {            
                //This is currently unchecked in the throws clause.  
                //We throw them as is.
                throw (RuntimeException) throwable;
            }
            else
            {
                throw new WrappedException(throwable);
            }        
        }
        else
        {
            RationalTestException rte = new WrappedException(throwable);
            rte.fillinCombinedStackTrace();
            throw rte;
        }
    }
    
    public Object getReturnValue()
    {
        return returnValue;
    }
}
