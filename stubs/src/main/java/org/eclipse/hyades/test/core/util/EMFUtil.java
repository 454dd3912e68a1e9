// Stands in for the TPTP test platform's EMF helpers: where a model object's file is.
package org.eclipse.hyades.test.core.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public class EMFUtil {
    /** The workspace file that holds eObject, or null if it is in none. */
    public static IFile getWorkspaceFile(EObject eObject) {
        URI uri = eObject.eResource() == null ? null : eObject.eResource().getURI();
        if (uri == null) return null;
        if (uri.isPlatformResource())
            return ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(uri.toPlatformString(true)));
        return uri.isFile() ? ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(uri.toFileString())) : null;
    }

    /** The file system path of the file that holds eObject, or null. */
    public static String getFilePath(EObject eObject) {
        URI uri = eObject.eResource() == null ? null : eObject.eResource().getURI();
        if (uri == null) return null;
        if (uri.isFile()) return uri.toFileString();
        IFile f = getWorkspaceFile(eObject);
        return f == null || f.getLocation() == null ? null : f.getLocation().toOSString();
    }
}
