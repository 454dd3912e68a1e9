/*
 * Selection-driven menu action for find checkouts. Its label, description, icon and help context
 * are set once in the constructor. run passes the provider's current structured selection to a new
 * FindCheckoutsCoreAction, which does the search, and aboutToShow lets the caller enable or
 * disable the action.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Action that runs find checkouts on the current selection.
 *
 * @see FindCheckoutsCoreAction
 * @see FindCheckoutsContentProvider
 * @see FindCheckoutsLabelProvider
 * @see FindCheckoutsSorter
 * @see FindCheckoutsViewPart
 *
 */
public class FindCheckoutsAction extends SelectionProviderAction
{

	protected Shell shell = RftUIPlugin.getShell();

	public FindCheckoutsAction(ISelectionProvider provider) {
		super(provider, Message.fmt("wsw.findcheckoutsaction.title"));
		setDescription(Message.fmt("wsw.findcheckoutsaction.desc"));
		setImageDescriptor(RftUIImages.FINDCHECKOUTS_ICON);

        WorkbenchHelp.setHelp(
            this,
            "com.bravoria.test.ft.wswplugin.findcheckoutsaction");
    }
	
	// Override from IAction.
	public void run() {

		// The no-argument constructor makes the core action take its shell from the plugin, not
		// from this action's shell field.
		FindCheckoutsCoreAction action = new FindCheckoutsCoreAction();
		action.run(getStructuredSelection());
		
    }

	public void aboutToShow(boolean canEnable) {
		setEnabled(canEnable);
	}

}
