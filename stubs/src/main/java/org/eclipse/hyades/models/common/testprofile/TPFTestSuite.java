// Stands in for the TPTP test platform's TPFTestSuite: a test suite, its implementor and cases.
package org.eclipse.hyades.models.common.testprofile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.hyades.models.common.configuration.CFGPropertyGroup;
import org.eclipse.hyades.models.common.facades.behavioral.IImplementor;
import org.eclipse.hyades.models.common.facades.behavioral.ITestSuite;

public class TPFTestSuite extends TPFTest implements ITestSuite {
    public IImplementor getImplementor() {
        EList<TPFBehavior> l = list("implementor");
        return l.isEmpty() ? null : l.get(0);
    }

    public void setImplementor(TPFBehavior implementor) {
        list("implementor").clear();
        list("implementor").add(implementor);
    }

    /** The suite's environment variables, as NAME%value strings. */
    public CFGPropertyGroup getEnvironmentVariables() {
        EList<CFGPropertyGroup> l = list("environmentVariables");
        if (l.isEmpty()) l.add(new CFGPropertyGroup());
        return l.get(0);
    }
}
