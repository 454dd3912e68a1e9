// Stands in for the TPTP workbench's details part of a message event.
package org.eclipse.hyades.test.ui.forms.base;

import org.eclipse.ui.forms.editor.FormPage;

public class MessageEventDetailsPart extends ExecutionEventDetailsPart {
    public MessageEventDetailsPart() {}

    public MessageEventDetailsPart(FormPage formPage) { super(formPage); }
}
