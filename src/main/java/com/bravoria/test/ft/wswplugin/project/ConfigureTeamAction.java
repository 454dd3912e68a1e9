/*
 * Action that opens a configuration wizard dialog for the project containing the first selected
 * resource, but only when ClearCase.GetCMType returns 1; otherwise it opens nothing.
 */
package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.ConfigurationWizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * Opens the team configuration wizard for the project of the selected resource
 * when the CM type is 1.
 */
public class ConfigureTeamAction extends SelectionProviderAction {
	/**
	 * Shell captured at construction and used as the parent of the wizard dialog.
	 */
	protected Shell shell;
	
	
	public ConfigureTeamAction(ISelectionProvider viewer) {
		super(viewer, Message.fmt("wsw.configureteamaction.title"));
		shell = RftUIPlugin.getShell();
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.configureteamaction");
	}

	 
	public void run() {
		ConfigurationWizard wizard = null;	
		// The wizard is created only for CM type 1, and it is opened below under the same
		// condition.
		if (1 == ClearCase.GetCMType()) {	
		    wizard	= new ConfigurationWizard();
		}
		
		IStructuredSelection sel = getStructuredSelection();
		Object element = sel.getFirstElement();
		// The first selected element must be an IResource. The cast runs before the CM type is
		// checked again, whatever that type is.
		IResource res = (IResource) element;
		IProject project = res.getProject();
		
		if (1 == ClearCase.GetCMType()) { 		
		    wizard.init(RftUIPlugin.getDefault().getWorkbench(), project );
			wizard.setNeedsProgressMonitor(true);
			WizardDialog dialog = new WizardDialog(shell, wizard);
			// create() must come before getShell() so the dialog's shell exists when the title is
			// set.
			dialog.create();
			dialog.getShell().setText( Message.fmt("wsw.tool_title") );		   
		
			dialog.open();
	    }
		
	}
	 
}
