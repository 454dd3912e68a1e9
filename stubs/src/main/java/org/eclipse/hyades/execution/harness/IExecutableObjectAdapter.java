// Stands in for the TPTP test platform's IExecutableObjectAdapter: fills in the executable
// object that runs a test.
package org.eclipse.hyades.execution.harness;

import org.eclipse.hyades.execution.core.IExecutableObject;
import org.eclipse.hyades.models.common.configuration.CFGClass;
import org.eclipse.hyades.models.common.facades.behavioral.IImplementor;
import org.eclipse.hyades.models.common.testprofile.TPFDeployment;

public interface IExecutableObjectAdapter {
    void setupExecutableObject(IExecutableObject executableObject, CFGClass rootResource,
                               IImplementor implementor, TPFDeployment deployment) throws ClassCastException;
}
