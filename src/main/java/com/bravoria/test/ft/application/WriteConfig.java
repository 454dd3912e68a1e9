/*
 * Acts as a command-line object that passes an executable path to a native routine and turns a
 * false result into a WriteConfigException with a localized message.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.LoadNative;
import com.bravoria.test.ft.util.Message;

public class WriteConfig implements ICmdLineObject
{
    private String fullPathToExecutable = null;


    /**
     * The native library is loaded when the class is initialized, before any instance can call the
     * native method.
     */
    static
    {
        LoadNative.load();
    }
    
    public WriteConfig(String param)
    {
        fullPathToExecutable = param;
    }

    public void run()
    {
	// Failure is reported only through the false return; the thrown exception carries this
	// instance.
	if (!redirectTestingAssemblyToUse10Framework(fullPathToExecutable))
	{
            throw new WriteConfigException(this, Message.fmt("writeconfig.not_able_to_write_config"));
	}
    }

    private native boolean redirectTestingAssemblyToUse10Framework(String pathToExecutable);


    /**
     * Exception thrown if the write config had problems
     *
     */
    public static class WriteConfigException extends RationalTestException
    {
        private final WriteConfig writeConfig;

        public WriteConfigException(WriteConfig writeConfig, String msg)
        {
            super(msg);
            this.writeConfig = writeConfig;
        }
    }

}
