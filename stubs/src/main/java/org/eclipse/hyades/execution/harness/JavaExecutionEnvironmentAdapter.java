// Stands in for the TPTP test platform's JavaExecutionEnvironmentAdapter: puts the folder of
// the test's file on the CLASSPATH of the run.
package org.eclipse.hyades.execution.harness;

import java.io.File;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.hyades.execution.core.IExecutionEnvironment;
import org.eclipse.hyades.execution.core.IOrderedProperty;
import org.eclipse.hyades.execution.core.impl.OrderedPropertyImpl;
import org.eclipse.hyades.models.common.configuration.CFGClass;
import org.eclipse.hyades.models.common.facades.behavioral.IImplementor;
import org.eclipse.hyades.models.common.testprofile.TPFDeployment;

public class JavaExecutionEnvironmentAdapter implements IExecutionEnvironmentAdapter {
    public void setupExecutionEnvironment(IExecutionEnvironment environment, CFGClass rootResource,
                                          IImplementor implementor, TPFDeployment deployment) throws ClassCastException {
        Resource res = rootResource == null ? null : rootResource.eResource();
        if (res == null || !res.getURI().isFile()) return;
        IOrderedProperty cp = environment.getEnvByName("CLASSPATH");
        if (cp == null) {
            cp = new OrderedPropertyImpl();
            cp.setName("CLASSPATH");
        }
        cp.appendValue(new File(res.getURI().toFileString()).getParent());
        environment.setEnv(cp);
    }
}
