/*
 * Wizard page that copies a script to a new name and location in the same project, then rewrites
 * the copied Java source to match. createControl builds the name and container group, calls
 * initializePage to take the source file from a single-file selection, and prefills the name.
 * Every event then reruns validatePage, which also records toContainer, toResource and
 * fromScriptDef. saveAsScript, called on finish, relies on those fields. It closes open editors
 * and displays and copies the script definition. Then, in a cancellable workspace operation, it
 * fixes the package, the helper import, the class name and the superclass of the new file.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.RationalTestRemoteException;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IImportDeclaration;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IPackageDeclaration;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Wizard page for saving a script under a new name
 */
public class SaveScriptAsPage extends WizardPage implements Listener 
{
   /**
    * Source script file. initializePage sets it only when the selection is exactly one file, and
    * it stays null otherwise.
    */
   IResource fromResource = null;
   private ScriptDefinition fromScriptDef;
   /**
    * Target file. validatePage recomputes it on every change, and saveAsScript resolves it again
    * after the copy.
    */
   IResource toResource = null;
   /**
    * Container chosen for the target, recorded by validatePage; whether it is a folder decides how
    * saveAsScript handles the package declaration.
    */
   IContainer toContainer = null;
   private IWorkspace workspace;
   private IStructuredSelection currentSelection;	
   private ResourceAndContainerGroup resourceGroup;   
   /**
    * Script file suffix with a leading dot. It is stripped from the source name to prefill the
    * field and appended to the bare name the user types.
    */
   private final String scriptExt = "." + FileManager.getFileSuffix(1);
   
   public SaveScriptAsPage (String pageName, IWorkbench workbench, IStructuredSelection currentSelection)
   {
   		super(pageName);
   		// Finish stays disabled until validatePage succeeds.
   		setPageComplete(false);   		
   		this.currentSelection = currentSelection;
   }
   
   public void setVisible (boolean visible) 
   {
	   super.setVisible(visible);
	   // Moves focus to the name field each time the page is shown.
	   if (visible) resourceGroup.setFocus();
   }
   
