package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.wswplugin.NestedPage;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.cm.AddToClearCasePart;
import com.bravoria.test.ft.wswplugin.dialogs.ResourceAndContainerGroup;
import com.bravoria.test.ft.wswplugin.launcher.ScriptLauncher;

import java.io.File;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * This class contains the UI elements for operating on the NewScript Wizard page.
 */
public class NewScriptPage extends NestedPage implements Listener {

    private static final FtDebug debug = new FtDebug("wswplugin");
    private IStructuredSelection currentSelection;
    private String initialShortScriptName;
    private IPath initialContainerFullPath = null;
    private ResourceAndContainerGroup resourceGroup;
    private Composite parent;
    private AddToClearCasePart clearCasePart;
    private String pageId;

    /**
     * Only Java scripts are created here, and the file suffix is derived from this in the
     * constructor.
     */
    private String language = "java";

    /**
     * True while setDefaultScriptName probes candidate names, so validatePage does not gray the
     * ClearCase button for names that are only being tried.
     */
    private boolean evaluatingDefaultScriptName = false;
    private String scriptExt = null;
    /**
     * Reset and set again by scriptFileExists each time the page validates.
     */
    boolean scriptOverwritten = false;

    /**
     * Constructor for this class.
     */
    public NewScriptPage(String pageId,
                            IWorkbench workbench,
                            IStructuredSelection selection,
                            String initialShortScriptName
                            ) {
        super(pageId);
        setPageComplete(true);
        this.currentSelection = selection;
        this.initialShortScriptName = initialShortScriptName;
        this.pageId = pageId;
        scriptExt = FileManager.getScriptLanguageSuffix(language);
    }

    /**
     * The keyword form: the script is to automate the keyword of the keyword library file in the
     * keyword project; the steps are the keyword's manual steps.
     */
    public NewScriptPage(String pageId, IWorkbench workbench, IStructuredSelection selection,
                            String initialShortScriptName, String keyword, String keywordLibrary,
                            IProject keywordProject, boolean isKeywordEnabled, String[] keywordSteps) {
        this(pageId, workbench, selection, initialShortScriptName);
        if (isKeywordEnabled) {
            this.keyword = keyword;
            this.keywordFile = keywordLibrary;
            this.keywordProject = keywordProject;
        }
    }

    private String keyword = null;
    private String keywordFile = null;
    private IProject keywordProject = null;

    public String getKeywordName() {
        return keyword;
    }

    public String getKeywordFile() {
        return keywordFile;
    }

    /**
     * The location of the keyword project, or null without one.
     */
    public String getRmtDatastore() {
        return keywordProject == null || keywordProject.getLocation() == null ? null
            : keywordProject.getLocation().toOSString();
    }

    /**
     * Simplified scripting starts as the rt.visual_script_enable option says; the page's check box
     * changes it for this script, and a change is saved back to the option.
     */
    private final boolean ssModeInitial = OptionManager.getBoolean("rt.visual_script_enable");
    private Button ssModeButton;

    public boolean isSSModeEnabled() {
        return ssModeButton != null ? ssModeButton.getSelection() : ssModeInitial;
    }

    public boolean shouldSaveRecordingModeChange() {
        return isSSModeEnabled() != ssModeInitial;
    }

    /**
     * The simplified script model kept beside the new script, or null when no container is set.
     */
    public IFile getNewScriptModel() {
        IFile script = getNewScriptResource();
        if (script == null)
            return null;
        return script.getProject().getFile(script.getProjectRelativePath().removeFileExtension()
            .addFileExtension(FileManager.TEST_LANGUAGE_MODEL));
    }

