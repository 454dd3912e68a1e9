// Stands in for the TPTP test platform's TPFDeployment: which artifacts go to which locations.
package org.eclipse.hyades.models.common.testprofile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.hyades.models.common.configuration.CFGArtifactLocationPair;
import org.eclipse.hyades.models.common.configuration.CFGClass;

public class TPFDeployment extends CFGClass {
    public EList<CFGArtifactLocationPair> getArtifactLocations() { return list("artifactLocations"); }
}
