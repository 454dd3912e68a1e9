// Stands in for the TPTP test platform's TPFExecutionHistory: the top-level events of a run.
package org.eclipse.hyades.models.common.testprofile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.hyades.models.common.util.ModelObject;

public class TPFExecutionHistory extends ModelObject {
    public EList<TPFExecutionEvent> getExecutionEvents() { return list("executionEvents"); }

    public TPFExecutionResult getExecutionResult() {
        return container instanceof TPFExecutionResult ? (TPFExecutionResult) container : null;
    }
}
