package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;

/**
* Instructs the IDE to open a help topic.
**/
public class OpenHelp implements ICmdLineObject
{
	private String				helpTopic	= null;

	/**
	*
	* Creates a command that opens the given help topic.
	*
	* @param helpTopic
	*/
	public OpenHelp(String helpTopic)
	{
		this.helpTopic = helpTopic;
	}

	/**
	 *  Instructs the IDE to open the help topic.
	 *  Throws an InvalidCommandLineException if the IDE can't be found.
	 */
	public void run()
	{
		IRational_ide ide = rational_ft_impl.getIDEClient();
		if ( ide != null )
		{
			ide.openHelp(helpTopic);
		}
		else
		{
			String msg = Message.fmt("rational_ft.cmd_line.no_ide2");
			throw new InvalidCommandLineException(msg);
		}
	}

	public String toString()
	{
		return new String("OpenHelp - topic[" + helpTopic + "]");
	}
}
