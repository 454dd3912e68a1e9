// Stand-in for the manual-test product's datapool core plug-in
// (com.ibm.rational.test.mt.datapool.core.plugin.DatapoolCorePlugin): the bundle whose headers the
// serviceability messages report, the one that holds this class (none outside an OSGi framework).
package com.ibm.rational.test.mt.datapool.core.plugin;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class DatapoolCorePlugin {
	private static final DatapoolCorePlugin PLUGIN = new DatapoolCorePlugin();

	public static DatapoolCorePlugin getDefault() {
		return PLUGIN;
	}

	public Bundle getBundle() {
		return FrameworkUtil.getBundle(DatapoolCorePlugin.class);
	}
}
