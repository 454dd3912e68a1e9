/*
 * Signals a failure to set up or run script playback, such as incomplete login or log settings, or
 * a script class that cannot be loaded or constructed.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;

/**
 * Exception thrown if there are problems in playing back a script.
 *
 * @ft.public
 */
public class ScriptPlaybackException extends RationalTestException
{

    /**
     * Instantiates a new ScriptPlaybackException. 
     *
     * @ft.public
     */
    public ScriptPlaybackException() { }

    /**
     * Instantiates a new ScriptPlaybackException. 
     *
     * @param msg The Exception message text.
     *
     * @ft.public
     */
    public ScriptPlaybackException(String msg) 
    {
        super(msg);
    }
}
