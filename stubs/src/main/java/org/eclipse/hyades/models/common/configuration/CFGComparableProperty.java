// Stands in for the TPTP test platform's CFGComparableProperty: a property with an operator.
package org.eclipse.hyades.models.common.configuration;

import org.eclipse.hyades.models.common.interactions.BVRProperty;

public class CFGComparableProperty extends BVRProperty {
    public void setOperator(String operator) { set("operator", operator); }
}
