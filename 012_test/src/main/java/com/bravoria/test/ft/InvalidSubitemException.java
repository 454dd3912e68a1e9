/*
 * Exception for a subitem given by its text, with a message formatted by Message.fmt.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.util.Message;

public class InvalidSubitemException extends RationalTestException
{
    public InvalidSubitemException(String subitemText)
    {
        super(Message.fmt("invalidsubitem", subitemText));
    }
}
