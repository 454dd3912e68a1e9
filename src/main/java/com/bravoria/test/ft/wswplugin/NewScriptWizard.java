/*
 * Wizard with a NewScriptPage followed by a SelectMapPage that finishes by creating the script and
 * opening it. The createEmpty flag picks the page id, banner, title and description for the
 * empty-script or record-script variant. The same flag is passed to createNewScript at finish.
 * init has to be called before addPages, since the first page is built from the stored workbench
 * and selection.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This is a Wizard that will create a new Script. The default is to create an
 * 'empty' script. However, it is also possible to bring up a recorder
 * instead. The type of script is dependent upon the flag that was
 * passed in when the class was created.
 * 
 */
public class NewScriptWizard extends Wizard implements INewWizard {
    private NewScriptPage newScriptPage;

    private SelectMapPage selectMapPage;

    /**
     * True for an empty script and false for recording; the no-argument constructor uses true.
     */
    private boolean createEmpty;

    protected IWorkbench workbench;

    protected IStructuredSelection selection;

    /**
     * Default name passed to NewScriptPage; null makes the page use its own localized default.
     */
    private String initialShortScriptName;

    public NewScriptWizard(boolean empty, String scriptShortName) {
        super();
        createEmpty = empty;
        initialShortScriptName = scriptShortName;
    }

    public NewScriptWizard(boolean empty) {
        this(empty, null);
    }

    public NewScriptWizard() {
        this(true, null);
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.workbench = workbench;
        this.selection = selection;
        setWindowTitle(Message.fmt("wsw.tool_title")); //$NON-NLS-1$
    }

    public void addPages() {
        if (createEmpty) {
            // The page id also builds the help context id in NewScriptPage.setVisible, so each
            // mode gets its own help.
            newScriptPage = new NewScriptPage("newscriptpage", workbench, selection, initialShortScriptName); //$NON-NLS-1$
            setDefaultPageImageDescriptor(RftUIImages.NEWSCRIPT_WIZARD_BANNER);
            String title = Message.fmt("wsw.newscriptwizard.create_new_script_wiz_title"); //$NON-NLS-1$
            newScriptPage.setTitle(title);
            String desc = Message.fmt("wsw.newscriptwizard.create_new_script_wiz_desc"); //$NON-NLS-1$
            newScriptPage.setDescription(desc);
        } else {
            newScriptPage = new NewScriptPage("recordscriptpage", workbench, selection, initialShortScriptName); //$NON-NLS-1$
            setDefaultPageImageDescriptor(RftUIImages.RECORDSCRIPT_WIZARD_BANNER);
            String title = Message.fmt("wsw.newscriptwizard.record_new_script_wiz_title"); //$NON-NLS-1$
            newScriptPage.setTitle(title);
            String desc = Message.fmt("wsw.newscriptwizard.record_new_script_wiz_desc"); //$NON-NLS-1$
            newScriptPage.setDescription(desc);
        }
        addPage(newScriptPage);
        selectMapPage = new SelectMapPage();
        addPage(selectMapPage);
    }

    /**
     * We will create a script here. Typically, they will have entered
     * everything properly when they reach this point in the wizard.
     */
    public boolean performFinish() {
        IFile scriptFile = newScriptPage.createNewScript(createEmpty);
        // Null means creation was cancelled or failed before the file was written; returning true
        // still closes the wizard.
        if (scriptFile == null)
            return true;
        // After a successful creation, the perspective is activated and the explorer and asset
        // views are updated before the file opens; openFile's result decides whether the wizard
        // closes.
        RftUIPlugin.activatePerspective();
        TestExplorerPart.update(scriptFile);
        ScriptAssetPart.update();
        return RftUIPlugin.openFile(scriptFile);
    }
}
