// Stands in for the TPTP workbench's CopyAction: copy in the focused text control.
package org.eclipse.hyades.ui.internal.editor.action;

public class CopyAction extends FocusClipboardAction {
    public void run() {
        run(0);
    }
}
