/*
 * Writes nothing anywhere but still tracks the outcome. Both write overloads pass only the
 * message's result level to the inherited setTopResult, so the top result stays correct while text
 * and detail level are dropped.
 */
package com.bravoria.test.ft.services;

public class NullLog extends LogAdapter {

    private String script = null;
    private String logName = null;

    public NullLog(String script, String logName) {
        this.script = script;
        this.logName = logName;
    }

    public void open() throws LogException {
    }

    public void close() {
    }

    public void write(int level, int logDetailLevel, String msg) {
        setTopResult(level);
    }


    public void write(ILogMessage msg) {

        int resultField = msg.getResult();
        setTopResult(resultField);
    }

    public boolean viewerKnowsHowToBringUpComparator() {
        return false;
    }
}
