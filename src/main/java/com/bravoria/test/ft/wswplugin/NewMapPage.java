/*
 * Provides the wizard page for a new map file. Its options are an optional source asset to copy
 * from, making it the project's default map, and adding it to version control through
 * clearCasePart. validatePage calls setMapValues, which derives project, mapFileString and mapFile
 * from the group. createNewMap reads those fields, so they reflect the last validation pass. Other
 * code may call setFromAsset and setUseNewMap before finish to choose the source and to rebind
 * that source script to the new map.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.RationalTestRemoteException;
import com.bravoria.test.ft.cm.BaseCM;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.FileCM;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

public class NewMapPage extends WizardPage implements Listener {
    private IStructuredSelection selection;
    private IWorkbench workbench = null;

    /**
     * Set by setMapValues, and cleared by validatePage when no container is selected.
     */
    IProject project;
    String mapFileString;
    IFile mapFile;
    /**
     * Either a map or a script; createNewMap uses it to choose what the new map is created from.
     */
    IFile fromFile;
    boolean useNewMap = false;
    /**
     * Lets createNewMap return the file even when the version-control step or the refresh fails
     * afterwards.
     */
    boolean mapWasCreated = false; //set once the map exists, even if a later step fails.

    private Composite topComposite;
    private Button checkMapDefault;
    private ResourceAndContainerGroup resourceGroup;
    AddToClearCasePart clearCasePart;

    public NewMapPage(String pageName, IWorkbench wench,
		      IStructuredSelection currentSelection) {
	super(pageName);
	// Starts incomplete; createControl sets the real state once the controls exist.
	setPageComplete(false);
	selection = currentSelection;
	workbench = wench;
    }

    public void createControl(Composite parent) {
	topComposite = new Composite(parent, SWT.NULL);
	topComposite.setLayout(new GridLayout());
	topComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL));
	resourceGroup = new ResourceAndContainerGroup(topComposite, this, Message.fmt("wsw.newmappage.map_name_label"));
	resourceGroup.setAllowExistingResources(false);
	resourceGroup.setResourceExtension(FileManager.getFileSuffix(4));
	resourceGroup.initSelection(selection);
	// The default name is filled in before validation, so the first validatePage call at the end
	// sees a non-empty name.
	resourceGroup.setResource(Message.fmt("wsw.newmappage.default_map_name"));

	String str = Message.fmt("wsw.newmappage.add_to_clearcase");
	clearCasePart = new AddToClearCasePart(topComposite, str, this);

	createCheckMapComposite(topComposite);

	resourceGroup.setFocus();
	setControl(topComposite);
	setPageComplete(validatePage());
    }

    private void createCheckMapComposite(Composite parent) {
	Composite group = new Composite(parent, SWT.NONE);
	GridLayout layout = new GridLayout();
	layout.numColumns = 1;
	group.setLayout(layout);

	GridData gc = new GridData(GridData.FILL_HORIZONTAL);
	group.setLayoutData(gc);

	checkMapDefault = new Button(group, SWT.CHECK);
	checkMapDefault.setText(Message.fmt("wsw.newmappage.checkmapdefault"));
    }

    public void setVisible(boolean visible) {
	super.setVisible(visible);
	if(visible) {
	    // Help is registered each time the page becomes visible, not once at creation.
	    WorkbenchHelp.setHelp(topComposite.getParent(), 
				      new DialogPageContextComputer(this,
				IRftUIConstants.PLUGIN_ID + ".newmappage")); 
	    resourceGroup.setFocus();
	}
    }

    public IFile createNewMap() {
	// The checkbox is read here on the UI thread, because execute runs in a forked thread where
	// SWT widgets cannot be accessed.
	final boolean setMapAsDefault = checkMapDefault.getSelection();

	IRunnableWithProgress op = new WorkspaceModifyOperation() {
	    protected void execute(IProgressMonitor monitor) throws CoreException {
		try {
		    monitor.beginTask(Message.fmt("wsw.newmappage.creating"), 2000);
		    String from = null;
		    ScriptDefinition def = null;
		    // With no source, from stays null; a map source gives its datastore path, and a script
		    // source gives its script definition's map name.
		    if(fromFile != null) {
			def = RftUIPlugin.getScriptDef(fromFile);
			if(PluginUtil.isMap(fromFile))
			    from = PluginUtil.getDatastoreItemPath(fromFile);
			else if(PluginUtil.isScript(fromFile))
			    from = def.getMapName();
		    }
	    	    // mapFileString is the project-relative path built by setMapValues, such as
	    	    // "/maps/login.ext".
	    	    RftUIPlugin.getFtClient(false).createMap(from, mapFileString);

		    String name = mapFileString;
		    // def is non-null only when fromFile was set, so the script is only rebound when a
		    // source was given.
		    if(useNewMap && def != null) {
			def.setMapName(name);
			RftUIPlugin.saveScriptDef(def);
		    }

		    // The default map is keyed by the project's local OS path.
		    if(setMapAsDefault)
			RftUIPlugin.setDefaultMapName(project.getLocation().toOSString(),
						      name);

		    // Set before the version-control step, so a failure from here on still returns the new
		    // map.
		    mapWasCreated = true;

		    if(clearCasePart.getAddToClearCase()) {
			UIFeedback fb = new UIFeedback(monitor);
			try {
			    BaseCM cm = new FileCM(mapFile.getLocation().toOSString(), fb);
			    cm.addToClearCase("");
			    cm.checkOut("", true, RftUIPlugin.getDefault().getPreferenceStore().
				    getBoolean(IRftUIConstants.CLEARCASE_RESERVE), false);
			} catch (ClearCaseException e) {
			    // The version-control error keeps its message but is rethrown as
			    // RationalTestException.
			    throw new RationalTestException(e.getMessage());
			}
		    }
		    // The refresh covers the whole project so the workspace sees the new map file.
		    project.refreshLocal(IResource.DEPTH_INFINITE, monitor);		    
		} 
		catch(RationalTestRemoteException e) {
		    throw e;
		}
		finally {
		    monitor.done();
		}
	    }
	};

	try {
	    // Runs forked and not cancelable.
	    getContainer().run(true, false, op);
	}
	catch(RationalTestRemoteException e)
	{
		// A remote failure shows its nested message and always returns null, whatever
		// mapWasCreated holds.
		MessageDialog.openError(getContainer().getShell(),
		Message.fmt("wsw.error_title"), e.getNestedExceptionMessage().toString());
		return null;

	}
	catch(InterruptedException e) {
	    return null;
	}
	catch(InvocationTargetException e) {
	    if (e.getTargetException() instanceof CoreException) {
		ErrorDialog.openError(getContainer().getShell(),
				      Message.fmt("wsw.error_title"), null,
				      ((CoreException) e.getTargetException()).getStatus()); 
	    }
	    else {
		MessageDialog.openError(getContainer().getShell(),
					Message.fmt("wsw.error_title"), e.getTargetException().toString());
	    }
	    // After a later step fails, the map that already exists is still returned so the caller
	    // can show it.
	    if(mapWasCreated)
		return mapFile;
	    else
		return null;
	}
	return mapFile;
    }

    public void handleEvent(Event event) {
	setPageComplete(validatePage());
    }

    /**
     * Example: container "/Proj/maps" with name "login" gives "/Proj/maps/login.ext"; dropping the
     * project segment and prefixing "/" gives "/maps/login.ext", which is resolved inside project.
     */
    private void setMapValues() {
	IResource resource = resourceGroup.getSelectedContainer();
	if(resource == null) {
	    mapFileString = null;
	    mapFile = null;
	    return;
	}
  	project = resource.getProject();
  	// Each validation points the datastore at the project of the selected container.
  	RftUIPlugin.setDatastore(project);
	
	IPath p = resourceGroup.getContainerFullPath();
	p = p.append(resourceGroup.getResource() +
		     '.' +
		     FileManager.getFileSuffix(4));
	mapFileString = '/'+p.removeFirstSegments(1).toString();
	mapFile = project.getFile(mapFileString);
    }

    protected boolean validatePage() {
	setErrorMessage(null);
	setMessage(null);

	if (RftUIPlugin.getDatastoreCount() == 0) {
	    setErrorMessage(Message.fmt("wsw.newmappage.datastore_is_needed"));
	    return false;
	}


	// Clearing project here leaves getProject returning null while no container is chosen.
	if(resourceGroup.getSelectedContainer() == null) {
	    setErrorMessage(Message.fmt("wsw.newscriptpage.needdatastoreorfolder"));
	    project = null;
	    return false;
	}

	if (!resourceGroup.areAllValuesValid()) {
	    if(!resourceGroup.getResource().equals(""))
		setErrorMessage(resourceGroup.getProblemMessage());
	    return false;
	}
	// Runs only after a container is known to be selected, so the checks below can use mapFile.
	setMapValues();	

	// ClearCase checks
	if(clearCasePart.getAddToClearCase()) {
	    if (!ClearCase.isClearCaseInstalled()) {
	    	setErrorMessage(Message.fmt("wsw.newmappage.notinstalled"));
	    	return false;
	    }
	    ClearCase cc = ClearCase.getInstance();
	    // The map's target location must be inside a view, and must not already be under CM,
	    // before it can be added.
	    if (!cc.isDirInView(mapFile.getLocation().toOSString())) {
		setErrorMessage(Message.fmt("wsw.newmappage.cc_cantadd_view"));
		return false;	  
	    }

	    if(cc.getState(mapFile.getLocation().toOSString()).isUnderCM()) {
		setErrorMessage(Message.fmt("wsw.newmappage.cc_cantadd"));
		return false;	  
	    }
	}

	if(resourceGroup.getResource().indexOf('.') != -1) {
	    setErrorMessage(Message.fmt("wsw.newmappage.hasdot"));
	    return false;
	}

        // Also catches a map file that already exists on disk at the derived path.
        if(PluginUtil.exists(mapFile)) {
	    setErrorMessage(Message.fmt("wsw.newmappage.alreadyexists"));
	    return false;
	}

        return true;
    }

    /**
     * Sets the source asset; createNewMap reads it when the map is created.
     */
    public void setFromAsset(IFile file) {
	fromFile = file;
    }

    public void setUseNewMap(boolean val) {
	useNewMap = val;
    }
    public IProject getProject() {
	return project;
    }
}
