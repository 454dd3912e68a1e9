// Stands in for the TPTP test platform's CFGPropertyGroup: an identified group of properties.
package org.eclipse.hyades.models.common.configuration;

import org.eclipse.emf.common.util.EList;
import org.eclipse.hyades.models.common.util.ModelObject;

public class CFGPropertyGroup extends ModelObject {
    public String getPropertyGroupID() { return get("propertyGroupID"); }
    public void setPropertyGroupID(String id) { set("propertyGroupID", id); }
    public EList<Object> getProperties() { return list("properties"); }
}
