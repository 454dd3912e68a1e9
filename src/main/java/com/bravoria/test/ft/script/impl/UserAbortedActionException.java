/*
 * Signals that the user aborted an action. Being a RationalTestException, it can be thrown without
 * a throws clause, with or without a message.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.RationalTestException;

/**
 * UserAbortedActionException is a type of RationalTestException
 * signalling that the user aborted an action.
 */
public class UserAbortedActionException extends RationalTestException
{
    public UserAbortedActionException() {
        super();
    }
    
    public UserAbortedActionException(String s) {
        super(s);
    }
}
