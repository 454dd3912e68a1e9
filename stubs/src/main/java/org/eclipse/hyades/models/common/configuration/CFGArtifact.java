// Stands in for the TPTP test platform's CFGArtifact: the set of test classes to deploy.
package org.eclipse.hyades.models.common.configuration;

import org.eclipse.emf.common.util.EList;
import org.eclipse.hyades.models.common.util.ModelObject;

public class CFGArtifact extends ModelObject {
    public EList<CFGClass> getDeployableInstances() { return list("deployableInstances"); }
}
