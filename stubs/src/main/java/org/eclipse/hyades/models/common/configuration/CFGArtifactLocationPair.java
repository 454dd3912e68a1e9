// Stands in for the TPTP test platform's CFGArtifactLocationPair: an artifact and where it goes.
package org.eclipse.hyades.models.common.configuration;

import org.eclipse.hyades.models.common.util.ModelObject;

public class CFGArtifactLocationPair extends ModelObject {
    public CFGArtifact getArtifact() { return (CFGArtifact) first("artifact"); }
    public CFGLocation getLocation() { return (CFGLocation) first("location"); }

    private Object first(String key) { return list(key).isEmpty() ? null : list(key).get(0); }
}
