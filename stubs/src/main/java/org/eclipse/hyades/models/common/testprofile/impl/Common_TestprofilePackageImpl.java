// Stands in for the TPTP test platform's test profile model package: init registers the
// facade resource factory for the model's file extensions, where none is registered yet.
package org.eclipse.hyades.models.common.testprofile.impl;

import java.util.Map;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.hyades.models.common.facades.behavioral.impl.FacadeResourceFactoryImpl;

public class Common_TestprofilePackageImpl {
    public static void init() {
        Map<String, Object> map = Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap();
        for (String ext : new String[] {"testsuite", "deploy", "execution"})
            if (!map.containsKey(ext)) map.put(ext, new FacadeResourceFactoryImpl());
    }
}
