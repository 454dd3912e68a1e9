// Stands in for the TPTP test platform's IExecutionEnvironmentAdapter: fills in the
// environment that a test runs in.
package org.eclipse.hyades.execution.harness;

import org.eclipse.hyades.execution.core.IExecutionEnvironment;
import org.eclipse.hyades.models.common.configuration.CFGClass;
import org.eclipse.hyades.models.common.facades.behavioral.IImplementor;
import org.eclipse.hyades.models.common.testprofile.TPFDeployment;

public interface IExecutionEnvironmentAdapter {
    void setupExecutionEnvironment(IExecutionEnvironment environment, CFGClass rootResource,
                                   IImplementor implementor, TPFDeployment deployment) throws ClassCastException;
}
