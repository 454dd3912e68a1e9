// Stands in for the TPTP test platform's JavaProcessExecutableObjectAdapter: runs the class
// that implements the test as the main class of its own JVM.
package org.eclipse.hyades.execution.harness;

import org.eclipse.hyades.execution.core.IExecutableObject;
import org.eclipse.hyades.execution.local.JavaProcessExecutableObjectStub;
import org.eclipse.hyades.models.common.configuration.CFGClass;
import org.eclipse.hyades.models.common.facades.behavioral.IImplementor;
import org.eclipse.hyades.models.common.testprofile.TPFDeployment;

public class JavaProcessExecutableObjectAdapter implements IExecutableObjectAdapter {
    public void setupExecutableObject(IExecutableObject executableObject, CFGClass rootResource,
                                      IImplementor implementor, TPFDeployment deployment) throws ClassCastException {
        JavaProcessExecutableObjectStub stub = (JavaProcessExecutableObjectStub) executableObject;
        String cls = implementor.getResource().replaceAll("\\.(java|class)$", "").replace('\\', '.').replace('/', '.');
        stub.setArgs(cls);
        stub.setTestID(implementor.getId());
        stub.setSuiteID(rootResource.getId());
    }
}
