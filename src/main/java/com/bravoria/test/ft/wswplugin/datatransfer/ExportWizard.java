/*
 * Runs a one-page export: the page supplies the destination path, the checked workspace elements
 * and the visuals flag, and performFinish hands them to a runnable that runs in the wizard
 * container. The runnable first fills two parallel lists, each entry a datastore directory plus a
 * path relative to it, from the selected files, script assets and log folder members. It then
 * passes both lists as arrays to ExportHelper.exportFiles. The error field is shared state:
 * initTestAssetsArrays resets it and sets it on a duplicate name, and both the runnable and
 * performFinish check it afterwards. The selection kept by init is what addPages gives the page,
 * so init has to run first.
 */
package com.bravoria.test.ft.wswplugin.datatransfer;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.ide.datatransfer.ExportHelper;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Export Wizard controller.
 */

public class ExportWizard extends Wizard implements IExportWizard
{
    private ExportPage mainPage;
    private IStructuredSelection selection;
    /**
     * Empty string means no problem was found; otherwise it holds the message for the first
     * duplicate name, which performFinish shows instead of finishing.
     */
    private String error;
    //Parallel lists of datastores and the export file names relative to them
    ArrayList<String> datastoreList = new ArrayList<String>();
    /**
     * add appends to both lists in the same step, so entry i of fileNameList is always relative to
     * entry i of datastoreList.
     */
    ArrayList<String> fileNameList = new ArrayList<String>();
    UIMessage messageDialog = new UIMessage();
    /**
     * Builds the only page from the selection kept by init; setNeedsProgressMonitor lets
     * performFinish run the export runnable with the container's progress bar.
     */
    public void addPages() {

        setWindowTitle(Message.fmt("wsw.tool_title"));
        setDefaultPageImageDescriptor(RftUIImages.EXPORT_WIZARD_BANNER);
        setNeedsProgressMonitor(true);
        mainPage = new ExportPage(selection);
        addPage(mainPage);
    }

    /** @see org.eclipse.ui.IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection currentSelection) {

        selection = currentSelection;
        // Only when the incoming selection is empty does it fall back to the resource behind the
        // active editor, giving the wizard a one-element selection.
        if (currentSelection.isEmpty() && workbench.getActiveWorkbenchWindow() != null) {

            IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
            if (page != null) {

                IEditorPart currentEditor = page.getActiveEditor();
                if (currentEditor != null) {

                    // getAdapter returns null when the editor input has no workspace resource, and
                    // then the empty selection is kept.
                    Object selectedResource = currentEditor.getEditorInput().getAdapter(IResource.class);
                    if (selectedResource != null)
                        // Clear current selection and set the resource to the active editor
                        selection = new StructuredSelection(selectedResource);
                }
            }
        }
    }

    /**
     * @see Wizard#performFinish
     */
    public boolean performFinish() {

        // The destination is saved before any check, so it is remembered even when the export is
        // refused or fails.
        mainPage.savePersistentValues();

        String destination = mainPage.getDestinationValue();
        Object[] files = mainPage.getSelectedElementsToExport();
        boolean exportVisuals = mainPage.getVisualCheckBoxState();

        // getSelectedElementsToExport keeps only files and folders of log-nature projects, so a
        // selection holding just other folders ends here.
        if (files.length == 0) {
            messageDialog.showError(Message.fmt("wsw.exportwizard.nothing_to_export"));
            return false;
        }

        try {
            // run(true, false, ...) forks the runnable onto a non-UI thread with no cancel button;
            // an IOException comes back wrapped in InvocationTargetException, and a
            // RationalTestException rethrown after the user declines also reaches this catch.
            getContainer().run(true, false, createRunnable(files, destination, exportVisuals));
        }
        catch (Exception ie) {
            messageDialog.showThrowableAsErrorDetail(Message.fmt("wsw.exportwizard.write_failed"), ie);

            return false;
        }

        //Show error message if any
        if (!error.equals("")) {
            // A duplicate name found while collecting assets stops the export before anything is
            // written and keeps the wizard open for another try.
            messageDialog.showError(error);
            return false;
        }

        return true;
    }

    /*
     * Collect the assets for each given file and run the export operation.
     */

