// Stands in for the TPTP test platform's ConfigurationUtil: searches of property groups and properties.
package org.eclipse.hyades.models.common.configuration.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.hyades.models.common.configuration.CFGPropertyGroup;
import org.eclipse.hyades.models.common.interactions.BVRProperty;

public class ConfigurationUtil {
    public static CFGPropertyGroup searchPropertyGroupById(List<?> groups, String id) {
        for (Object g : groups)
            if (g instanceof CFGPropertyGroup && id.equals(((CFGPropertyGroup) g).getPropertyGroupID()))
                return (CFGPropertyGroup) g;
        return null;
    }

    public static BVRProperty[] searchPropertiesByName(List<?> properties, String name, boolean caseSensitive) {
        List<BVRProperty> found = new ArrayList<BVRProperty>();
        for (Object p : properties) {
            String n = (p instanceof BVRProperty) ? ((BVRProperty) p).getName() : null;
            if (n != null && (caseSensitive ? n.equals(name) : n.equalsIgnoreCase(name)))
                found.add((BVRProperty) p);
        }
        return found.toArray(new BVRProperty[found.size()]);
    }
}
