/*
 * Callback contract through which the applet hands the host a command name and up to four string
 * arguments, with null for unused ones.
 */
package com.bravoria.test.ft.bootstrap;

import java.applet.Applet;

public interface IAppletHelper
{
	public static final String START_COMPARATOR = "startComparator";
	public static final String GOTO_SCRIPT = "gotoScript";

	public void postMessage(Applet applet, String command, String arg1, String arg2, String arg3, String arg4);
}
