/*
 * Brings the connected IDE client to the foreground when run from the command line. If no IDE
 * client is connected, it fails with an InvalidCommandLineException instead of doing nothing.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;

public class Activate extends ScriptBase implements ICmdLineObject
{

    public void run()
    {
        IRational_ide rational_ide = rational_ft_impl.getIDEClient();
        if (rational_ide != null)
        {
            rational_ide.activate();
        } else
        {
            String s = Message.fmt("rational_ft.cmd_line.no_ide5");
            throw new InvalidCommandLineException(s);
        }
    }

    public String toString()
    {
        return new String("Activate");
    }
}
