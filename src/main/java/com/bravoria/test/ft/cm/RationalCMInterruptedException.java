/*
 * Exception type built on RationalTestException, with constructors with and without a message.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.RationalTestException;

public class RationalCMInterruptedException extends RationalTestException
{
    public RationalCMInterruptedException()
    {
        super();
    }
    public RationalCMInterruptedException (String sMsg)
    {
        super (sMsg);
    }
}
