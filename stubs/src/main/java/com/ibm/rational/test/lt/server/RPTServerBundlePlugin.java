// Stand-in for the performance-test product's agent-server plug-in
// (com.ibm.rational.test.lt.server.RPTServerBundlePlugin): holds the preferences that name the
// local server's ports. The server itself is a host; its port comes from the system property
// of the same name as the preference, else the preference's default.
package com.ibm.rational.test.lt.server;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public class RPTServerBundlePlugin {
	public static final String RPT_AGENT_SERVER_PREF_UNSECURE_PORT = "rpt.agent.server.unsecure.port";
	static final String DEFAULT_UNSECURE_PORT = "7080";

	private static RPTServerBundlePlugin plugin;
	private final PreferenceStore store = new PreferenceStore();

	private RPTServerBundlePlugin() {
		store.setDefault(RPT_AGENT_SERVER_PREF_UNSECURE_PORT,
				System.getProperty(RPT_AGENT_SERVER_PREF_UNSECURE_PORT, DEFAULT_UNSECURE_PORT));
	}

	public static synchronized RPTServerBundlePlugin getDefault() {
		if (plugin == null)
			plugin = new RPTServerBundlePlugin();
		return plugin;
	}

	public IPreferenceStore getPreferenceStore() {
		return store;
	}
}
