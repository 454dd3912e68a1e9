/*
 * Script error that also keeps the exception that triggered it while in manual mode, and formats
 * its text from the line number, script name, error name and message.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.script.RationalTestScriptError;
import com.bravoria.test.ft.util.Message;

public class RationalTestManualModeError extends RationalTestScriptError
{

    public RationalTestManualModeError(Throwable e, String errorName, String errorMessage, String scriptName, int line, String stackTrace)
    {
        super(errorName, errorMessage, scriptName, line, stackTrace);
        realException = null;
        realException = e;
    }

    public String toString()
    {
        // Arguments are passed in this order to the message key: line number, script name, error
        // name, message.
        return Message.fmt("rationaltestscriptmanualerror.tostring",
            String.valueOf(getlineNumber()), getScriptName(), getErrorName(), getMessage());
    }

    public Throwable getRealException()
    {
        return realException;
    }

    /**
     * Set only by the constructor and may be null; it is returned as it is.
     */
    Throwable realException;
}
