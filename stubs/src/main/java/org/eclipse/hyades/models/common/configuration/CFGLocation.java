// Stands in for the TPTP test platform's CFGLocation: a deployment location and its property groups.
package org.eclipse.hyades.models.common.configuration;

import org.eclipse.emf.common.util.EList;
import org.eclipse.hyades.models.common.util.ModelObject;

public class CFGLocation extends ModelObject {
    public EList<CFGPropertyGroup> getPropertyGroups() { return list("propertyGroups"); }
}
