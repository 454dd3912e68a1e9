package com.bravoria.test.ft.wswplugin.log;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Single-page wizard that opens the comparator for the VP file chosen on its page.
 */
public class OpenComparatorWizard extends Wizard implements INewWizard {
	private OpenComparatorPage openComparatorPage;
	protected IFolder logFolder;
    
	public OpenComparatorWizard (IFolder logFolder) {
		this.logFolder = logFolder;
	}
	/**
	 * Initialize this wizard using the passed workbench and object
	 *
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle(Message.fmt("wsw.tool_title"));
	}

	/**
	 * Add a page to this wizard 
	 */
	@Override
	public void addPages() {
		// The page exists only after addPages, so performFinish depends on this having run first.
		openComparatorPage = new OpenComparatorPage(logFolder);
		setDefaultPageImageDescriptor(RftUIImages.OPENCOMPARATOR_WIZARD_BANNER);	
		String msg = Message.fmt("wsw.opencomparatorwizard.open_comparator_wiz_title");
		openComparatorPage.setTitle(msg);
		msg = Message.fmt("wsw.opencomparatorwizard.open_comparator_wiz_desc");
		openComparatorPage.setDescription(msg);
		addPage(openComparatorPage);
	}

	/**if the Actual VP is null then it will return without opening 
	 * else, it will open the Actual vp file.
	 */
	@Override
	public boolean performFinish() {
		IFile file = openComparatorPage.getActualVPFile();
		// Finish with no file still returns true, so the wizard closes without opening anything.
		if (file == null) {
			return true;
		}
		OpenComparatorAction.openComparator(file);
		return true;
	}
}
