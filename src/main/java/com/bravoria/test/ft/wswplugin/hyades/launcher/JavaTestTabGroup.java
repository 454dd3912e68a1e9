/*
 * Adds the test-and-deployment selection tab to the launch dialog, bound to the delegate's launch
 * configuration type.
 */
package com.bravoria.test.ft.wswplugin.hyades.launcher;

import java.util.List;

import org.eclipse.hyades.test.ui.launch.tabGroups.BasicTestTabGroup;

public class JavaTestTabGroup extends BasicTestTabGroup {
	
	protected void addRunnableItemSelectionTab(List tabList, String modePrefix) {
		addTestAndDeploymentTab(tabList, modePrefix, JavaTestSuiteLaunchConfigurationDelegate.LAUNCH_CONFIGURATION_TYPE);
	}
}