    private IRunnableWithProgress createRunnable(final Object[] files, final String destination,
                                                 final boolean exportVisuals)
    {
        return new IRunnableWithProgress() {

            public void run(IProgressMonitor pm) throws InvocationTargetException {

                String message = Message.fmt("wsw.exportwizard.please_wait");
                // UNKNOWN is used because the number of entries is not known until the lists are
                // built.
                pm.beginTask(message, IProgressMonitor.UNKNOWN);

                try {
                    //Create the 2 arrays representing export files.
                    initTestAssetsArrays(files, exportVisuals);

                    //Exit if any error
                    if (!error.equals("")) {
                        // Returning here skips exportFiles entirely, leaving error for
                        // performFinish to show.
                        pm.done();
                        return;
                    }

                    // Both lists are copied into String arrays element by element in list order,
                    // so datastores[i] still pairs with exportFiles[i].
                    Object[] objs = fileNameList.toArray();
                    String[] exportFiles = new String[objs.length];
                    //Copy over new exportFiles array
                    for (int i = 0; i < objs.length; i++)
                        exportFiles[i] = (String) objs[i];

                    objs = datastoreList.toArray();
                    String[] datastores = new String[objs.length];
                    //Copy over new datastores array
                    for (int i = 0; i < objs.length; i++)
                        datastores[i] = (String) objs[i];

                    ExportHelper.exportFiles(datastores, exportFiles, destination);
                }

                catch (IOException ioe) {
                    // run may only throw InvocationTargetException or InterruptedException, so the
                    // I/O failure is wrapped; performFinish shows it as the write-failed error.
                    throw new InvocationTargetException(ioe);
                }
                finally {
                    pm.done();
                }
            }
        };
    }

    /*
     * Initialize and populate asset table with names of assets from the given
     * file list, add in log folder matched location  
     */

    private void initTestAssetsArrays(Object[] files, boolean exportVisuals) {

        // The lists and error are fields, and a failed finish leaves the wizard open, so state
        // from an earlier attempt has to be cleared first.
        fileNameList.clear();
        datastoreList.clear();
        error = "";

        //used to check duplicates
        Map<String, String> elementsTable = new Hashtable<String, String>(1);

        for (int i = 0; i < files.length; i++) {

            //process files, scripts
            if (files[i] instanceof IFile) {

                IFile file = (IFile) files[i];
                String ds = file.getProject().getLocation().toOSString();
                int dsLength = ds.length();
                String dsFullPath = file.getLocation().toOSString();
                // Example: project at /ws/P and file /ws/P/scripts/a.java give ds "/ws/P" and
                // dsRelativePath "scripts/a.java"; the +1 drops the separator after the project
                // path.
                String dsRelativePath = dsFullPath.substring(dsLength + 1, dsFullPath.length());
                String dsEclipseRelativePath = file.getProject().getName() + File.separator + dsRelativePath;
                // Keyed by project-relative path, so the same relative path in two different
                // projects is reported as a duplicate; the value is the project-qualified path
                // used in the message.
                Object dup = elementsTable.get(dsRelativePath);

                if (dup != null) {
                    error = Message.fmt("exportwizard.duplicate_names_error", dup.toString(), dsEclipseRelativePath);
                    // The first duplicate ends collection; whatever was already added stays in the
                    // lists, but the runnable does not export it.
                    return;
                }

                elementsTable.put(dsRelativePath, dsEclipseRelativePath);

                // Scripts and visual script models contribute their asset list instead of the file
                // itself, each asset path taken relative to the same project directory ds.
                if (PluginUtil.isScript(file) || PluginUtil.isVisulScriptModel(file)) {

                    try {
                        Object[] assets = getScriptAssets(file, exportVisuals);
                        for (int j = 0; j < assets.length; j++)
                            add(ds, (String) assets[j]);
                    }
                    catch (RationalTestException rte) {
                        // Each script whose assets cannot be read asks the user: yes skips that
                        // script and goes on, no rethrows and aborts the whole runnable.
                        boolean proceed =
                            messageDialog.askYesNoQuestion(
                                Message.fmt("wsw.exportwizard.unable_to_access_script_assets", file),
                                new Object[] { rte.getMessage()});

                        // Continue with the remaining files unless the user declines
                        if (!proceed)
                            throw rte;
                    }
                }
                else
                    add(ds, dsRelativePath);
            }
            else if (files[i] instanceof IFolder) {

                //process logs
                IFolder folder = (IFolder) files[i];

                try {
                    // A folder outside a log-nature project adds nothing; a CoreException from
                    // hasNature or members is swallowed and the folder is skipped.
                    if (folder.getProject().hasNature("com.bravoria.test.ft.wswplugin.lognature")) {

                        String ls = folder.getProject().getLocation().toOSString();
                        int lsLength = ls.length();
                        String lsFullPath = folder.getLocation().toOSString();
                        //change OS path into datastore path
                        String lsRelativePath = lsFullPath.substring(lsLength + 1, lsFullPath.length());
                        String lsEclipseRelativePath = folder.getProject().getName() + File.separator + lsRelativePath;
                        // Folder keys carry the "::" prefix, so a log folder never collides with a
                        // file of the same relative path; only two log folders with equal relative
                        // paths are duplicates.
                        Object dup = elementsTable.get("::" + lsRelativePath);

                        if (dup == null) {
                            //used to check duplicates
                            //All prefixed with "::" to distinguish file and folder entries in the table.
                            elementsTable.put("::" + lsRelativePath, lsEclipseRelativePath);

                            // Only direct members are added, each made relative to the project
                            // directory the same way as files, e.g. /ws/L/run1/log.xml gives
                            // run1/log.xml.
                            IResource[] members = folder.members();
                            for (int j = 0; j < members.length; j++) {
                                String file = members[j].getLocation().toOSString();
                                file = file.substring(lsLength + 1, file.length());
                                add(ls, file);
                            }
                        }
                        else {
                            error = Message.fmt("exportwizard.duplicate_log_names_error",
                                dup.toString(), lsEclipseRelativePath);
                            return;
                        }
                    }
                }
                catch (CoreException ce) {}
            }
        }
    }

