// Stands in for the TPTP test platform's TPFBehavior: the implementor of a test.
package org.eclipse.hyades.models.common.testprofile;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.hyades.models.common.facades.behavioral.IImplementor;
import org.eclipse.hyades.models.common.util.ModelObject;

public class TPFBehavior extends ModelObject implements IImplementor {
    public TPFBehavior() { set("id", EcoreUtil.generateUUID()); }
    public String getId() { return get("id"); }
    public String getResource() { return get("resource"); }
    public void setResource(String resource) { set("resource", resource); }
    public String getLocation() { return get("location"); }
    public void setLocation(String location) { set("location", location); }
}
