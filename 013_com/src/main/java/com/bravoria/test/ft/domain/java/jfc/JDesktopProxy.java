/*
 * Proxies a Swing desktop pane as a panel. Whether it is mapped depends on an install option, and
 * its children are fetched by reflection.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Component;

public class JDesktopProxy extends JComponentProxy {
	
	public JDesktopProxy(Object sourceObject) {
		super(sourceObject);
	}

	public String getRole()
	{
		return "Panel";
	}
	
	/**
	 * Mapping is off unless the rational.test.ft.java.jfc.jdesktop.mapped option is true. Any
	 * error while reading the option also yields false.
	 */
	public boolean shouldBeMapped()
	{
		boolean shouldMap = false;
		
		try
		{
			shouldMap = FtInstallOptions.getBooleanOption("rational.test.ft.java.jfc.jdesktop.mapped", false);
			if (FtDebug.DEBUG)
				debug.debug("JDesktop: shouldBeMapped: " + shouldMap);			
		}
		catch (Throwable t)
		{
			if (FtDebug.DEBUG)
				debug.stackTrace("JDesktop: shouldBeMapped ", t, 1);
			return false;
		}
		return shouldMap;
	}
	 
	/**
	 * Calls getComponents by reflection. On any failure it returns null, not an empty array.
	 */
	protected Component [] getComponentChildren()
	{
		try
		{
			if (FtDebug.DEBUG)
				debug.debug("JDesktop: getComponentChildren");			
							 
			return (Component [])FtReflection.invokeMethod("getComponents", theTestObject);
		}
		catch (Throwable t)
		{
			if (FtDebug.DEBUG)
				debug.stackTrace("JDesktop: getComponentChildren", t, 0);
		
			return null;
		}
	}
}
