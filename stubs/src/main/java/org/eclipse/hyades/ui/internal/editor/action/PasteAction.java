// Stands in for the TPTP workbench's PasteAction: paste in the focused text control.
package org.eclipse.hyades.ui.internal.editor.action;

public class PasteAction extends FocusClipboardAction {
    public void run() {
        run(2);
    }
}
