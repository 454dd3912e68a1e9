/*
 * Wizard page that asks for a new name for the first selected file and then renames it either as a
 * script or as a plain file. createControl records the old file and shows its name. Each edit runs
 * validatePage, which checks the name and computes newFileResource, so the rename methods depend
 * on a passing validation. renameScript and renameFile each run a WorkspaceModifyOperation through
 * the wizard container: first the physical rename, then rewriting the class declaration in the
 * renamed compilation unit, then a check-in when the original was under configuration management
 * but not checked out by the user. Both return the new file, or null after an error dialog or on
 * cancel.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.RationalTestRemoteException;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.cm.FileCM;
import com.bravoria.test.ft.cm.ScriptCM;
import com.bravoria.test.ft.cm.StateCache;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IImportDeclaration;
import org.eclipse.jdt.core.ISourceManipulation;
import org.eclipse.jdt.core.ISourceReference;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

public class RenamePage extends WizardPage implements Listener
{
    private IStructuredSelection currentSelection;
    /**
     * Set in createControl from the first selected element; the old name, the parent folder and
     * the project are all derived from it.
     */
    IFile oldFileResource = null;  
    /**
     * Recomputed whenever validatePage reaches its final checks; the rename operations use the
     * value left by the last passing validation.
     */
    IFile newFileResource = null;
	private IWorkbench workbench = null;
    private Text newScriptText;
    /**
     * Dots are rejected in the typed name, so this suffix is always appended when the new file
     * path is built.
     */
    private final String scriptExt = "." + FileManager.getFileSuffix(1);
	
    public RenamePage(String pageName, IWorkbench workbench, IStructuredSelection currentSelection)
    {
        super(pageName);
        // The page starts incomplete and becomes complete only when a Modify event passes
        // validatePage.
        setPageComplete(false);
        this.currentSelection = currentSelection;
		this.workbench = workbench;
    }

    public void createControl(Composite parent)
    {
        Composite container = new Composite(parent, SWT.NULL);
        GridData gd = new GridData(GridData.VERTICAL_ALIGN_FILL| GridData.HORIZONTAL_ALIGN_FILL);
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        container.setLayoutData(gd);
        
        // Set up old name label and name
        Label label = new Label(container, SWT.NONE);
        label.setText(Message.fmt("wsw.renamepage.currentname"));
        
        // Only the first element is used, and the cast requires the selection to hold an IFile.
        oldFileResource = (IFile) currentSelection.getFirstElement();
        String oldname = getClassName(oldFileResource);
        label = new Label(container, SWT.NONE);
        label.setText(oldname);
        
        // Set up new name label and entry
        label = new Label(container, SWT.NONE);
        label.setText( Message.fmt("wsw.renamepage.newname"));
                
        newScriptText = new Text(container, SWT.BORDER);
        newScriptText.setText(oldname);
        // Selecting the whole prefilled name lets the first keystroke replace it.
        newScriptText.setSelection(0, oldname.length());
        // The listener is registered after the initial setText, so the prefilled old name is not
        // validated and the page stays incomplete until the user edits the text.
        newScriptText.addListener(SWT.Modify, this);
        GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
        gd2.widthHint = 250;
        newScriptText.setLayoutData(gd2);
        newScriptText.setFocus();
        
        WorkbenchHelp.setHelp(parent, new DialogPageContextComputer(this, IRftUIConstants.PLUGIN_ID + ".renamepage"));

        setControl(container);
    }

    /**
     * Builds the new file inside the old file's project. It drops the first segment (the project)
     * from the parent folder's full path, appends the typed name and scriptExt, and resolves the
     * result in the project. Example: parent /Proj/scripts with text Bar gives scripts/Bar plus
     * scriptExt in Proj.
     */
    private IResource getNewFileResource()
    {
        IResource parent;
        IPath newFullPath;
        IResource newFileResource;

        // Get our parent file resource
        parent = oldFileResource.getParent();
        
        // Get the full path of the parent (minus the first segment), and append the new name.
        newFullPath = parent.getFullPath().removeFirstSegments(1).append(newScriptText.getText());
        
        // Now get a file resource for this file                
        newFileResource = oldFileResource.getProject().getFile(newFullPath.toString() + scriptExt );
        
        return newFileResource;
    }

    /**
     * Applies only when the original was under configuration management and not checked out by the
     * user. It merges and checks in the object map, switches to a client for the script's
     * datastore, merges, commits and updates the remaining files, and finally checks in the
     * script.
     */
    protected void checkinIfNecessary(ScriptDefinition scriptDef, ClearCaseState oldCCState)
    { 
        // If we're under ClearCase control, but not checked out, we need to check in the object map and the script.
        if (!oldCCState.isCheckedOutSelf() && oldCCState.isUnderCM())
        {
	        // The state cache stays enabled only for these calls; the finally block disables it
	        // even when a step throws.
	        StateCache.getInstance().enable();
	        ScriptCM scm = new ScriptCM(scriptDef, false);
	        // Any ClearCaseException is rethrown as RationalTestException, which ends the
	        // enclosing rename operation.
	        try
	        {
	            // mergeMap must succeed before the map is checked in. A private map is checked in
	            // with false and a shared map with true.
	            scm.mergeMap(); // Throws ClearCaseException if we can't merge
	            
                // A private map is checked in as private, otherwise as public
                if (scriptDef.isPrivateMap())
                    scm.checkinMap(Message.fmt("wsw.renamepage.comment"), false);
                else
                    scm.checkinMap(Message.fmt("wsw.renamepage.comment"), true);
	                
	            // The client is bound to the script's datastore and is set only after the map
	            // check-in, before mergeRemaining.
	            scm.setClient(RftUIPlugin.getFtClient(scriptDef.getDatastore(), false));
	            scm.mergeRemaining(); // Throws ClearCaseException if we can't merge
	            scm.commit(); // Throws ClearCaseException if we can't commit
	            scm.updateRemainingFiles();
	            
	            scm.checkIn(Message.fmt("wsw.renamepage.comment"), false);
	        } catch (ClearCaseException e) {
	        	// Turn a ClearCaseException into a FT exception
	        	throw new RationalTestException(e.getMessage());
	        } finally { 
	        	StateCache.getInstance().disable();
	        }
        }
    }

    /**
     * Asks the client to regenerate the helper for newName and ignores any failure. It then
     * refreshes the project so the Java model sees the renamed file, and replaces every import
     * named prefix + "." + oldName + "Helper" with the same form using newName. The prefix is the
     * value returned by FileManager.getFileDataStoreLocation(2).
     */
    void regenHelperAndFixUpImports( String oldName, String newName, IProgressMonitor monitor) throws CoreException
    {
        IResource parent = ((IResource) oldFileResource).getParent();
        try
        {
            RftUIPlugin.getFtClient(false).recreateHelper( newName );
        }
        catch(Exception ex)
        {
            // Helper regeneration failures are ignored
        }
        
        // Search the import and fixup if necessary
        String className = getClassName(oldFileResource);
        ((IResource) parent.getProject()).refreshLocal(IResource.DEPTH_INFINITE, monitor);

    	// Opens the renamed file, so the physical rename must already have happened and
    	// newFileResource must be set.
    	ICompilationUnit scriptHelper = (ICompilationUnit)JavaCore.create(newFileResource);
        IImportDeclaration[] imports = scriptHelper.getImports();
        String tester = FileManager.getFileDataStoreLocation(2);
        String scriptHelperName = "Helper";
        tester += ".";
        for( int i = 0; i < imports.length; i++ )
        {
            if( imports[i].getElementName().equals( tester + oldName + scriptHelperName ) )
            {
            	// The new import is inserted before the matching old one, which is then deleted,
            	// so the import order is kept.
            	scriptHelper.createImport(tester + newName + scriptHelperName,imports[i], monitor);
                ((ISourceManipulation)imports[i]).delete(true, monitor); // this could throw JavaModelException
            }
        }
    }

    /**
     * Copies the source of each type in the renamed unit. For the type whose name equals the old
     * file's name, it replaces the first oldName after the first "class" with the new name, then
     * the first oldName + "Helper" after "extends" with newName + "Helper". Example: old Foo and
     * new Bar turn "public class Foo extends FooHelper" into "public class Bar extends BarHelper".
     * Every type is then re-created from its text.
     */
    void fixupClassNameScript(IProgressMonitor monitor) throws CoreException
    {
		String oldName;

		// Update the actual class name
		((IResource)((IResource)oldFileResource.getParent()).getProject()).refreshLocal(IResource.DEPTH_INFINITE, monitor);
        // The project is refreshed just before this so the Java model resolves the file at its new
        // path.
        ICompilationUnit script = (ICompilationUnit)JavaCore.create(newFileResource);

		IType[] all = script.getAllTypes();
		IType main = null;
		String scriptHelperName = "Helper";
		StringBuffer sb;
		int index1;
		int index2;
		// Get our old class name
		oldName = getClassName(oldFileResource);
		for (int i=0; i<all.length; i++)
		{
			sb = new StringBuffer(((ISourceReference)all[i]).getSource());
			if (all[i].getElementName().equals(oldName))
			{ // main type
			    main = all[i];
                // Get the new class name
                String newName = getClassName(newFileResource);
                // search for sub-string
                index1 = sb.toString().indexOf("class");
                // search for the old name after the "class" keyword
                index2 = sb.toString().indexOf(oldName, index1 + 1 );
                   // replace
                sb.replace( index2, index2 + oldName.length(), newName);

                // Also change the Helper name.
                index1 = sb.toString().indexOf("extends");

                index2 = sb.toString().indexOf(oldName + scriptHelperName, index1 + 1);
                
                sb.replace( index2, index2 + oldName.length() + scriptHelperName.length(), newName + scriptHelperName);
			}
            // The rewritten source is inserted before the original type, which is then deleted;
            // types that were not renamed are re-created unchanged.
            script.createType(sb.toString(), all[i], true, monitor); // Throws JavaModelException
            ((ISourceManipulation)all[i]).delete(true, monitor); // Throws JavaModelException
		}
    }

    /**
     * Same rewrite as fixupClassNameScript, but only the name after "class" in the main type is
     * changed; no helper name is touched.
     */
    void fixupClassNameFile(IProgressMonitor monitor) throws CoreException
    {
		String oldName;

		// Update the actual class name
		((IResource)((IResource)oldFileResource.getParent()).getProject()).refreshLocal(IResource.DEPTH_INFINITE, monitor);
        ICompilationUnit file = (ICompilationUnit)JavaCore.create(newFileResource);

		IType[] all = file.getAllTypes();
		IType main = null;
		StringBuffer sb;
		int index1;
		int index2;
		// Get our old class name
		oldName = getClassName(oldFileResource);
		for (int i=0; i<all.length; i++)
		{
			sb = new StringBuffer(((ISourceReference)all[i]).getSource());
			if (all[i].getElementName().equals(oldName))
			{ // main type - rename if it exists
			    main = all[i];
                // Get the new class name
                String newName = getClassName(newFileResource);
                // search for sub-string
                index1 = sb.toString().indexOf("class");
                // search for the old name after the "class" keyword
                index2 = sb.toString().indexOf(oldName, index1 + 1 );
                   // replace
                sb.replace( index2, index2 + oldName.length(), newName);	
			}
            // As in the script case, each type is inserted before its original, and then the
            // original is deleted.
            file.createType(sb.toString(), all[i], true, monitor); // Throws JavaModelException
            ((ISourceManipulation)all[i]).delete(true, monitor); // Throws JavaModelException
		}
    }

    /**
     * Runs the rename in the wizard container with fork and cancel enabled. The
     * configuration-management state is read for the old path before anything is renamed, and that
     * state decides later whether a merge and check-in are needed.
     */
    public IFile renameFile()
    {
        WorkspaceModifyOperation wmo = new WorkspaceModifyOperation()
        {
            protected void execute(IProgressMonitor monitor)
                throws CoreException
            {
                try
                {
                    String newFileName = newFileResource.getLocation().toOSString();
                    String oldFileName = oldFileResource.getLocation().toOSString();
                    monitor.beginTask( Message.fmt("wsw.renamepage.progress", newFileName), 2000);
                    UIFeedback actionResult = new UIFeedback(monitor);
                    
                    // Set our ClearCase State
                    ClearCaseState cc = ClearCase.getInstance().getState(oldFileName);
                    
                    // Do physical rename
                    FileCM fm = new FileCM(oldFileName, actionResult);

                    try
                    {
                        // Only the last segment of the new path is passed, so the file keeps its
                        // directory and only its name changes.
                        fm.renameTo((new File(newFileName)).getName() );
                        // The class-name fixup must follow the physical rename because it opens
                        // newFileResource.
                        fixupClassNameFile(monitor);
                        // If we're under ClearCase control, but not checked out, we need to check-in the new file
                        if (cc.isUnderCM() && !cc.isCheckedOutSelf())
                        {
                            // Merge and check-in run only when the old file was under
                            // configuration management and not checked out by the user.
                            fm.mergeIfNecessary();
                            fm.checkinIfNecessary("", cc);
                        }
                    } catch (ClearCaseException e) {
                        throw new RationalTestException(e.getMessage());
                    }
                } catch (RationalTestRemoteException e1) {
                    throw e1;
                } finally {
                    // Progress is ended and the project refreshed whether or not the rename
                    // succeeded.
                    monitor.done();
                    // Refresh the project
                    ((IResource)((IResource)oldFileResource.getParent()).getProject()).refreshLocal(IResource.DEPTH_INFINITE, monitor);                
                }
            }
        };
        // Failures inside execute arrive wrapped in InvocationTargetException: a CoreException
        // shows its status, and anything else shows its toString. Cancellation returns null
        // without a dialog.
        try
        {
            ((IRunnableContext) getContainer()).run(true, true, wmo);
        }
        catch(InterruptedException e)
        {
            return null;
        }
        catch(InvocationTargetException e)
        {
            if(e.getTargetException() instanceof CoreException)
                ErrorDialog.openError(getContainer().getShell(), Message.fmt("wsw.error_title"), null, 
                		((CoreException) e.getTargetException()).getStatus());
            else
                MessageDialog.openError(getContainer().getShell(), Message.fmt("wsw.error_title"), e.getTargetException().toString());
            return null;
        }
        catch(RationalTestRemoteException e)
        {
            // Every failure path shows a dialog and returns null, which the wizard treats as not
            // finished.
            MessageDialog.openError(getContainer().getShell(), Message.fmt("wsw.error_title"), e.getNestedExceptionMessage());
            return null;
        }

        // On success, returns the file computed by the last validation.
        return newFileResource;
    	
    }
    
    /**
     * Reads the script definition first; if it cannot be read, it shows an error and returns null
     * before anything is changed.
     */
    public IFile renameScript()
    {
        // Get the script definition for this script
        final ScriptDefinition scriptDef = RftUIPlugin.getScriptDef((IResource) oldFileResource);
        if (scriptDef == null) {
            MessageDialog.openError(RftUIPlugin.getShell(), Message.fmt("wsw.error_title"), Message.fmt("wsw.renamepage.unabletoreadscriptdef"));
            return null;
        }
        // Makes the script's folder the plugin's current datastore before the operation runs.
        RftUIPlugin.setDatastore(oldFileResource.getParent());
    	
        // Do the actual rename in an operation for progress reporting.
        
        WorkspaceModifyOperation wmo = new WorkspaceModifyOperation()
        {
            protected void execute(IProgressMonitor monitor)
                throws CoreException
            {
                try
                {
                    // Both script names are taken before the rename, while the old resource still
                    // names the original script.
                    String oldScriptName = RftUIPlugin.getScriptName(oldFileResource);
                    String newScriptName = RftUIPlugin.getScriptName(newFileResource);
                    monitor.beginTask( Message.fmt("wsw.renamepage.progress", newScriptName), 2000);
                    UIFeedback actionResult = new UIFeedback(monitor);
                    
                    // Set our ClearCase State
                    ClearCaseState cc = ClearCase.getInstance().getState(scriptDef.getScriptFile().getPath());
                     
                    // Do physical rename
                    scriptDef.renameTo(actionResult, newScriptName);
            
                    // Remove the object map from the cache
                    ObjectMap.deleteObjectMapCache(scriptDef.getDatastore(), scriptDef.getMapName());
            
                    // The order is: rename, drop the cached object map, regenerate the helper and
                    // fix the imports, rename the class, and only then check in.
                    regenHelperAndFixUpImports( oldScriptName, newScriptName, monitor);
                    fixupClassNameScript(monitor);
                    // Uses the state captured before the rename, so the check-in decision reflects
                    // the original script.
                    checkinIfNecessary(scriptDef, cc);
                } catch (RationalTestRemoteException e1) {
                    throw e1;
				} finally {
                    monitor.done();
                }
            }
        };
        try
        {
            ((IRunnableContext) getContainer()).run(true, true, wmo);
        }
        catch(InterruptedException e)
        {
            return null;
        }
        catch(InvocationTargetException e)
        {
            if(e.getTargetException() instanceof CoreException)
                ErrorDialog.openError(getContainer().getShell(), Message.fmt("wsw.error_title"), null, 
                		((CoreException) e.getTargetException()).getStatus());
            else
                MessageDialog.openError(getContainer().getShell(), Message.fmt("wsw.error_title"), e.getTargetException().toString());
            return null;
        }
        catch(RationalTestRemoteException e)
        {
            MessageDialog.openError(getContainer().getShell(), Message.fmt("wsw.error_title"), e.getNestedExceptionMessage());
            return null;
        }

        return newFileResource;
    }

	/**
	 * Used for both the old and the new resource, so class names always match the resources' short
	 * names.
	 */
	String getClassName(IResource file)
	{
		return PluginUtil.getShortResourceName(file);
	}

    /**
     * Each text change revalidates and sets page completion from the result.
     */
    public void handleEvent(Event e)
    {
        setPageComplete(validatePage());
    }
    
    /**
     * Checks in order: an empty name makes the page incomplete with no message; a dot, a Java
     * type-name error or an existing target sets an error and fails; a Java naming warning only
     * sets a message and still passes. Example: leaving the old name unchanged resolves to the old
     * file and reports "same".
     */
    protected boolean validatePage()
    {
        // Messages are cleared first so an error from an earlier keystroke does not linger.
        setErrorMessage(null);
        setMessage(null);
        if (newScriptText.getText().equals(""))
            return false;
		if (newScriptText.getText().indexOf('.') != -1)
		{
			setErrorMessage(Message.fmt("wsw.renamepage.hasdot"));
			return false;
		}
		IStatus s = JavaConventions.validateJavaTypeName(newScriptText.getText());

        if (s.getSeverity() == IStatus.ERROR)
        {
			setErrorMessage(Message.fmt("wsw.renamepage.invalidjavaname", s.getMessage()));
			return false;
        }
        	
        if (s.getSeverity() == IStatus.WARNING)
			setMessage( Message.fmt("wsw.renamepage.discouragedjavaname", s.getMessage()));
        
        // Reached only for a name with valid syntax; this updates the field that the rename
        // methods use.
        newFileResource = (IFile) getNewFileResource();
        if (newFileResource != null && PluginUtil.exists(newFileResource))
        {
        	if (PluginUtil.equals(newFileResource, oldFileResource))
			{
				setErrorMessage(Message.fmt("wsw.renamepage.same"));
				return false;        		
			} else {
				setErrorMessage( Message.fmt("wsw.renamepage.exists"));
				return false;
			}
        }

        return true;
    }
}
