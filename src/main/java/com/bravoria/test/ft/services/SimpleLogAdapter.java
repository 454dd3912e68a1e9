/*
 * Implements ISimpleLog by discarding everything. open, close and write do nothing, and
 * createMessage only builds LogMessageAdapter instances, the no-argument form passing 3 and 9.
 */
package com.bravoria.test.ft.services;

public class SimpleLogAdapter implements ISimpleLog
{

    public void open() throws LogException
    {
    }

    public void close()
    {
    }

    public void write(int severity, int outputType, String message)
    {
    }

    public void write(ILogMessage message)
    {
    }

    public ILogMessage createMessage()
    {
        return new LogMessageAdapter(3, 9);
    }

    public ILogMessage createMessage(int severity, int outputType, String message)
    {
        return new LogMessageAdapter(severity, outputType, message);
    }

    /**
     * This log has no viewer: nothing is opened and false is returned.
     */
    public boolean openLogViewer()
    {
        return false;
    }

}
