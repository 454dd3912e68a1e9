// Stands in for the TPTP workbench's EMF helpers.
package org.eclipse.hyades.test.ui.internal.model;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.hyades.models.common.facades.behavioral.impl.FacadeResourceFactoryImpl;

public class EMFUtil {
    /** The same object, loaded into resourceSet; null for an object in no resource. */
    public static EObject getEObjectInResourceSet(EObject eObject, ResourceSet resourceSet) {
        if (eObject.eResource() == null) return null;
        org.eclipse.emf.common.util.URI uri = EcoreUtil.getURI(eObject);
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
            .putIfAbsent(uri.fileExtension(), new FacadeResourceFactoryImpl());
        return resourceSet.getEObject(uri, true);
    }
}
