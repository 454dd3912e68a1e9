package com.bravoria.test.ft.application;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Plugin activator that exposes the plugin instance and its log through
 * static accessors.
 */

public class CoreActivator extends Plugin{
	private static Plugin plugin = null;
	public CoreActivator(){
		plugin=this;
	}
	
	private static ILog log = null;
	
	public void start( BundleContext context) throws Exception{ 
		super.start(context);
		try {
			// Failing to get the state location must not stop the plugin from starting.
			getStateLocation();
		} catch (Exception e) {
			// state location unavailable; ignored
		}
		log=getLog();
	}
	
	/**
	 * Null until start has run.
	 */
	public static ILog getCorePluginLog(){
		return log;
	}
	
	public void stop( BundleContext context) throws Exception{ 
		super.stop(context);
		plugin=null;
	}
	
	static public Plugin getPlugin(){
        return plugin;
    } 
	
}
