package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.rational_ide;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for the find checkouts menu item. Shows the files that are
 * checked out for the selected items.
 *
 * @see FindCheckoutsAction
 * @see FindCheckoutsViewPart
 *
 */
public class FindCheckoutsCoreAction
	implements ICMCoreAction  {

	protected Shell shell;
	
	public FindCheckoutsCoreAction() {
		super();
		shell = RftUIPlugin.getShell();
	}

	/**
	 * Uses the caller's shell instead of the plugin's shell.
	 */
	public FindCheckoutsCoreAction(Shell shell) {
		super();
		this.shell = shell;
	}
	
	// Implements ICMCoreAction.
	public int run(IStructuredSelection selection) {
		rational_ide.getIDE();
		FindCheckoutsViewPart.findCheckouts(selection);
		// Always returns 1, whatever the search found.
		return 1;
	}

	public boolean isAvailable(ISelection selection)
	{
		// Availability is decided by the shared CMGrayer instance.
		return CMGrayer.getInstance().canFindCheckouts(selection);
	}

}
