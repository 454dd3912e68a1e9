package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

/**
 * thrown when caller tries to allocate more memory than is available.
 */
public class OutOfSpyMemException extends RuntimeException
{

    public OutOfSpyMemException() 
    {
        // Every construction logs to the spymemory debug channel, whether or not the exception is
        // thrown.
        FtDebug debug = new FtDebug("spymemory");
        debug.error("Out of Spy Memory Exception!");
    }

    public OutOfSpyMemException(String text) {
        super(text);
        FtDebug debug = new FtDebug("spymemory");
        debug.error("Out of Spy Memory Exception -" + text);
    }


}
