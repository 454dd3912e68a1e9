/*
 * Holds a log type and message taken from set, and run writes them into the shared log message as
 * its event, headline and result; reset clears both, so run does nothing until set is called
 * again.
 */
package com.bravoria.test.ft.script.ss;

public class LogMessageAction
    extends
        AbstractSimplifiedAction
{

    private int logType = -1;
    private String message = null;

    public void set(Object[] args) {
        if (args != null && args.length > 1) {
            // Both argument types must match, otherwise the previous values are kept.
            if (args[0] instanceof Integer && args[1] instanceof String) {
                logType = ((Integer) args[0]).intValue();
                message = (String) args[1];
            }
        }
    }

    public void run(Object[] args) {
        if (logType == -1 || logMsg == null) {
            // some error in setting the values
            return;
        }
        logMsg.setEvent(9);
        logMsg.setHeadline(message);
        logMsg.setResult(logType);
    }

    public void reset() {
        logType = -1;
        message = null;
    }

    public void unset() {
        reset();
        super.unset();
    }

}
