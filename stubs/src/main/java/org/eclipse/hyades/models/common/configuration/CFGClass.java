// Stands in for the TPTP test platform's CFGClass: a named, identified model class (the base
// of tests and test suites).
package org.eclipse.hyades.models.common.configuration;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.hyades.models.common.util.ModelObject;

public class CFGClass extends ModelObject {
    public CFGClass() { setId(EcoreUtil.generateUUID()); }
    public String getId() { return get("id"); }
    public void setId(String id) { set("id", id); }
    public String getName() { return get("name"); }
    public void setName(String name) { set("name", name); }
    public String getDescription() { return get("description"); }
    public void setDescription(String description) { set("description", description); }
    public String getType() { return get("type"); }
    public void setType(String type) { set("type", type); }
}
