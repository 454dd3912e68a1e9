package com.bravoria.test.ft.tptp.execution;

import com.bravoria.test.ft.util.Message;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activation entry-point of the TPTP execution adapters. Their message texts come from the
 * program's message catalog.
 */
public class RftExecutionPlugin extends Plugin
{
	private static RftExecutionPlugin plugin;

	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the plug-in instance, null before start and after stop
	 */
	static public RftExecutionPlugin getDefault()
	{
		return plugin;
	}

	/**
	 * @return the text that the message catalog holds for key
	 */
	static public String getResourceString(String key)
	{
		return Message.fmt(key);
	}
}