    /*
     * Add a filename to the export lists.
     * Filenames already in the list are skipped.
     * If filename is a dataset, then check to see if it has a metadata file
     * and add that too.
     */
    private void add(String datastore, String filename) {

        // Duplicates are judged by relative path alone, so the same path coming from a second
        // datastore is dropped.
        if (!contains(fileNameList, filename)) {

            if (isDataset(filename)) {

                // For data.csv the companion data.csv.metadata is added just before it, and only
                // if that file exists in the datastore directory.
                String metadataFile = filename + ".metadata";
                File f = new File(datastore, metadataFile);
                if (f.exists()) {
                    fileNameList.add(metadataFile);
                    datastoreList.add(datastore);
                }
            }
            //Add entry to the export lists
            fileNameList.add(filename);
            datastoreList.add(datastore);
        }
    }

    /**
     * Only an exact, case-sensitive ".csv" ending counts; null is not a dataset.
     */
    private boolean isDataset(String filename) {

        //noinspection NonLocalizedString
        if (filename != null && filename.endsWith(".csv"))
            return true;

        return false;
    }

    /**
     * Linear scan with equals called on newEntry, so newEntry must be non-null.
     */
    private boolean contains(ArrayList<String> list, String newEntry) {
        for (int i = 0; i < list.size(); i++) {
            String exportFile = list.get(i);

            if (newEntry.equals(exportFile))
                return true;
        }
        return false;
    }

    /*
     * Get script assets; include proper visuals in the script assets.
     */

    private Object[] getScriptAssets(IFile script, boolean exportVisuals) {

        ScriptDefinition scriptDef = RftUIPlugin.getScriptDefEx(script);
        //check to see if script has a visual script associate, then if exportVisuals == true
        String VisualScriptName = scriptDef.getVisualScriptName();

        String[] assets;
        // Visual script assets are used only when the box is checked and the script names a
        // non-blank visual script; otherwise the plain script asset list is taken.
        if (exportVisuals && VisualScriptName != null && !VisualScriptName.trim().equals(""))
            assets = scriptDef.getVisualScriptAssets(true, false);

        else
            assets = scriptDef.getScriptAssets(true);

        ArrayList list = new ArrayList(assets.length);
        // Assets whose suffix equals FileManager.getFileSuffix(7) are left out; the rest keep
        // their order.
        String classSuffix = FileManager.getFileSuffix(7);

        for (int i = 0; i < assets.length; i++) {

            if (!classSuffix.equals(FileManager.getFileSuffix(assets[i])))
                list.add(assets[i]);
        }

        // The map and dataset are appended after the assets only when they are not private; a null
        // dataset name adds nothing.
        if (!scriptDef.isPrivateMap())
            list.add(scriptDef.getMapName());

        if (scriptDef.getDatasetName() != null && !scriptDef.isPrivateDataset())
            list.add(scriptDef.getDatasetName());

        return list.toArray();
    }
}
