/*
 * Command-line action that asks the running IDE client to show one help topic. run() gets the
 * client from rational_ft_impl. When there is no client, it throws InvalidCommandLineException
 * with a formatted message and opens nothing.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;

/**
 * Command line executor to open the help doc.
 */
public class OpenHelp implements ICmdLineObject {
	
	/**
	 * Handed to IDRational_ide.openHelp exactly as stored, including null.
	 */
	private String helpTopic = null;

	/**
	 * Constructor
	 * @param helpTopic the name of the help topic
	 */
	public OpenHelp(String helpTopic) {
		this.helpTopic = helpTopic;
	}

	/**
	 * Opens the help topic in the IDE.
	 * @throws InvalidCommandLineException if no IDE client is available
	 */	
	public void run() {
		IRational_ide client = rational_ft_impl.getIDEClient();		
		if (client != null) {
			client.openHelp(helpTopic);
		} else {
			String s = Message.fmt("rational_ft.cmd_line.no_ide2");
			throw new InvalidCommandLineException(s);
		}			
	}

	/** 
	 * to string.
	 */	 
	public String toString() {
		return new String("OpenHelp - topic[" + helpTopic + "]");
	}
}
