/*
 * A selection-driven menu action that hands the current structured selection to a fresh
 * FindCheckoutsCoreAction, which takes its shell from the plugin.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

public class FindCheckoutsAction
	extends SelectionProviderAction
{

	protected Shell shell=RftUIPlugin.getShell();
  
	public FindCheckoutsAction(ISelectionProvider sp)
	{
		super(sp, Message.fmt("wsw.findcheckoutsaction.title")); //$NON-NLS-1$
    
		setDescription(Message.fmt("wsw.findcheckoutsaction.desc")); //$NON-NLS-1$
    
		setImageDescriptor(RftUIImages.ADDTOSRC_ICON);
    
		WorkbenchHelp.setHelp(this, new Object[]{IRftUIConstants.PLUGIN_ID + ".findcheckoutsaction"}); //$NON-NLS-1$
	}
  
	public void run()
	{                    
		IStructuredSelection selection = getStructuredSelection();
		FindCheckoutsCoreAction action = new FindCheckoutsCoreAction();
		// A new core action is built on each run, so no state carries between runs.
		action.run(selection);
	}

	public void aboutToShow(boolean bEnable)
	{
		// Enablement comes from the caller rather than from the selection.
		setEnabled(bEnable);
	}
	
}
