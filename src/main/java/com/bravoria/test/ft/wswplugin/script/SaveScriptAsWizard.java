/*
 * Wizard with a single SaveScriptAsPage, built from the workbench and selection stored by init, so
 * init must run before addPages. On finish it hands the copy to the page; a null result keeps the
 * wizard open. Otherwise it updates the test explorer and the script asset view and opens the new
 * file, and whether that file opened becomes the finish result.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class SaveScriptAsWizard extends Wizard implements INewWizard {
	private SaveScriptAsPage saveAsPage;

	protected IWorkbench workbench;
	protected IStructuredSelection selection;

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		setWindowTitle(Message.fmt("wsw.tool_title")); //$NON-NLS-1$
	}
	
	@Override
	public void addPages() {
		setDefaultPageImageDescriptor(RftUIImages.SAVESCRIPTAS_WIZARD_BANNER);
		saveAsPage = new SaveScriptAsPage("SaveAsScriptPage", workbench, selection); //$NON-NLS-1$
		String msg = Message.fmt("wsw.savescriptaswizard.title"); //$NON-NLS-1$
		saveAsPage.setTitle(msg);
		msg = Message.fmt("wsw.savescriptaswizard.desc"); //$NON-NLS-1$
		saveAsPage.setDescription(msg);
		addPage(saveAsPage);
		}

	/*
	 * Method declared on Wizard.
	 */
	@Override
	public boolean performFinish() {
		IFile file = saveAsPage.saveAsScript();
		if (file == null) {
			return false;
		}
		TestExplorerPart.update(file);
		ScriptAssetPart.update();
		return RftUIPlugin.openFile(file);
	}
}
