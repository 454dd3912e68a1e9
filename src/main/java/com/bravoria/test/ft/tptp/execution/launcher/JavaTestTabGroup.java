/*
 * Builds the standard test launch tabs for the launch type defined in
 * FtTestLaunchConfigurationFacade.
 */
package com.bravoria.test.ft.tptp.execution.launcher;

import org.eclipse.hyades.test.ui.launch.tabGroups.BasicTestTabGroup;

public class JavaTestTabGroup extends BasicTestTabGroup
{
	@Override
	protected String getLaunchConfigurationType()
	{
		return FtTestLaunchConfigurationFacade.LAUNCH_CONFIGURATION_TYPE;
	}
}
