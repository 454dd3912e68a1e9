/*
 * Provides a wizard for creating a new datastore map, made up of a NewMapPage and a
 * SelectScriptPage. init stores the workbench and selection, which addPages passes to the map page
 * along with its title and description. performFinish creates the map and passes it to
 * TestExplorerPart.update only when a file comes back.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/*
 * Wizard for creating a new datastore map.
 */
public class NewMapWizard extends Wizard implements INewWizard {
    private NewMapPage newMapPage;
    private SelectScriptPage selectScriptPage;

    protected IWorkbench workbench;
    protected IStructuredSelection selection;

    /**
     * Method required by INewWizard - invoked by the workbench to create the
     * new wizard.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.workbench = workbench;
        this.selection = selection;
	setWindowTitle(Message.fmt("wsw.tool_title"));
    }

    public void addPages() {
        setDefaultPageImageDescriptor(RftUIImages.NEWMAP_WIZARD_BANNER);
        newMapPage = new NewMapPage("newMapPage", workbench, selection);
	// Added as the second page, after the map page.
	selectScriptPage = new SelectScriptPage();


        String msg = Message.fmt("wsw.newmapwizard.title");
        newMapPage.setTitle(msg);
        msg = Message.fmt("wsw.newmapwizard.desc");
        newMapPage.setDescription(msg);

        addPage(newMapPage);
	addPage(selectScriptPage);
    }
    /**
     * Called when the user clicks the 'finish' button.
     */
    public boolean performFinish() {
	// A null result means the map was not created, so returning false keeps the wizard open.
	IFile file = newMapPage.createNewMap();
	if(file == null)
	    return false;

	// Also reached when a later step failed but the map already exists, so the explorer still
	// shows it.
	TestExplorerPart.update(file);
        return true;
    }
}