   public void createControl (Composite parent) 
   {
   		Composite container = new Composite(parent, SWT.NULL);
   		GridLayout layout = new GridLayout();
   		container.setLayout(layout);   		
   		container.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL));
   		
   		resourceGroup = new ResourceAndContainerGroup(container, this, Message.fmt("wsw.savescriptaspage.scriptnamelabel"), Message.fmt("wsw.savescriptaspage.message"), ((IResource) RftUIPlugin.getScript()).getProject());
   		resourceGroup.setAllowExistingResources(true);
   		resourceGroup.setResourceExtension(FileManager.getFileSuffix(1));
   		// Must run before the next lines: it sets fromResource, which is read just below, and
   		// workspace, which validatePage needs.
   		initializePage();
   		String script = fromResource.getName();   		
   		// Prefills the name field with the source file name minus scriptExt.
   		resourceGroup.setResource(script.substring(0, script.length() - scriptExt.length()));
   		resourceGroup.setFocus();   		   
   		setControl(container); 		   		
   		// Evaluates the prefilled values once, so the initial Finish state matches them.
   		setPageComplete(validatePage());   		
   		// register context help
   		WorkbenchHelp.setHelp(parent, new DialogPageContextComputer(this, IRftUIConstants.PLUGIN_ID + ".savescriptaspage"));
   }
	
   /**
    * Builds the target from the group's values. The container path loses its first segment, the
    * project, and gains the name plus scriptExt; it is then resolved in the selected container's
    * project. For container /P/a/b and name N, this is P's file a/b/N followed by scriptExt.
    */
   private IResource getToResource ()
   {		
   		IPath path = resourceGroup.getContainerFullPath().removeFirstSegments(1).
   				append(resourceGroup.getResource() + scriptExt);      		
   		return ((IResource) resourceGroup.getSelectedContainer()).getProject().getFile(path.toString());
   }
   
   /**
    * Performs the copy on finish and returns the new file. It returns null when checkout is
    * declined, the operation is cancelled or an error is shown, and the wizard then keeps its
    * dialog open. It requires a successful validatePage, since it uses fromResource, toResource,
    * toContainer and fromScriptDef.
    */
   public IFile saveAsScript ()
   {   	
	   	// The source's asset list is captured first, so its displays can be closed after its open
	   	// editor is saved.
	   	String[] process = fromScriptDef.getScriptAssets(false);		
		// save open from element		
		RftUIPlugin.setDatastore(fromResource);	
		PluginUtil.saveOpenedFile((IFile) fromResource, RftUIPlugin.getActivePage());
		RftUIPlugin.getFtClient(false).closeDisplays(process, true);
						
		// force close | discard to-element if opened (prompt - checkout dialog)		
		RftUIPlugin.setDatastore(toResource);
		// An existing target is overwritten. The user must first pass the checkout wizard, where a
		// result of 1 aborts the save. Then the target's open editor is saved, and its displays
		// and script assets are removed.
		if (PluginUtil.exists(toResource)) {
			CheckoutOnDemandWizard checkoutWiz = new CheckoutOnDemandWizard();
	   		if (checkoutWiz.run((IFile) toResource) == 1)  
	   			return null;
			PluginUtil.saveOpenedFile((IFile) toResource, RftUIPlugin.getActivePage());
			ScriptDefinition toScript = RftUIPlugin.getScriptDef(toResource);
			if (toScript != null) {
				process = toScript.getScriptAssets(false);
				RftUIPlugin.getFtClient(false).closeDisplays(process, false);
				toScript.removeScriptAssets();
   			}
		}
		 				
		// check if to-datastore exists, if not create it
		IContainer location = toResource.getParent();
		String dataStore = PluginUtil.getSpecialFolder(location, 2);
		Path datastorePath = new Path(dataStore);
		// When the target datastore path is valid and exists in the workspace, its directory is
		// also created on disk if it is absent.
		if ((workspace.validatePath(dataStore, IResource.FOLDER).isOK()) && (workspace.getRoot().exists(datastorePath))) {
			IResource folder = workspace.getRoot().findMember(datastorePath);
			String osFolderLocation = folder.getLocation().toOSString();
    	 	File file = new File(osFolderLocation);
    	 	if (!file.exists()) file.mkdirs();    		
    	}
    	IProject fromProject = fromResource.getProject();
    	IProject toProject = toResource.getProject();
    	fromProject.getLocation().toOSString();
    	String toProjectPath =  ((IResource)toProject).getLocation().toOSString(); 
    	String fromScript = RftUIPlugin.getScriptName(fromResource);
    	final String toScriptName = RftUIPlugin.getScriptName(toResource); 
    	
    	// Copies the source script definition into the target project under the new script name.
    	ScriptDefinition.storeAs(fromScriptDef, toProjectPath, toScriptName);
       	
    	// Regenerates the helper for the new name and refreshes the target's parent folder. A
    	// failure here is shown to the user, and the source rewrite below does not run.
    	try {
    		RftUIPlugin.getFtClient(false).recreateHelper(toScriptName);
    		toResource.getParent().refreshLocal(IResource.DEPTH_ONE, null);
    	} catch (Exception ex) {
    		MessageDialog.openError(getContainer().getShell(), Message.fmt("wsw.error_title"), 
    				ex.toString());
    		return null;
    	}		   	
       	
		// Re-resolves the target handle from the dialog values after the copy and refresh.
		toResource = getToResource();
		// A one-element array lets the anonymous operation assign the compilation unit; the final
		// locals below are copies made for the same capture rule.
		final ICompilationUnit[] javaFile = new ICompilationUnit[1];
		try {
   			final IProject finalProject = toProject;
   			final String finalFromScript = fromScript;    			
   			// Runs forked and cancellable. A cancel comes back as InterruptedException, and
   			// failures thrown inside come back as InvocationTargetException; both are handled
   			// below.
   			getContainer().run(true, true, new WorkspaceModifyOperation() {		    			
			  	protected void execute (IProgressMonitor monitor) throws CoreException {			  		
			  		try {
			  			monitor.beginTask("", 2000);    			
		    			monitor.subTask(Message.fmt("wsw.savescriptaspage.progress", toScriptName));
   	    				// The whole project is refreshed before JavaCore.create, so the copied
   	    				// file is present in the workspace.
   	    				finalProject.refreshLocal(IResource.DEPTH_INFINITE, monitor);
	    			
			    		// modify package statement
			    		javaFile[0] = (ICompilationUnit) JavaCore.create(toResource);
			    		IJavaModel javaModel = javaFile[0].getJavaModel();
			    		// A target inside a folder gets a package declaration named by
			    		// getScriptName of that folder. Any other container has all its package
			    		// declarations removed.
			    		if (toContainer instanceof IFolder) {  
		    				String packageName = RftUIPlugin.getScriptName ((IResource)toContainer);	    				    			
		    				javaFile[0].createPackageDeclaration(packageName, monitor);	    			
			    		} else {
		    				IPackageDeclaration[] packageDeclarations = javaFile[0].getPackageDeclarations();	    			
			    			if (packageDeclarations != null && packageDeclarations.length > 0) {
			    				javaModel.delete((IJavaElement[]) packageDeclarations, true, monitor);	    				
			    			}
		    			}			    			
		    			
			    		// modify import statement
			    		String importPrefix = FileManager.getFileDataStoreLocation(2) + ".";
			    		String importSuffix = "Helper";
			    		IImportDeclaration[] importDecls = javaFile[0].getImports();
			    		// Each import equal to prefix + old script name + Helper is replaced by
			    		// the same form using the new name. The new import is created before the
			    		// old one, and the old one is then deleted.
			    		for (int z = 0; z < importDecls.length; z++) {
			    			String expected = importPrefix + finalFromScript + importSuffix;				    			
			    			if (importDecls[z].getElementName().equals(expected)) {			    				
			    				String importStatement = importPrefix + toScriptName + importSuffix;
			    				javaFile[0].createImport(importStatement, importDecls[z], monitor);
			    				importDecls[z].delete(true, monitor);				    			
			    			}				    			
			    		}
			    			    		
			    		// modify class and constructor names
			    		IType[] javaTypes = javaFile[0].getTypes();
			    		// Null when the source name has no extension; then no type matches, and
			    		// all types are only recreated unchanged.
			    		String oldClass = getClassName(fromResource);			    			
			    		// Each type's source is treated as text and recreated in place of the
			    		// original; only the type named like the old class is edited. With old Foo
			    		// and new Bar, "class Foo extends FooHelper" becomes "class Bar extends
			    		// BarHelper".
			    		for (int z = 0; z < javaTypes.length; z++) {
			    			StringBuffer source = new StringBuffer(javaTypes[z].getSource());
			    			if (javaTypes[z].getElementName().equals(oldClass)) {
			    				// modify type in class declaration
			    				String newClass = getClassName(toResource);	    				
			    				int in = source.toString().indexOf("class");	    				
			    				// The name is replaced at its first occurrence after the first
			    				// "class" in the type source.
			    				int start = source.toString().indexOf(oldClass, in+1);    			
			    				source.replace(start, start + oldClass.length(), newClass);				    			
			    				// modify parent in extends declaration
			    				int ex = source.toString().indexOf("extends");	    				
			    				// The superclass changes only when oldClass plus Helper appears
			    				// after "extends"; a type without that text keeps its extends
			    				// clause.
			    				if (ex != -1) ex = source.toString().indexOf(oldClass + importSuffix, ex+1);	    			
			    				if (ex != -1) source.replace(
			    						ex, ex + oldClass.length() + importSuffix.length(), newClass + importSuffix);
			    			}			    				
			    			// With force set to true, the rewritten type is inserted before the
			    			// old one, which is then deleted, so member order is kept.
			    			javaFile[0].createType(source.toString(), javaTypes[z], true, monitor);
			    			javaTypes[z].delete(true, monitor);			    			
			    		} 
		    		} catch (RationalTestRemoteException e) {
		    			throw e;
		    		} finally {
		    			monitor.done();
		    		}
		    	} 
		    }); 
		} catch (InterruptedException e) {
	     		return null;
	    } catch (InvocationTargetException e) {
	    		// Core failures show their full status in an ErrorDialog; any other exception is
	    		// shown as its toString text.
	    		if (e.getTargetException() instanceof CoreException) {
	    			ErrorDialog.openError(getContainer().getShell(), Message.fmt("wsw.error_title"), null, 
	    					((CoreException) e.getTargetException()).getStatus());
	    		} else {
		    		MessageDialog.openError(getContainer().getShell(), Message.fmt("wsw.error_title"), 
		    				e.getTargetException().toString());
		    	}
		    	return null;		    
		} catch (RationalTestRemoteException e) {
			MessageDialog.openError(getContainer().getShell(), 
				Message.fmt("wsw.error_title"), e.getNestedException().toString());
			return null;
		} 
		return (IFile) toResource;    	
    } 
       
    /**
     * Returns the file name without its extension and dot. For example, Foo.java gives end 8-4-1=3
     * and the result "Foo". It returns null when there is no extension or nothing precedes the
     * dot, as with .java, where end is 0.
     */
    String getClassName(IResource scriptFile) 
    {
    	String fileName = scriptFile.getName();
    	String fileExt = scriptFile.getFileExtension();
    	if (fileName != null && fileExt != null) {
    		int end = fileName.length() - fileExt.length() - 1;
    		if (end > 0) return fileName.substring(0, end);
    	}
    	return null;    		
    }
    
	/**
	 * Revalidates on every event received, so Finish and the page messages follow each edit.
	 */
	public void handleEvent (Event event) {
		setPageComplete(validatePage());
	}
	
	
	/**
	 * Takes the source file from the selection. Only a single element that is, or adapts to, a
	 * file resource becomes fromResource. It also loads workspace, which validatePage requires.
	 */
	protected void initializePage () 
	{ 	
 		// init resource group selection		
 		resourceGroup.initSelection(currentSelection);
 		// ensure one resource is selected		
 		Iterator iter = currentSelection.iterator();
 		if (iter.hasNext()) {
 			Object obj = iter.next(); 	
 			IResource resource = null;
			if (obj instanceof IResource) {
				resource = (IResource) obj; 
 			} else if (obj instanceof IAdaptable) {
 				// The IResource class used for getAdapter is loaded by name once and cached in
 				// resourceClass.
 				resource = (IResource) ((IAdaptable) obj).getAdapter(resourceClass == null ?
 						(resourceClass = classForName("org.eclipse.core.resources.IResource")) : 
 						resourceClass);
 			}
 			if (resource != null && !iter.hasNext() && resource.getType() == IResource.FILE) {  				
 				fromResource = resource;
 			}
 		}
 		setPageComplete(false);
 		workspace = RftUIPlugin.getWorkspace(); 		
		return; 
	}
	
 	static Class resourceClass;
	static Class classForName (String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			// A missing class is rethrown as an Error, so callers need no checked exception
			// handling.
			throw new NoClassDefFoundError(ex.getMessage()); 
		}
	}	

	/**
	 * The checks run in order and stop at the first failure, leaving at most one error message.
	 * Warnings use setMessage and still allow Finish. Along the way it sets toContainer,
	 * toResource and fromScriptDef, which saveAsScript reads.
	 */
	protected boolean validatePage()
	{
		// Clears the earlier error and message, so only the results of this pass are shown.
		setErrorMessage(null);
		setMessage(null);
		
		// syntactically correct (non-empty, length, characters used)
		if (!resourceGroup.areAllValuesValid()) {
			// An empty name fails silently, so an untouched or cleared field shows no error.
			if (!resourceGroup.getResource().equals("")) {
				setErrorMessage(resourceGroup.getProblemMessage());
			}
			return false;
		}
			
		// is target resource in the same project as source resource
		toContainer = resourceGroup.getSelectedContainer();
		if (toContainer == null) {
			setErrorMessage(Message.fmt("wsw.savescriptaspage.needdatastoreorfolder"));
			return false;
		}
		
		// The container must have a path, exist in the workspace and belong to the source's
		// project. Each of these failures reports the same message.
		IPath path = resourceGroup.getContainerFullPath();
		if (path == null) {
			setErrorMessage(Message.fmt("wsw.savescriptaspage.needdatastoreorfolder"));
			return false;
		}
		
		if (!workspace.getRoot().exists(path)) {
			setErrorMessage(Message.fmt("wsw.savescriptaspage.needdatastoreorfolder"));
			return false;
		} 	 	
		IResource container = workspace.getRoot().findMember(path);	 
        IProject projectFromContainer = container.getProject();

		if (!projectFromContainer.equals(fromResource.getProject())) {
			setErrorMessage(Message.fmt("wsw.savescriptaspage.needdatastoreorfolder"));
			return false;
		} 
				            	
		// ensure name has no '.' (e.g. '.java')
		if (resourceGroup.getResource().indexOf('.') != -1) {
			setErrorMessage(Message.fmt("wsw.savescriptaspage.hasdot"));
			return false;
		}
		 			
		// must be a valid java type name
		IStatus nameStatus = JavaConventions.validateJavaTypeName(resourceGroup.getResource());
		// An ERROR-level name blocks the page; a WARNING is shown as a message, but the page can
		// still finish.
		if (nameStatus.getSeverity() == IStatus.ERROR)  {
			setErrorMessage(Message.fmt("wsw.savescriptaspage.invalidjavaname", nameStatus.getMessage()));
			return false;
		} else if (nameStatus.getSeverity() == IStatus.WARNING) { 
			setMessage(Message.fmt("wsw.savescriptaspage.discouragedjavaname", nameStatus.getMessage()));
		}
		    
		// target must differ from source; warn if it already exists
		toResource = getToResource();
		// An existing target is allowed and will be overwritten, unless it is the source file
		// itself.
		if (toResource != null && PluginUtil.exists(toResource))
		{
			if (PluginUtil.equals(toResource, fromResource))
			{
			  	setErrorMessage(Message.fmt("wsw.savescriptaspage.same"));
				return false;
			}

			setMessage(Message.fmt("wsw.savescriptaspage.exists"));
		}

		// The script definition is loaded last, after all input checks; a null definition leaves
		// nothing to copy.
		fromScriptDef = RftUIPlugin.getScriptDef(fromResource);
		if (fromScriptDef == null) {
			setErrorMessage(Message.fmt("wsw.savescriptaspage.unabletoreadscriptdef"));
			return false;
		}
			      	        		
		return true; 
	} 
}
