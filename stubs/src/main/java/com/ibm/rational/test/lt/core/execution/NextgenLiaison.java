// Stand-in for the performance-test product's link to its local server
// (com.ibm.rational.test.lt.core.execution.NextgenLiaison): the server's plain-HTTP port is the
// one its agent-server plug-in's preferences name.
package com.ibm.rational.test.lt.core.execution;

import com.ibm.rational.test.lt.server.RPTServerBundlePlugin;

public class NextgenLiaison implements ILiaison {
	public static final NextgenLiaison INSTANCE = new NextgenLiaison();

	private NextgenLiaison() {
	}

	public int getNonSecurePort() {
		return Integer.parseInt(RPTServerBundlePlugin.getDefault().getPreferenceStore()
				.getString(RPTServerBundlePlugin.RPT_AGENT_SERVER_PREF_UNSECURE_PORT).trim());
	}
}
