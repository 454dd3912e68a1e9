// Stands in for the TPTP test platform's BVRProperty: a name and a value.
package org.eclipse.hyades.models.common.interactions;

import org.eclipse.hyades.models.common.util.ModelObject;

public class BVRProperty extends ModelObject {
    public String getName() { return get("name"); }
    public void setName(String name) { set("name", name); }
    public String getValue() { return get("value"); }
    public void setValue(String value) { set("value", value); }
}
