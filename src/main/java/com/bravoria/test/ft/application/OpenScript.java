package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;

/**
* Instructs the IDE to open a script file.
**/
public class OpenScript extends ScriptBase implements ICmdLineObject
{
	private String				scriptName	= null;

	/**
	*
	* Creates a command that opens the given script.
	*
	* @param scriptName
	*/
	public OpenScript(String scriptName)
	{
		this.scriptName = scriptName;
	}

	/**
	 *  Instructs the IDE to open the script, at the set line if there is one.
	 *  Throws an InvalidCommandLineException if the IDE can't be found.
	 */
	public void run()
	{
		IRational_ide ide = rational_ft_impl.getIDEClient();
		if ( ide != null )
		{
			if ( line != 0 )
			{
				ide.openFile(scriptName, line);
			}
			else
			{
				ide.openFile(scriptName);
			}
		}
		else
		{
			String msg = Message.fmt("rational_ft.cmd_line.no_ide1");
			throw new InvalidCommandLineException(msg);
		}
	}

	public String toString()
	{
		return new String("OpenScript - scriptName[" + scriptName + "]");
	}
}
