// Stands in for the TPTP workbench's details part of a verdict event.
package org.eclipse.hyades.test.ui.forms.base;

import org.eclipse.ui.forms.editor.FormPage;

public class VerdictEventDetailsPart extends ExecutionEventDetailsPart {
    public VerdictEventDetailsPart() {}

    public VerdictEventDetailsPart(FormPage formPage) { super(formPage); }
}
