/*
 * Asks the connected IDE client to create a new script in the current datastore, and fails with an
 * InvalidCommandLineException when no IDE client is connected.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;

public class CreateScript extends ScriptBase implements ICmdLineObject
{

    public void run()
    {
        IRational_ide ideClient = rational_ft_impl.getIDEClient();
        if (ideClient != null)
            ideClient.createNewScript(rational_ft_impl.getDatastore());
        else
        {
            String msg = Message.fmt("rational_ft.cmd_line.no_ide4");
            throw new InvalidCommandLineException(msg);
        }
    }

    public String toString()
    {
        return new String("CreateScript");
    }
}
