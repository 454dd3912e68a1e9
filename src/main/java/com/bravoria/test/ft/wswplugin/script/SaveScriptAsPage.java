/*
 * Copies the script chosen in the workbench selection to a new name and container in the same
 * project, then adjusts the copied Java source to match. initializePage takes the single selected
 * file as the source. validatePage runs when the page is built and again on every widget event
 * through handleEvent, and it sets toContainer, toResource, toResourceJava and fromScriptDef,
 * which saveAsScript then depends on. saveAsScript closes the displays that use the scripts,
 * clears any existing target, stores the definition under the new name, and either renames a
 * simplified-script model or writes the editor's document. It then runs a workspace operation that
 * fixes the package, the helper import and the class name, and returns the file to open, or null
 * when the copy is abandoned.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.RationalTestRemoteException;
import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dialogs.ResourceAndContainerGroup;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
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
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IImportDeclaration;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IPackageDeclaration;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public class SaveScriptAsPage extends WizardPage implements Listener {
	
	/**
	 * Kept from the constructor and read in initializePage, both to seed the container group and
	 * to pick the source file.
	 */
	private IStructuredSelection currentSelection;

	// The workspace
	private IWorkspace workspace;

	// The resource to copy
	IResource fromResource = null;
	/**
	 * Set by validatePage and used by saveAsScript, so a finish is only reached after a validation
	 * that found a readable definition.
	 */
	private ScriptDefinition fromScriptDef;
	// The resource to copy to
	IResource toResource = null;
	// The simplified script resource copied to
	private IResource toResourceBackup = null;
	/**
	 * Java file with the chosen name; validatePage uses it only to warn that a script with that
	 * name already exists.
	 */
	private IResource toResourceJava = null;
	/**
	 * Target container chosen in validatePage; during the fixup a folder produces a package
	 * declaration, and any other container causes existing package declarations to be removed.
	 */
	IContainer toContainer = null;

	// Widgets
	private ResourceAndContainerGroup resourceGroup;
	
	/**
	 * Wraps every non-remote failure of the fixup operation, so saveAsScript can tell a failed
	 * fixup after a finished copy from other failures.
	 */
	protected class SaveScriptAsException extends RationalTestException {
		private static final long serialVersionUID = 0; 

		public SaveScriptAsException() {
			super();
		}

		public SaveScriptAsException(String message) {
			super(message);
		}
	}
	
	/**
	 * The page starts incomplete and stays so until validatePage succeeds; the workbench argument
	 * is not kept.
	 */
	public SaveScriptAsPage(String pageId, IWorkbench workbench, IStructuredSelection selection) {
		super(pageId);
		setPageComplete(false);
		currentSelection = selection;
		}

	public void createControl(Composite parent) {
		Composite topComposite = new Composite(parent, SWT.NONE);
		topComposite.setLayout(new GridLayout());
		topComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL));
		// The group is scoped to the project of the open script, or to the project of the
		// simplified script when no script is open.
		IFile currentScript = RftUIPlugin.getScript();
		if (currentScript != null) {
			resourceGroup = new ResourceAndContainerGroup(topComposite, this,
				Message.fmt("wsw.savescriptaspage.scriptnamelabel"), //$NON-NLS-1$
				Message.fmt("wsw.selector_msg_new_allowed"), RftUIPlugin.getScript().getProject());//$NON-NLS-1$
		} else {
			resourceGroup = new ResourceAndContainerGroup(topComposite, this,
				Message.fmt("wsw.savescriptaspage.scriptnamelabel"), //$NON-NLS-1$
				Message.fmt("wsw.selector_msg_new_allowed"), RftUIPlugin.getSimplifiedScript().getProject());//$NON-NLS-1$
			}
		resourceGroup.setAllowExistingResources(true);
		// Must run before fromResource is read below, because initializePage is what sets it from
		// the selection.
		initializePage();
		String fromFile = fromResource.getName();
		String scriptExt = fromResource.getFileExtension();
		// Strips the extension and its dot, e.g. "Login.java" is 10 characters minus 4 minus 1,
		// giving "Login".
		resourceGroup.setResource(fromFile.substring(0, fromFile.length() - scriptExt.length() - 1));
		resourceGroup.setResourceExtension(scriptExt);
		resourceGroup.setFocus(); 
		RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.savescriptaspage"); //$NON-NLS-1$
		// The result only decides completeness; the messages are cleared so the page does not open
		// with an error already shown.
		boolean fValid = validatePage();
		setErrorMessage(null);
		setMessage(null);
		setPageComplete(fValid);
		setControl(topComposite);
		}

	// determine new resource
	private IResource getJavaToResource() {
		// Same path as getToResource but with a .java extension; removeFirstSegments(1) drops the
		// project name because getFile resolves relative to the project, e.g. "/Proj/tests" plus
		// "Login" gives "tests/Login.java".
		String javaExtension = "java";
		IPath filePath = resourceGroup.getContainerFullPath().removeFirstSegments(1)
			.append(resourceGroup.getResource() + "." + javaExtension);
		return resourceGroup.getSelectedContainer().getProject().getFile(filePath.toString());
		}

	// determine new resource
	private IResource getToResource() {
		// Container path without its project segment, plus the entered name and the extension
		// shown in the group.
		IPath filePath = resourceGroup.getContainerFullPath().removeFirstSegments(1)
				.append(resourceGroup.getResource() + "." + resourceGroup.getResourceExtension());
		return resourceGroup.getSelectedContainer().getProject().getFile(filePath.toString());
	}

	public IFile saveAsScript() {
		// Close the displays
		String[] assets = fromScriptDef.getScriptAssets(false, true);
		String datastore =	fromResource.getProject().getLocation().toOSString();
		rational_ft_client client = FtClientManager.getClient(datastore, false);
		client.closeDisplays(assets, true);
		ScriptDefinition toScriptDef = null;
		// When the target already exists it is checked out, saved if open in an editor, its
		// displays closed and its assets removed, so the copy can replace them.
		if (PluginUtil.exists(toResource)) {
			toScriptDef = RftUIPlugin.getScriptDef(toResource);
			// Checkout-on-demand if necessary
			CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
			int rc = wizard.run((IFile)toResource);
			// A return code of 1 from the checkout wizard abandons the save; null makes
			// performFinish keep the wizard open.
			if (rc == 1) {
				return null;
			}
			PluginUtil.saveOpenedFile((IFile)toResource, RftUIPlugin.getActivePage());
			assets = toScriptDef.getScriptAssets(false, true);
			client.closeDisplays(assets, false);
			toScriptDef.removeScriptAssets();
		}
			// make sure that the resources folder exists
			String sResFolder = PluginUtil.getSpecialFolder(toResource.getParent(), IResource.FOLDER);
			IPath resFolderPath = new Path(sResFolder);
			IStatus result = workspace.validatePath(sResFolder, IResource.FOLDER);
			if (result.isOK() && workspace.getRoot().exists(resFolderPath)) {
				IResource folderRes = workspace.getRoot().findMember(resFolderPath);
				sResFolder = folderRes.getLocation().toOSString();
				File fileResFolder = new File(sResFolder);
				if (!fileResFolder.exists())
					fileResFolder.mkdirs();
			}
		IProject toProject = toResource.getProject();
		String toDatastore = toProject.getLocation().toOSString();
		String fromScript = RftUIPlugin.getScriptName(fromResource);
		String toScript = RftUIPlugin.getScriptName(toResource);
		// Copies the source definition into the target datastore under the new script name.
		ScriptDefinition.storeAs(fromScriptDef, toDatastore, toScript);
		// without a simplified script editor, delete the copied script file
		if (RftUIPlugin.getSimplifiedScriptEditor() == null) {
			toScriptDef = RftUIPlugin.getScriptDef(toResource);
			File file = toScriptDef.getScriptFile();
			file.delete();
	}
		// Any exception from deleting the target resource or recreating the helper is ignored and
		// the save goes on.
		try {
			toResource.delete(true, null);
			// recreate the helper
			client.recreateHelper(toScript);
		} catch (Exception e) {
		}
		// A simplified script is renamed inside its model and saved, then toResource is switched
		// to the .java file so the fixup below edits Java source, while toResourceBackup keeps the
		// rftss file to return.
		if (toResource.getFileExtension().equals("rftss")) {  //$NON-NLS-1$
			IFile script = (IFile) toResource;
			String scriptName = RftUIPlugin.getScriptName(script);
			org.eclipse.emf.ecore.resource.ResourceSet rsImpl = new ResourceSetImpl();
			URI uri = URI.createFileURI(toResource.getLocation().toString());
			Resource resource = rsImpl.createResource(uri);
			RFTScript simplifiedScript = null;
			try {
				resource.load(Collections.EMPTY_MAP);
				// The first root object of the loaded resource is taken as the script model.
				simplifiedScript = (RFTScript) resource.getContents().get(0);
				if (simplifiedScript != null)
					simplifiedScript.setName(scriptName);
				SimplifiedScriptUtility.saveScript(simplifiedScript);
			} catch (Exception e) {
				new UIMessage().showThrowableAsErrorDetail(Message.fmt("wsw.savescriptaspage.problems"), e); //$NON-NLS-1$
				return null;
			} 
			// Now get the java to edit
			toResourceBackup = toResource;
			toResource = getJavaToResource();
		} else {
			// Other scripts are written from the open editor's document, and toResource is
			// recomputed from the page values.
			storeScript(toResource, toScriptDef);
			toResource = getToResource();
		}
		// Refresh the new script
		PluginUtil.refreshScript(RftUIPlugin.getScriptDef(toResource), null);
		// Runs in the wizard container, forked and not cancelable, and edits the compilation unit
		// through the Java model so its changes are made as one workspace operation.
		WorkspaceModifyOperation op= new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor monitor) throws CoreException {
				boolean fixedup = false;
				try {
					int copyWork = 2 * 1000;
					monitor.beginTask("", copyWork); //$NON-NLS-1$
					monitor.subTask(Message.fmt("wsw.savescriptaspage.progress", toScript)); //$NON-NLS-1$
					// set or delete the package statement
                    ICompilationUnit toCompilationUnit = (ICompilationUnit) JavaCore.create(toResource);
                    IJavaModel jm = toCompilationUnit.getJavaModel();
                    if (toContainer instanceof IFolder) {
                        String toPackage = RftUIPlugin.getScriptName(toContainer);
                        toCompilationUnit.createPackageDeclaration(toPackage, monitor);
                    } else { // delete any references to the package *before* toScript args are resolved
                    	IPackageDeclaration[] packageDeclarations = toCompilationUnit.getPackageDeclarations();
                    	if (packageDeclarations != null && packageDeclarations.length > 0)
                    		jm.delete(packageDeclarations, true, monitor);
                    }
                    // replace the import of the old helper class with the new one
                    String resources = FileManager.getFileDataStoreLocation(2) + "."; //$NON-NLS-1$
                    String helper = FileManager.getHelperClassNameSuffix();
					IImportDeclaration[] imports = toCompilationUnit.getImports();
					for (int i = 0; i < imports.length; i++) {
						String importName = imports[i].getElementName();
						if (importName.equals(resources + fromScript + helper)) {
							toCompilationUnit.createImport(resources + toScript + helper, imports[i], monitor);
							imports[i].delete(true, monitor);
						}
					}
					// Skipped when both names match. Otherwise the first type named after the
					// source file has the name after "class" and the helper after "extends"
					// replaced, then is deleted and recreated from that text; e.g. "class Login
					// extends LoginX", with X the helper suffix, becomes "class Login2 extends
					// Login2X".
					IType[] toTypes = toCompilationUnit.getAllTypes();
					String fromClassName = getClassName(fromResource);
					String toClassName = getClassName(toResource);
					fixedup = fromClassName.equals(toClassName);
					for (int i = 0; !fixedup && i < toTypes.length; i++) {						
						StringBuffer toClassText = new StringBuffer(toTypes[i].getSource());
						if (toTypes[i].getElementName().equals(fromClassName)) {
							int pos = toClassText.toString().indexOf("class"); //$NON-NLS-1$
							pos = toClassText.toString().indexOf(fromClassName, pos + 1);
							toClassText.replace(pos, pos + fromClassName.length(), toClassName);
							pos = toClassText.toString().indexOf("extends"); //$NON-NLS-1$
							if (pos != -1)
								pos = toClassText.toString().indexOf(fromClassName + helper, pos + 1);
							if (pos != -1)	
								toClassText.replace(pos, pos + fromClassName.length() + helper.length(), toClassName + helper);
							toTypes[i].delete(true, monitor);
							// Recreate the type under the new class name
							toCompilationUnit.createType(toClassText.toString(), null, true, monitor);
							fixedup = true;
						}
					}
				}
				catch (RationalTestRemoteException e) {
				    // Remote errors pass through unchanged and are reported as general problems;
				    // every other failure is wrapped so it counts as a fixup error.
				    throw e;
				} catch (Exception e) {
					throw (SaveScriptAsException) new SaveScriptAsException("").initCause(e); //$NON-NLS-1$
				} finally {
					monitor.done();
				}
			}
		};
	    try {	    	
	    	this.getContainer().run(true, false, op);
	    } catch (InterruptedException e) {
	        return null;
	    } catch (InvocationTargetException e) {
	        // A fixup error happens after the copy exists, so the error is shown and the copied
	        // file is still returned to be opened.
	        if (e.getTargetException() instanceof SaveScriptAsException) {
	        	
	     	   String sError = Message.fmt("wsw.savescriptaspage.post_copy_fixup_error");  //$NON-NLS-1$
	     	   new UIMessage().showThrowableAsErrorDetail(sError, e);
		       return (IFile)(toResourceBackup == null ? toResource : toResourceBackup);
	        }
	        String sError = Message.fmt("wsw.savescriptaspage.problems");
	        new UIMessage().showThrowableAsErrorDetail(sError, e);
	        return null;
	    }catch (RationalTestRemoteException e) {
	    	String sError = Message.fmt("wsw.savescriptaspage.problems");
	        new UIMessage().showThrowableAsErrorDetail(sError, e);
	        return null;
	    }
		// Returns the simplified script when one was copied, otherwise the Java file.
		if (toResourceBackup == null) {
			return (IFile)toResource;
			}
		else 
			return (IFile)toResourceBackup;
		}

	/**
	 * Saves the active text editor's document to newLocation with overwrite set; a save error is
	 * shown in a dialog, and the method returns true in every case.
	 */
	boolean storeScript(IResource newLocation, ScriptDefinition toScriptDef) {
		// Save the current editor's document to the new location
		
		ITextEditor editor = RftUIPlugin.getTextEditor();
		IDocumentProvider provider = editor.getDocumentProvider();
		IEditorInput writeTo = new FileEditorInput((IFile)newLocation);
		IDocument document = provider.getDocument(editor.getEditorInput());
		try {
				provider.saveDocument(null,
					writeTo, document, true);
		} catch (CoreException e) {
			new UIMessage().showThrowableAsErrorDetail(Message.fmt("wsw.savescriptaspage.editor_save_error"), e);  //$NON-NLS-1$
			}
		return true;
		}

    /**
     * Name without the dot and extension, e.g. "Login.java" gives "Login"; null when there is no
     * extension or nothing precedes the dot, as with ".java".
     */
    String getClassName(IResource file) {
        String fileName = file.getName();
        String fileExt = file.getFileExtension();
        if (fileName != null && fileExt != null) {
            int len = fileName.length() - fileExt.length() - 1; 
            if (len > 0)
            	return fileName.substring(0, len);
        }
        return null;
    }

	@Override
	public void handleEvent(Event ev)
	{
		// Called for changes in the resource group, so completeness follows every edit.
		setPageComplete(validatePage());
		return;
	}

	/**
	 * Initializes this page's controls with initial values selection.
	 * Called by createControl(Composite)
	 */
	protected void initializePage() {	    

		resourceGroup.initSelection(currentSelection);
		// take a single selected file as the resource to copy
		Iterator enumeration = currentSelection.iterator();
		if (enumeration.hasNext()) {
			Object object = enumeration.next();
			IResource selectedResource = null;				
			if (object instanceof IResource) {
				selectedResource = (IResource)object;
			} else if (object instanceof IAdaptable) {
				selectedResource = ((IAdaptable)object).getAdapter(IResource.class);
			}
			// A source is only taken when the selection holds exactly one element and it is, or
			// adapts to, a file.
			if (selectedResource != null && !enumeration.hasNext() && selectedResource.getType() == IResource.FILE) {
				fromResource = selectedResource;
			}
		}
		setPageComplete(false);

		// Set here because validatePage and saveAsScript both read it.
		workspace = RftUIPlugin.getWorkspace();
	}
	
	/**
	 * Checks the group values, then the container, its project and the script name, in that order.
	 * An existing target only earns a warning, unless it is the source itself, which is an error.
	 * On success, the fields used by saveAsScript are set.
	 */
	protected boolean validatePage() {
		setErrorMessage(null);
		setMessage(null);
		if (!resourceGroup.areAllValuesValid()) {
				setErrorMessage(resourceGroup.getProblemMessage());
				return false;
				}

		toContainer = resourceGroup.getSelectedContainer();

		if (toContainer == null) {
			setErrorMessage(Message.fmt("wsw.savescriptaspage.needdatastoreorfolder")); //$NON-NLS-1$
			return false;
		}
		// validate the folder is within a datastore
		IPath containerPath = resourceGroup.getContainerFullPath();
		if (containerPath == null) {
			setErrorMessage(Message.fmt("wsw.savescriptaspage.needdatastoreorfolder")); //$NON-NLS-1$
			return false;
		}
		// The container must already exist and lie in the same project as the source script.
		if (workspace.getRoot().exists(containerPath)) {
			IResource res = workspace.getRoot().findMember(containerPath);
			if (!res.getProject().equals(fromResource.getProject())) {
				setErrorMessage(Message.fmt("wsw.savescriptaspage.needdatastoreorfolder")); //$NON-NLS-1$
				return false;
			}
		} else {
			setErrorMessage(Message.fmt("wsw.savescriptaspage.needdatastoreorfolder")); //$NON-NLS-1$
			return false;
		}

		try {
			// The name is checked as a Java script name whatever extension the group shows.
			ScriptDefinition.verifyScriptName(resourceGroup.getResource(), "java");  //$NON-NLS-1$
		} catch (Exception e) {
			 setErrorMessage(e.getMessage());
		     return false;
		}
		
		toResource = getToResource();
		toResourceJava = getJavaToResource();

		if (toResource != null && (PluginUtil.exists(toResource) || PluginUtil.exists(toResourceJava))) {
			if (PluginUtil.equals(toResource, fromResource)) {
				setErrorMessage(Message.fmt("wsw.savescriptaspage.same")); //$NON-NLS-1$
				return false;
			}
		    setMessage(Message.fmt("wsw.savescriptaspage.exists"), IMessageProvider.WARNING); //$NON-NLS-1$
		}
		fromScriptDef = RftUIPlugin.getScriptDef(fromResource);
		if (fromScriptDef == null) {
			setErrorMessage(Message.fmt("wsw.savescriptaspage.unabletoreadscriptdef")); //$NON-NLS-1$
			return false;
			}
		return true;		
	}
}
