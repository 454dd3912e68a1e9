/*
 * Command-line action that opens a script file in the IDE client, optionally at a given line. The
 * line is the static field inherited from ScriptBase, so it must be set through ScriptBase.setLine
 * before run() is called. It stays in effect for later instances too.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;

/**
 * Command line executor to open a script in the IDE.
 */
public class OpenScript extends ScriptBase implements ICmdLineObject {
	
	private String scriptName = null;

	/**
	 * Constructor
	 * @param scriptName the name of the script
	 */
	public OpenScript(String scriptName) {
		this.scriptName = scriptName;
	}

	/**
	 * Opens the script in the IDE, at the set line if there is one.
	 */	
	public void run() {
		IRational_ide client = rational_ft_impl.getIDEClient();		
		if (client != null) {
			// Zero, the field's default, selects the openFile overload without a line number; any
			// other value, including a negative one, is passed through as is.
			if (line != 0) {
				client.openFile(scriptName, line);
			} else {
				client.openFile(scriptName);
			}
		} else {
			String s = Message.fmt("rational_ft.cmd_line.no_ide1");
			throw new InvalidCommandLineException(s);	
		}			
	}

	/**
	 * to string
	 */
	public String toString() {
		return new String("OpenScript - scriptName[" + scriptName + "]");
	}
}
