// Stands in for the TPTP workbench's IEventAction: an action on the event selected in a test log.
package org.eclipse.hyades.test.ui.forms.extensions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;

public interface IEventAction extends IAction, ISelectionChangedListener, IMenuListener {
    /** Updates and returns whether the action can run on the current selection. */
    boolean updateButtonStatus();
}
