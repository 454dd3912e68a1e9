package com.bravoria.test.ft.script.ss;

import com.bravoria.test.ft.services.ILogMessage;

/**
 * An action of a simplified script step (sleep, log a snapshot, log a message) that is set from
 * the step's properties and then run around the GUI action on a test object.
 */
public interface ISimplifiedAction
{
    /**
     * Sets the action up from the step's arguments; the log message is the one it fills in.
     */
    public void set(ILogMessage logMessage, Object[] args);

    public void unset();

    public boolean isSet();

    /**
     * Runs the action; args holds the test object acted upon.
     */
    public void run(Object[] args);

    public void reset();
}
