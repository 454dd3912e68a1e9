// Stands in for the TPTP workbench's details part of a typed event.
package org.eclipse.hyades.test.ui.forms.base;

import org.eclipse.ui.forms.editor.FormPage;

public class TypedEventDetailsPart extends ExecutionEventDetailsPart {
    public TypedEventDetailsPart() {}

    public TypedEventDetailsPart(FormPage formPage) { super(formPage); }
}
