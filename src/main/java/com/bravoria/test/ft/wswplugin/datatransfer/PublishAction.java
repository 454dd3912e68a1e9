/*
 * Workbench action that opens the publish wizard in a modal dialog, initialised with the current
 * structured selection.
 */
package com.bravoria.test.ft.wswplugin.datatransfer;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;

public class PublishAction extends SelectionProviderAction
{
	protected Shell shell;

	/**
	 * Publishes the selected project
	 * 
	 * @param provider -
	 *            The selection provider holding the selection on which this
	 *            action occurs.
	 */
	public PublishAction(ISelectionProvider provider)
	{
		super(provider, Message.fmt("wsw.publishproject.name"));
		// The shell is captured once at construction and becomes the parent of every dialog this
		// action opens.
		shell = RftUIPlugin.getShell();
		setImageDescriptor(RftUIImages.KEYWORD_PUBLISH_ICON);
		setDisabledImageDescriptor(RftUIImages.DISABLED_KEYWORD_PUBLISH_ICON);
		setToolTipText(Message.fmt("wsw.publishproject.desc"));
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.publishproject");
	}

	/**
	 * Opens the publish wizard on the current selection.
	 */
	public void run()
	{
		PublishWizard wizard = new PublishWizard();

		wizard.init(RftUIPlugin.getDefault().getWorkbench(), getStructuredSelection());
		wizard.setNeedsProgressMonitor(true);
		WizardDialog dialog = new WizardDialog(shell, wizard);

		dialog.setMinimumPageSize(350, 80);

		// create() must come before getShell(), because the dialog's shell does not exist until
		// then.
		dialog.create();
		dialog.getShell().setText(Message.fmt("wsw.tool_title"));
		dialog.open();
	}
}
