package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * This action is used to update checked out files
 */
public class UpdateCMAction extends SelectionProviderAction
{
	protected Shell shell;

	/**
	 * Constructor
	 */
	public UpdateCMAction(ISelectionProvider viewer)
	{
		super(viewer, Message.fmt("wsw.updatecmaction.title"));
		// Shell is captured once at construction, not when the action runs.
		shell = RftUIPlugin.getShell();
		
		setDescription(Message.fmt("wsw.updatecmaction.desc"));
		setImageDescriptor(RftUIImages.UPDATE_ICON);
		// Help context id must match the one registered for this action.
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.updatecmaction");
	}

	/**
	 * Run the action
	 */
	public void run()
	{

		// invoke update on the selected items
		int rc = (new UpdateCMCoreAction(shell)).run(getStructuredSelection());
		
		// refresh the views unless the wizard was cancelled
		if(rc != Window.CANCEL)
			TestExplorerPart.update();
	}
	
	/**
	 * Enablement follows the flag the caller passes; the selection is not checked here.
	 */
	public void aboutToShow( boolean yes)
 	{
    	setEnabled( yes);
    }
    
}
