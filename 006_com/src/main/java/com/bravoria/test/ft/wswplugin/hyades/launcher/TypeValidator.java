/*
 * Accepts a test type only when it exactly equals the facade's launch configuration type
 * identifier.
 */
package com.bravoria.test.ft.wswplugin.hyades.launcher;

import org.eclipse.hyades.ui.extension.ITypeValidator;

public class TypeValidator implements ITypeValidator{

	public boolean isValidType(String testType){
		return FtTestLaunchConfigurationFacade.LAUNCH_CONFIGURATION_TYPE.equals(testType);
	}
}
