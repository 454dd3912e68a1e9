/*
 * Core logic behind both find-checkouts actions. Availability is whatever
 * CMGrayer.canFindCheckouts says for the selection, and run passes the selection to
 * FindCheckoutsViewPart.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class FindCheckoutsCoreAction
	implements ICMCoreAction
{

	protected Shell shell;

	public FindCheckoutsCoreAction()
	{
		shell = RftUIPlugin.getShell();
	}

	public FindCheckoutsCoreAction(Shell shell)
	{
		this.shell = shell;
	}
	
	public int run(IStructuredSelection selection)             
	{
		selection.iterator();
    
		// The IDE server is ensured before the view is asked for the checkouts.
		RftUIPlugin.ensureIDEServer();
    
		CMGrayer.getInstance();
             
		// Find the checkouts for the selection
		FindCheckoutsViewPart.findCheckouts(selection);
                       
		// Returns 1 on every path.
		return 1;           
	}

	public boolean isAvailable(final ISelection selection)
	{                               
		CMGrayer grayer = CMGrayer.getInstance();
		boolean bEnable = grayer.canFindCheckouts(selection);
		return bEnable;
	}
       
}
