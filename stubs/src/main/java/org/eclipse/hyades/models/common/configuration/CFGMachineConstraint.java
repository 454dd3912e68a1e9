// Stands in for the TPTP test platform's CFGMachineConstraint: a location on a named host.
package org.eclipse.hyades.models.common.configuration;

public class CFGMachineConstraint extends CFGLocation {
    public String getHostname() { return get("hostname"); }
}
