package com.bravoria.test.ft.script.ss;

import com.bravoria.test.ft.services.ILogMessage;

public abstract class AbstractSimplifiedAction
    implements
        ISimplifiedAction
{

    protected ILogMessage logMsg = null;
    protected boolean isValid = false;

    public final void set(ILogMessage logMessage,
                          Object[] args)
    {
        logMsg = logMessage;
        // The flag is raised before the subclass parses args, so the action counts as set even
        // when the args are rejected.
        isValid = true;
        set(args);
    }

    public void unset() {
        isValid = false;
    }

    public boolean isSet() {
        return isValid;
    }

    /**
     * any initialization to be done before populating the action should be
     * taken care here
     */
    public abstract void reset();

    /**
     * set the values of the parameters required from inside the test script
     * @param args
     */
    public abstract void set(Object[] args);

}
