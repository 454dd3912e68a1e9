/*
 * Finds the GEF helper plug-in bundle through the Eclipse platform and loads its utility class
 * from that bundle.
 */
package com.bravoria.test.ft.domain.java.eclipse.gef;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class PlatformGefUtilityClass implements IGefUtilityClass 
{
	private static final String GEF_UTILITY_PLUGIN_ID="com.bravoria.test.ft.gef";
	private static final String GEF_UTILITY_CLASS="com.bravoria.test.ft.gef.util.GefUtilities";
	private Bundle gefBundle=null;
	private Class gefUtilityClass=null;

	public PlatformGefUtilityClass()
	{

	}
	
	public Class getGefUtilityClass()
	{
		// The bundle is looked up only while still unset, but the class is reloaded on every call;
		// a failed load keeps the previous value.
		initBundle();
		if (gefBundle!=null)
		{
			try {
				gefUtilityClass=gefBundle.loadClass(GEF_UTILITY_CLASS);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} 
		}
		return gefUtilityClass;
	}
	private void initBundle()
	{
		if (gefBundle==null)
			try {
					gefBundle=Platform.getBundle(GEF_UTILITY_PLUGIN_ID);
			} catch (Throwable e) {
				e.printStackTrace();
			}

		
	}
	public boolean hasEclipse() {
		return true;
	}

}
