// Stands in for the TPTP workbench's clipboard actions: copy, cut or paste in the text or
// combo control that has the focus.
package org.eclipse.hyades.ui.internal.editor.action;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public abstract class FocusClipboardAction extends Action {
    protected Control getFocusControl() {
        Display d = Display.getCurrent();
        return d == null ? null : d.getFocusControl();
    }

    protected boolean isValidFocusControl() {
        Control c = getFocusControl();
        return c instanceof Text || c instanceof Combo || c instanceof StyledText;
    }

    /** Runs the operation on the focused text: 0 copy, 1 cut, 2 paste. */
    protected void run(int op) {
        Control c = getFocusControl();
        if (c instanceof Text) {
            if (op == 0) ((Text) c).copy(); else if (op == 1) ((Text) c).cut(); else ((Text) c).paste();
        } else if (c instanceof Combo) {
            if (op == 0) ((Combo) c).copy(); else if (op == 1) ((Combo) c).cut(); else ((Combo) c).paste();
        } else if (c instanceof StyledText) {
            if (op == 0) ((StyledText) c).copy(); else if (op == 1) ((StyledText) c).cut(); else ((StyledText) c).paste();
        }
    }
}
