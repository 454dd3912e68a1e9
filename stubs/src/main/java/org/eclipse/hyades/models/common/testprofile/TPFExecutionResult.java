// Stands in for the TPTP test platform's TPFExecutionResult: the record of one run of a test.
package org.eclipse.hyades.models.common.testprofile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.hyades.models.common.configuration.CFGClass;

public class TPFExecutionResult extends CFGClass {
    private transient TPFTest test;

    public TPFTest getTest() { return test; }

    public void setTest(TPFTest test) {
        this.test = test;
        set("testId", test == null ? null : test.getId());
    }

    public TPFExecutionHistory getExecutionHistory() {
        EList<TPFExecutionHistory> l = list("executionHistory");
        if (l.isEmpty()) l.add(new TPFExecutionHistory());
        return l.get(0);
    }
}
