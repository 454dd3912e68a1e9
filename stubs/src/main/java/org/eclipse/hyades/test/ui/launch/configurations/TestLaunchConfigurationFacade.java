// Stands in for the TPTP workbench's launch configuration facade, which loads model objects
// into a resource set of their own.
package org.eclipse.hyades.test.ui.launch.configurations;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class TestLaunchConfigurationFacade extends org.eclipse.hyades.test.core.launch.configurations.TestLaunchConfigurationFacade {
    public static EObject resolveEMFReference(ILaunchConfiguration configuration, String key) throws CoreException {
        return resolveEMFReference(configuration, key, new ResourceSetImpl());
    }
}