	/**
	 *  Set the Visible indicator when this control is made visible.
	 */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // The help context id is the plugin prefix plus the page id.
            WorkbenchHelp.setHelp(parent, "com.bravoria.test.ft.wswplugin."+pageId);
            resourceGroup.setFocus();
        }
    }

	/**
	 * Create a new control to be added to the UI element.
	 * @param parent  the parent control.
	 */
    public void createControl(Composite parent) {

        Composite container = new Composite(parent, SWT.NULL);
        GridLayout gl = new GridLayout();
        container.setLayout(gl);
        container.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

        resourceGroup = new ResourceAndContainerGroup(container, this, Message.fmt("wsw.newscriptpage.script_name_label"));
        resourceGroup.setAllowExistingResources(true);
        resourceGroup.setResourceExtension(scriptExt);
        resourceGroup.initSelection(currentSelection);
        if (initialContainerFullPath != null)
            resourceGroup.setContainerFullPath(initialContainerFullPath);

        clearCasePart = new AddToClearCasePart(container, Message.fmt("wsw.newscriptpage.add_to_clearcase"), this);
        ssModeButton = new Button(container, SWT.CHECK);
        ssModeButton.setText(Message.fmt("wsw.newscriptpage.simplified_script"));
        ssModeButton.setSelection(ssModeInitial);

        setControl(container);

        // Must run after resourceGroup exists, because probing a name sets it in the group.
        setDefaultScriptName();

        // this makes sure the add to clearcase button gets displayed
        setClearCasePart();
        Dialog.applyDialogFont(container);
        this.parent = parent;
    }

	/**
	 * Set the name of the default script.
	 */
    private void setDefaultScriptName() {
        // A name supplied by the caller is kept as is.
        if (initialShortScriptName != null)
            return;
        evaluatingDefaultScriptName = true;
        IResource script = null;
        int i = 0;
        // try numbered names until one does not exist yet
        do {
            i++;
            initialShortScriptName = Message.fmt("wsw.newscriptpage.default_script_name", new Integer(i));
            resourceGroup.setResource(initialShortScriptName);
            script = getNewScriptResource();
        } while (script != null && script.exists());
        evaluatingDefaultScriptName = false;
    }

    /**
     * @return the script that would be created from the current user settings.
     * Returns null if no container path is set.
     */
    public IFile getNewScriptResource() {
        final String SCRIPT_EXT = scriptExt;

        final String scriptName = resourceGroup.getResource();
        final IPath containerPath = resourceGroup.getContainerFullPath();
        if (containerPath == null)
            return null;
        StringBuffer scriptFileName = new StringBuffer(scriptName);
        scriptFileName.append(".");
        scriptFileName.append(SCRIPT_EXT);

        //trim off the project name from the container path
        String scriptLocation = containerPath.removeFirstSegments(1).append(scriptFileName.toString()).toString();

        IFile resource = resourceGroup.getSelectedContainer().getProject().getFile(scriptLocation);
        // If a file with the same name (except for case) exists on disk,
        // use the resource with the case of the existing file.
        File f = new File(resource.getLocation().toOSString());
        // This applies only when the workspace has no such resource but the disk has a file. The
        // match ignores case, and the first listed match wins.
        if (f.exists() && !resource.exists()) {
            String[] sArray = f.getParentFile().list();
            for (int i=0; i<sArray.length; i++) {
                String s = sArray[i];
                if (s.equalsIgnoreCase(scriptFileName.toString())) {
                    resource = resource.getParent().getFile(new Path(s));
                    break;
                }
            }
        }
        return resource;
    }

    /**
	 *  Update the ClearCase part and page state on modify, key down and mouse up events.
	 */
    public void handleEvent(Event event) {
        // Null events and event types other than these are ignored.
        if (event != null
            && (event.type == SWT.Modify || event.type == SWT.KeyDown || event.type == SWT.MouseUp)) {
            setClearCasePart();
        }
    }

	/**
	 *  Set the datastore of the ClearCase part and revalidate the page.
	 */
    private void setClearCasePart() {
        IProject project = getProject();
        if (project != null) {
            String location = project.getLocation().toOSString();
            if(clearCasePart != null) {
                clearCasePart.setDatastore(location);
            }
        }
        setPageComplete(validatePage());
    }

    /**
     * Sets the initial container resource selection for the page.
     *
     * @param containerFullPath the full path to the container resource, or
     *   <code>null</code> if none
     */
    public void setContainerFullPath(IPath containerFullPath) {
        // Before createControl the group does not exist yet, so the path is stored instead.
        if (resourceGroup == null) {
            this.initialContainerFullPath = containerFullPath;
        } else {
            resourceGroup.setContainerFullPath(containerFullPath);
        }
    }

    /**
     * An existing script or other file is reported as a message, but this returns true in every
     * case, so an existing name never blocks finishing. scriptOverwritten records only the script
     * case.
     */
    boolean scriptFileExists(IFile resource) {
        String errorMsg = "";
        scriptOverwritten = false;

        if (resource.exists()) {
            // A file by that name already exists
            if (PluginUtil.isScript(resource)) {
                // Tell the user a script by that name already exists and will be overwritten.
                errorMsg = Message.fmt("wsw.newscriptpage.alreadyexists");
                scriptOverwritten = true;
                IFile running = ScriptLauncher.getRunningScript();
                // Adds a note when the script to be overwritten is the one currently running.
                if (running != null && running.equals(resource))
                    errorMsg += Message.fmt("wsw.newscriptpage.currentlyrunning");
            } else {
                // There's already a non script file with that name.
                errorMsg = Message.fmt("wsw.newscriptpage.otherjavaalreadyexists");
                setMessage(errorMsg);
            }
            setErrorMessage(Message.fmt("wsw.newscriptpage.will_overwrite", errorMsg));
        }
        return true;
    }

    private void setClearCaseButtonGrayState(IFile newScript) {
        if (newScript != null) {
            String datastore = newScript.getLocation().toOSString();
            if (datastore != null && clearCasePart != null && getProject() != null)
                clearCasePart.grayBasedOnLocation(datastore);
        }
    }

	/**
	 *  Completes the ClearCase part when the wizard finishes.
	 */
	public void finished() {
        // clearCasePart is created in createControl, so this must not be called before the control
        // exists.
        clearCasePart.finished();
	}
	
	/**
	 *  Returns whether the new script is to be added to ClearCase.
	 */
	public boolean getAddToClearCase() {
		return clearCasePart.getAddToClearCase();
	}
	
    /**
     * Checks run in this order: resource group values, name syntax, then a same-named folder. The
     * first failure sets the error and stops.
     */
    protected boolean validatePage() {

        setErrorMessage(null);
        setMessage(null);

        if (!resourceGroup.areAllValuesValid()) {
            setErrorMessage(resourceGroup.getProblemMessage());
            return false;
        }

        IFile newScript = getNewScriptResource();
        if (!evaluatingDefaultScriptName)
            setClearCaseButtonGrayState(newScript);

        try {
            // Invalid names are signaled by an exception, and its message becomes the page error.
            ScriptDefinition.verifyScriptName(resourceGroup.getResource(), "java");
        } catch (Exception exc) {
            setErrorMessage(exc.getMessage());
            return false;
        }

        if (folderExists(newScript)) {
            setErrorMessage(Message.fmt("wsw.newscriptpage.folderexists"));
            return false;
        }

        return scriptFileExists(newScript);
    }

    protected IProject getProject() {
        IProject project = null;
        if (resourceGroup != null) {
            IContainer cx = resourceGroup.getSelectedContainer();
            if (cx != null) {
                project = cx.getProject();
            }
        }
        return project;
    }

    public boolean isScriptOverwritten() {
        return scriptOverwritten;
    }
    
    private boolean folderExists(IFile file) {
        
        IContainer container = file.getParent();
        
        String fileExt = file.getFileExtension();
        // Strips the extension and its dot, so "Script1.java" becomes "Script1".
        String fileNameWithoutExt = file.getName().substring(0, file.getName().length() - fileExt.length() - 1);
        
        IResource folder = container.findMember(fileNameWithoutExt);
        
        
        // Only a folder with the script's base name blocks creation. A plain file with that name
        // does not.
        if(folder != null && folder instanceof IContainer) {
            return true;
        }
        
        return false;
    }
}
