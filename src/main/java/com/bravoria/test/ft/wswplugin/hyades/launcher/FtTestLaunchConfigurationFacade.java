/*
 * Reads and writes the test and project attributes of launch configurations for the
 * functional-test launch type, building on the generic test launch facade. getTest resolves the
 * stored EMF reference and returns the test as found in a new resource set. It returns null when
 * the reference is absent or is not a test. The project attribute is read as an Integer, with 1 as
 * the fallback.
 */
package com.bravoria.test.ft.wswplugin.hyades.launcher;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.hyades.models.common.testprofile.TPFTest;
import org.eclipse.hyades.test.ui.internal.model.EMFUtil;
import org.eclipse.hyades.test.ui.launch.configurations.TestLaunchConfigurationFacade;

public class FtTestLaunchConfigurationFacade extends TestLaunchConfigurationFacade {

	public static final String LAUNCH_CONFIGURATION_TYPE = "com.ibm.rational.test.ft.javaTestSuite";

	private static final String PROPERTY_TEST = "org.eclipse.hyades.test.ui.launch.test";

	private static final String PROPERTY_PROJECT = "org.eclipse.hyades.test.ui.launch.project";

	static public ILaunchConfigurationType getLaunchConfigurationType()
	{
		return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(LAUNCH_CONFIGURATION_TYPE);
	}

    static public TPFTest getTest(ILaunchConfiguration launchConfiguration) throws CoreException {
		EObject eObject = resolveEMFReference(launchConfiguration, PROPERTY_TEST);

		// A null object also fails the instanceof check, so both cases return null here.
		if ((eObject == null)||(!(eObject instanceof TPFTest)))
			return null;

		TPFTest test = (TPFTest) eObject;
		if (test != null) {
			// A fresh resource set is created on each call; if the test cannot be found in it, the
			// result is null.
			ResourceSet resourceSet = new ResourceSetImpl();
			EObject eObjectInResourceSet = EMFUtil.getEObjectInResourceSet(test, resourceSet);
			return (TPFTest) (eObjectInResourceSet == null ? null : eObjectInResourceSet);
		} else {
			return null;
		}
	}
    
    static public void setTest(ILaunchConfigurationWorkingCopy workingCopy, TPFTest test) {
		storeEMFReference(workingCopy, PROPERTY_TEST, test);
	}

    static public int getFtProject(ILaunchConfiguration launchConfiguration) throws CoreException {
    	Object value = launchConfiguration.getAttributes().get(PROPERTY_PROJECT);
    	// A missing attribute or any non-Integer value, such as the null String written by
    	// setFtProject, gives 1.
    	return (value instanceof Integer) ? ((Integer) value).intValue() : 1;
	}

    static public void setFtProject(ILaunchConfigurationWorkingCopy workingCopy) {
		// The cast to String selects the String overload of setAttribute.
		workingCopy.setAttribute(PROPERTY_PROJECT, (String) null);
	}
}
