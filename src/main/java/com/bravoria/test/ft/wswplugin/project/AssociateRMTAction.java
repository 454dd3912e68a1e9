/*
 * Toolbar and menu action that works on the first selected workspace project. It first runs a
 * checkout-on-demand step on that project's datastore definition file. If that file is then
 * writable, it opens the RMT association wizard in a dialog; otherwise it shows a warning. The
 * static openWizard can also be called directly with any selection whose first element is a
 * project. The test explorer is refreshed after every run unless the checkout step returns 1.
 */
package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;

/** 
 * Action that associates the selected project with an RMT project.
 */
public class AssociateRMTAction extends SelectionProviderAction {

	public AssociateRMTAction(ISelectionProvider provider) {
		super(provider, Message.fmt("wsw.associatermt.name")); //$NON-NLS-1$
		
		setImageDescriptor(RftUIImages.ASSOCIATE_WITH_RMT_ICON); 
		setDisabledImageDescriptor(RftUIImages.DISABLED_ASSOCIATE_WITH_RMT_ICON);
		setToolTipText(Message.fmt("wsw.associatermt.desc")); 
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.associateRMT"); //$NON-NLS-1$
	}

	public void run() {
		// The first selected element must be an IProject. Its file-system location, as an OS path
		// string, is the key used to look up the datastore definition.
		IProject rftProject = (IProject)getStructuredSelection().getFirstElement();
		String datastore = rftProject.getLocation().toOSString();

		DatastoreDefinition dsDef = DatastoreDefinition.get(datastore);
		File fileResource = new File(dsDef.getDatastoreDefinitionFileName());
		
		CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
		// A return code of 1 ends the action here, skipping the write check, the wizard and the
		// explorer update.
		int rc = wizard.run(fileResource);
		if (rc == 1)
			return;
		// Write access is checked only after the checkout step has run. When the file is not
		// writable, a warning replaces the wizard.
		if (fileResource.canWrite())
			openWizard(getStructuredSelection());
		else
			new UIMessage().showWarning(Message.fmt("datastoredef.permission")); //$NON-NLS-1$
			
		// Runs whether the wizard was opened or the warning was shown.
		TestExplorerPart.update();
	}
	
	/**
	 * Open the RMT association wizard.
	 * @param selection the initial selected elements in the wizard; the first element is
	 * expected to be an {@link IProject}.
	 */
	public static void openWizard(IStructuredSelection selection) {		
		Shell shell = RftUIPlugin.getShell();
		AssociateRMTWizard wizard = new AssociateRMTWizard();
		// init reads the project name, location and handle from the first element of this
		// selection.
		wizard.init(RftUIPlugin.getDefault().getWorkbench(), selection);
		wizard.setNeedsProgressMonitor(true);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		// create() must come before getShell(), because the dialog's shell only exists once it has
		// been created. The title is set on it before open() shows the dialog.
		dialog.create();
		dialog.getShell().setText(Message.fmt("wsw.tool_title")); //$NON-NLS-1$
		dialog.open();	
	}
		
}
