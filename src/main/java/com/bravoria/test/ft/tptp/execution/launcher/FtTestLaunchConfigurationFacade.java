/*
 * Reads and writes the Functional Tester settings kept in an Eclipse launch configuration: the
 * launch type, the test to run and a project number. The test is stored as an EMF reference
 * through the inherited helpers and is resolved in a resource set supplied by the caller.
 */
package com.bravoria.test.ft.tptp.execution.launcher;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.hyades.models.common.testprofile.TPFTest;
import org.eclipse.hyades.test.core.launch.configurations.TestLaunchConfigurationFacade;

public class FtTestLaunchConfigurationFacade extends TestLaunchConfigurationFacade
{

    public FtTestLaunchConfigurationFacade()
    {
    }

    /**
     * Also returned by JavaTestTabGroup, so the tab group and this facade refer to the same launch
     * type.
     */
    public static final String LAUNCH_CONFIGURATION_TYPE = "com.ibm.rational.test.ft.launch.javaTestSuite"; //$NON-NLS-1$
    private static final String PROPERTY_TEST = "org.eclipse.hyades.test.ui.launch.test"; //$NON-NLS-1$
    private static final String PROPERTY_PROJECT = "org.eclipse.hyades.test.ui.launch.project";    //$NON-NLS-1$

    public static ILaunchConfigurationType getLaunchConfigurationType() {
        return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(LAUNCH_CONFIGURATION_TYPE);
    }

    /**
     * Yields null when the reference is missing or resolves to something other than a TPFTest; it
     * shares the class lock with setTest.
     */
    public static synchronized TPFTest getTest(ILaunchConfiguration configuration, ResourceSet resourceSet) throws CoreException {
        EObject eObject = resolveEMFReference(configuration, PROPERTY_TEST, resourceSet);
        if (eObject != null && eObject instanceof TPFTest) {
            return (TPFTest) eObject;
        }
        return null;
    }

    public static synchronized void setTest(ILaunchConfigurationWorkingCopy configuration, TPFTest test) {
        storeEMFReference(configuration, PROPERTY_TEST, test);
    }
    /**
     * Any stored value that is not an Integer, including a missing one or a String, reads as 1.
     */
    public static int getFtProject(ILaunchConfiguration configuration) throws CoreException {
        Object value = configuration.getAttributes().get(PROPERTY_PROJECT);
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        }
        return 1;
    }

    
    /**
     * Removes the project key, so getFtProject returns 1.
     */
    public static void setFtProject(ILaunchConfigurationWorkingCopy configuration)
    {
       configuration.setAttribute(PROPERTY_PROJECT, (String) null);
    }
}
