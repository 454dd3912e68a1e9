// Stands in for the TPTP workbench's details part of an execution event: shows the selected
// event's name, type and text, and a link to the test it belongs to.
package org.eclipse.hyades.test.ui.forms.base;

import org.eclipse.hyades.models.common.testprofile.TPFExecutionEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class ExecutionEventDetailsPart extends AbstractFormPart implements IDetailsPage {
    private FormPage formPage;
    private TPFExecutionEvent event;
    private Label name, type, text;
    private Hyperlink modelElementLink;

    public ExecutionEventDetailsPart() {}

    public ExecutionEventDetailsPart(FormPage formPage) { this.formPage = formPage; }

    public FormPage getFormPage() { return formPage; }
    public void setFormPage(FormPage formPage) { this.formPage = formPage; }
    public TPFExecutionEvent getExecutionEvent() { return event; }
    public Hyperlink getModelElementLink() { return modelElementLink; }

    public void createContents(Composite parent) {
        parent.setLayout(new GridLayout(1, false));
        name = new Label(parent, SWT.NONE);
        type = new Label(parent, SWT.NONE);
        text = new Label(parent, SWT.WRAP);
        modelElementLink = new Hyperlink(parent, SWT.NONE);
        modelElementLink.addHyperlinkListener(new HyperlinkAdapter() {
            public void linkActivated(HyperlinkEvent e) { ExecutionEventDetailsPart.this.linkActivated(e); }
        });
    }

    public void selectionChanged(IFormPart part, ISelection selection) {
        if (selection instanceof IStructuredSelection)
            setInput(((IStructuredSelection) selection).getFirstElement());
    }

    protected void setInput(Object object) {
        event = (object instanceof TPFExecutionEvent) ? (TPFExecutionEvent) object : null;
        if (name == null || name.isDisposed()) return;
        name.setText(event == null || event.getName() == null ? "" : event.getName());
        type.setText(event == null || event.getEventType() == null ? "" : event.getEventType());
        text.setText(event == null || event.getText() == null ? "" : event.getText());
        name.getParent().layout();
    }

    /** Called when the link to the test is followed. */
    public void linkActivated(HyperlinkEvent e) {}
}
