/*
 * Enables one configured environment by name, or brings an open Enabler display to the front
 * instead. When no live Enabler display exists, the name is looked up first among browsers, then
 * JVMs, then Eclipse shells, and only the first match is enabled. A match stores the current
 * configuration; no match raises a RationalTestException naming the unknown name.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.EclipseShell;
import com.bravoria.test.ft.enabler.EclipseShellList;
import com.bravoria.test.ft.enabler.JVM;
import com.bravoria.test.ft.enabler.JVMList;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.Message;

/**
 * EnableName
 */
public class EnableName implements com.bravoria.test.ft.application.ICmdLineObject
{
	String nameToEnable = null;

	/**
	 * Constructor for EnableName
	 */
	public EnableName(String name)
	{
		nameToEnable = name;
	}

	/**
	 * Implementation of ICmdLineObject interface.
	 */
	public void run()
	{
		DisplayStatus ds = DisplayStatusManager.getDisplayStatusManager().get("Enabler");
		// A live display wins: the name is not looked up and nothing is enabled or stored.
		if (ds != null && !ds.isDead())  //if enabler is up, bring it back into focus
		{
			ds.activate();
		}
		else //otherwise look for the string to enable
		{
			boolean found = false;
			Configuration configuration = ConfigurationManager.getCurrentConfig();

			// Lookup order decides the result: a name found as a browser is never checked against
			// the JVM or shell lists.
			BrowserList browserList = configuration.getBrowserList();
			Browser browser = browserList.getBrowser(nameToEnable);
			if (browser != null)
			{
				found = true;
				browser.enable();
			}
			else
			{
				JVMList jvmList = configuration.getJvmList();
				JVM jvm = jvmList.getJVM(nameToEnable);
				if (jvm != null)
				{
					found = true;
					jvm.enable();
				}
				else
				{
					EclipseShellList eclipseList = configuration.getEclipseShellList();
					EclipseShell eclipseShell = eclipseList.getEclipseShell(nameToEnable);
					if (eclipseShell != null)
					{
						found = true;
						eclipseShell.enable();
					}
				}
			}

			// The configuration is stored only after an entry has been enabled.
			if (found)
				ConfigurationManager.storeCurrentConfig();
			else
				throw new RationalTestException(Message.fmt("enablename.unknown_name", nameToEnable));
		}
	}

	/**
	 * Implementation of ICmdLineObject interface.
	 */
	public String
	toString()
	{
		return new String("EnableName " + nameToEnable);
	}

} /* class EnableName */
