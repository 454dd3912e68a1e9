// Stands in for the TPTP workbench's test log editor: a plain form editor with no pages of its own.
package org.eclipse.hyades.test.ui.forms.editor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.forms.editor.FormEditor;

public class TestLogViewer extends FormEditor {
    protected void addPages() {}
    public void doSave(IProgressMonitor monitor) {}
    public void doSaveAs() {}
    public boolean isSaveAsAllowed() { return false; }
}
