// Stands in for the TPTP test platform's CFGArtifactLocationPairImpl.
package org.eclipse.hyades.models.common.configuration.impl;

import org.eclipse.hyades.models.common.configuration.CFGArtifactLocationPair;
import org.eclipse.hyades.models.common.configuration.CFGLocation;

public class CFGArtifactLocationPairImpl extends CFGArtifactLocationPair {
    /** The location as held, without resolving a proxy (the stand-in holds no proxies). */
    public CFGLocation basicGetLocation() { return getLocation(); }
}
