/*
 * Enables a browser or JVM by name in the current configuration and saves the configuration. If a
 * live enabler display is already registered, that display is activated instead and nothing is
 * changed. Browsers are looked up first, so a name that matches both enables only the browser.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.JVM;
import com.bravoria.test.ft.enabler.JVMList;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.Message;

public class EnableName implements ICmdLineObject
{
	String nameToEnable = null;
	
	public EnableName(String name)
	{
		nameToEnable = name;
	}
	
	public void run()
	{
		
		DisplayStatus enablerDisplayStatus = DisplayStatusManager.getDisplayStatusManager().get(
			"Enabler");
		// The configuration is changed here only when no enabler display is registered or the
		// registered one is dead.
		if (enablerDisplayStatus == null || enablerDisplayStatus.isDead())
		{
			boolean bFound = false;
			Configuration current = ConfigurationManager.getCurrentConfig();
			
			BrowserList bl = current.getBrowserList();
			JVMList jl = current.getJvmList();
			
			Browser b = bl.getBrowser(nameToEnable);
			if (b != null)
			{
				bFound = true;
				b.enable();
			}
			else
			{
				JVM j = jl.getJVM(nameToEnable);
				if (j != null)
				{
					bFound = true;
					j.enable();
				}
			}
			
			if (!bFound)
			{
				// An unknown name leaves the configuration unsaved and is reported as an error
				// that names it.
				throw new RationalTestException(Message.fmt("enablename.unknown_name",
					nameToEnable));			
			}
			else
			{
				ConfigurationManager.storeCurrentConfig();
			}
		}
		else
		{
			enablerDisplayStatus.activate();
		}
	} // end run
	
	public String toString()
	{
		return new String(new StringBuffer().append("EnableName ")
			.append(nameToEnable).toString());
	}

}
