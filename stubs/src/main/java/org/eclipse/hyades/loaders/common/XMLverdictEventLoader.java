// Stands in for the TPTP test platform's verdict event loader: makes TPFVerdictEvents.
package org.eclipse.hyades.loaders.common;

import org.eclipse.hyades.models.common.testprofile.TPFExecutionEvent;
import org.eclipse.hyades.models.common.testprofile.TPFVerdictEvent;

public class XMLverdictEventLoader extends XMLexecutionEventLoader {
    protected TPFExecutionEvent createEvent() { return new TPFVerdictEvent(); }
}
