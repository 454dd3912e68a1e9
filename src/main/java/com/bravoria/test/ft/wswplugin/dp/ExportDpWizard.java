package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Export wizard for writing a selected Datapool
 * to a CSV file on disk.
 * <p> Extends Wizard.
 * <p> Implements IExportWizard.
 */
public class ExportDpWizard extends Wizard implements IExportWizard {

	/** Page on which to interact with export preferences. This is the only page. */
	private ExportDpPage exportPage;
	
	/** Object representing user's current selection. */
	protected IStructuredSelection selection;	
	
	/* Used to establish where source is located. */
	private boolean fromScriptAsset;

	/* Default constructor; the source is not a script asset. */
	public ExportDpWizard() {
		// This constructor defaults to choosing the datapool from the workspace tree.
		this(false);
	}

	
	/* Constructor indicating whether the source is a script asset. */
	public ExportDpWizard(boolean fromScriptAsset) {
		this.fromScriptAsset = fromScriptAsset;
	}

	/**
	 * Initialize the title and the selection.
	 *
	 * @param aWorkbench the current workbench
	 * @param selection  the current object selection
	 */
	public void init(IWorkbench aWorkbench, IStructuredSelection selection) {

		setWindowTitle(Message.fmt("wsw.tool_title"));
		this.selection = selection;

	}

	/**
	 * Add the export page to this wizard.
	 */
	public void addPages() {

		setDefaultPageImageDescriptor(RftUIImages.DATAPOOL_EXPORT_WIZARD_BANNER);

		// The selection comes from init, so init must run before addPages.
		exportPage = new ExportDpPage("ExportDpPage", selection, fromScriptAsset);
		String msg = Message.fmt("wsw.exportdpwizard.title");
		exportPage.setTitle(msg);
		msg = Message.fmt("wsw.exportdpwizard.desc");
		exportPage.setDescription(msg);

		addPage(exportPage);
	}

	/*
	 * Invoked via Finish button handling for the wizard. 
	 */
	public boolean performFinish() {

		try {		
			boolean result = exportPage.export();
			// false means the user declined to overwrite. The wizard stays open with the focus on
			// the destination.
			if (!result)
				exportPage.setFocusToDestination();
			return result;
		} catch (Exception e) {
			// Any failure during export is shown as an error, and the wizard stays open.
			new UIMessage().showThrowableAsErrorDetail(Message.fmt("wsw.exportdpwizard.write_failed"), e);
			return false;
		}
	}
}
