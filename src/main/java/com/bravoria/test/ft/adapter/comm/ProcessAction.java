/*
 * Implements IProcessAction by ignoring every command and argument passed in.
 */
package com.bravoria.test.ft.adapter.comm;

public class ProcessAction implements IProcessAction
{

	public void processMessage(int command, String args) {
		// do nothing
	}
}
