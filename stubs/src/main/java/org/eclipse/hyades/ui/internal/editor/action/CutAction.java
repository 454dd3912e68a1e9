// Stands in for the TPTP workbench's CutAction: cut in the focused text control.
package org.eclipse.hyades.ui.internal.editor.action;

public class CutAction extends FocusClipboardAction {
    public void run() {
        run(1);
    }
}
