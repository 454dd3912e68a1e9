// Stands in for the TPTP test platform's launch configuration facade: keeps a model object
// in a launch configuration as its URI, and loads it back.
package org.eclipse.hyades.test.core.launch.configurations;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.hyades.models.common.facades.behavioral.impl.FacadeResourceFactoryImpl;

public class TestLaunchConfigurationFacade {
    public static EObject resolveEMFReference(ILaunchConfiguration configuration, String key, ResourceSet resourceSet)
            throws CoreException {
        String ref = configuration.getAttribute(key, (String) null);
        if (ref == null || ref.isEmpty()) return null;
        URI uri = URI.createURI(ref);
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
            .putIfAbsent(uri.fileExtension(), new FacadeResourceFactoryImpl());
        try {
            return resourceSet.getEObject(uri, true);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void storeEMFReference(ILaunchConfigurationWorkingCopy configuration, String key, EObject eObject) {
        configuration.setAttribute(key, eObject == null || eObject.eResource() == null ? null : EcoreUtil.getURI(eObject).toString());
    }
}
