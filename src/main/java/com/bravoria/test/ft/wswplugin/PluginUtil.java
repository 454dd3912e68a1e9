/*
 * Static helpers for an Eclipse workbench plugin: they split argument strings, save or close open
 * editors and datapool views for a file across every window and page, classify workspace resources
 * by extension, derive a script definition path from a script asset, find and highlight a testMain
 * method through JDT, refresh a script definition's files in the workspace, and read or apply
 * charset settings. No mutable state is shared; the static fields are constants and a debug
 * tracer. Several checks chain together: isScript builds a path with getSpecialFolder,
 * getTestMainMethod requires isScript, and highlightTestMain calls getTestMainMethod.
 * refreshScript runs three refresh passes in a fixed order, and each file goes through
 * refreshResource.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.ArgumentParser;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.dp.DatapoolEditor;
import com.bravoria.test.ft.wswplugin.dp.DatapoolView;
import com.bravoria.test.ft.wswplugin.project.Datastore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.texteditor.ITextEditor;

public class PluginUtil {
	/**
	 * Shared tracer, used only for trace and error output from these helpers.
	 */
	private static final FtDebug debug = new FtDebug("wswplugin");
	private static final String PROPERTIES = "properties";
	//local script language
	protected static final String scriptLanguageExt = FileManager.getScriptLanguageSuffix("java");
	
	/**
	 * Pass a String to break into individual arguments
	 */
	public static String[] parseArguments (String args) {
		// A null string yields an empty array rather than null, so callers can loop over the
		// result without a check.
		if (args == null)
			return new String[0];
		ArgumentParser parser = new ArgumentParser(args);	
		return parser.parseArguments();
	}

	/**
	 * Pass a String to break into individual arguments
	 */
	public static List<String> parseArgumentsAsList (String args) {
		// As with the array variant, null input gives an empty list instead of null.
		if (args == null)
			return new Vector<String>(0);
		ArgumentParser parser = new ArgumentParser(args);	
		return parser.parseArgumentsAsList();
	}
	
	/**
	 * Iterate over all the open WorkbenchPages and 
	 * save the file
	 */
	public static void saveOpenedFile (IFile file, IWorkbenchPage page) {
		// Passes close=false, so matching editors and datapool views are saved but stay open.
		saveOpenedFile (file, page, false);
	}
	
	/**
	 * Iterate over all the open WorkbenchPages and 
	 * save the file and close the file if requested
	 */
	public static void saveOpenedFile (IFile file, IWorkbenchPage page, boolean close) {
		// With no file there is nothing to match editors against.
		if (file == null)
			return;
		// Walks every window, then every page, then every editor reference. Matching uses
		// IFile.equals on the editor's file input.
		IWorkbenchWindow[] windows = RftUIPlugin.getWorkbenchWindows();
		for (int k=0; k<windows.length; ++k) {
			IWorkbenchPage[] pages = windows[k].getPages();
			for (int j=0; j<pages.length; ++j) {
				IEditorReference[] editorRefs = pages[j].getEditorReferences();
		        for(int i=0; i<editorRefs.length; ++i) {
					// getEditor(true) restores an editor that has not been created yet, so lazily
					// restored editors are matched too. It yields null when the editor cannot be
					// restored, and such entries are skipped.
					IEditorPart editor = editorRefs[i].getEditor(true);
					if (editor != null) {
						IEditorInput input = editor.getEditorInput();
						if (input instanceof IFileEditorInput) {
							IFile inputFile = ((IFileEditorInput)input).getFile();
							if (inputFile.equals(file)) {
								// The false flag saves without asking the user. The later close
								// also passes false, so no second save prompt appears after the
								// save.
								pages[j].saveEditor(editor, false);
								if (close) 
									pages[j].closeEditor(editor, false);
							}
						}
					}
		        }
		        // Views are handled apart from the file argument: every DatapoolView on every page
		        // is asked to save, and is hidden when close is set, whichever file it shows.
		        IViewReference[] viewRefs = pages[j].getViewReferences();
		        for(int i=0; i<viewRefs.length; ++i) {
					IViewPart view = viewRefs[i].getView(true);
					if (view != null && view instanceof DatapoolView) {
						try {
							((DatapoolView)view).askToSave();
							if (close) 
								pages[j].hideView(view);
						} catch (Exception exc) {
							debug.trace("Exception while hiding view:" + exc.getMessage());
						}
					}
		        }   		        		        
			}
		}
	}
	
	/**
	 * Unlike saveOpenedFile, this only looks at DatapoolEditor instances, ignores views and stops
	 * at the first match. It returns true once one editor for the file is saved (and closed if
	 * requested). It returns false for a null file or when no open datapool editor holds it.
	 */
	public static boolean saveOpenedDatapoolInEditor (IFile file, boolean close) {
		if (file == null)
			return false;
		IWorkbenchWindow[] windows = RftUIPlugin.getWorkbenchWindows();
		for (int k=0; k<windows.length; ++k) {
			IWorkbenchPage[] pages = windows[k].getPages();
			for (int j=0; j<pages.length; ++j) {
				IEditorReference[] editorRefs = pages[j].getEditorReferences();
		        for(int i=0; i<editorRefs.length; ++i) {
					IEditorPart editor = editorRefs[i].getEditor(true);
					if (editor != null && (editor instanceof DatapoolEditor)) {
						IEditorInput input = editor.getEditorInput();
						if (input instanceof IFileEditorInput) {
							IFile inputFile = ((IFileEditorInput)input).getFile();
							if (inputFile.equals(file)) {
								pages[j].saveEditor(editor, false);
								if (close) 
									pages[j].closeEditor(editor, false);
								return true;									
							}
						}
					}
		        }     		        		        
			}
		}
		return false;
	}

	/**
	 * Returns true if ClearCase is the CM type, is installed on the machine
	 * and the integration is enabled in the preferences
	 */
	public static boolean useClearCaseIntegration () {
		// Integration is considered only when GetCMType returns 1 and ClearCase is installed.
		// Otherwise it returns false without touching the preference store.
		if (1 == ClearCase.GetCMType()) { 
			boolean bInstalled = ClearCase.isClearCaseInstalled();
			if (!bInstalled) 
				return false;
			IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
			// setDefault only fills in values the user has not set, so registering the defaults on
			// every call is harmless. It also means the getBoolean call below returns true unless
			// the user turned the option off.
			store.setDefault("com.bravoria.test.ft.wswplugin.use.clearcase.integration", true);			
			store.setDefault("com.bravoria.test.ft.wswplugin.use.clearcase.keep_behavior", false);
			store.setDefault("com.bravoria.test.ft.wswplugin.use.clearcase.reserve", false);
			store.setDefault("com.bravoria.test.ft.wswplugin.use.clearcase.checkout_after_checkin", false);	
			store.setDefault("com.bravoria.test.ft.wswplugin.use.clearcase.show_details", false);	
	        // Decorations default to on only on Windows when testingUnix is false. Everywhere else
	        // they default to off.
	        if (OperatingSystem.isWindows() && !ClearCase.testingUnix()) {
	            store.setDefault("com.bravoria.test.ft.wswplugin.use.clearcase.show_decorations", true);
	        }
	        else {
	            store.setDefault("com.bravoria.test.ft.wswplugin.use.clearcase.show_decorations",false);
	        }
	        
			return RftUIPlugin.getDefault().getPreferenceStore().
			    getBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.integration");
		}
	    return false;
	}
	
    /**
     * Passed Resource should point to a script/library/helper... file.
     * Returns the script definition location under the project location,
     * or null if the resource is not a recognized script asset.
     * 
     * Returns the location even if the definition does not exist
     */
    public static String getScriptDefinitionFromScriptResource(IResource resource) {
    	// Any exception, such as the NullPointerException from ext.equals on a resource with no
    	// extension, makes the method return null.
    	try {
    		String ext = resource.getFileExtension();
    		// Suffixes and folder names come from FileManager by numeric kind. Kind 3 is also the
    		// suffix appended at the end, so every non-null result ends with it.
    		String mapSuffix = FileManager.getFileSuffix(5); 
    		String vpSuffix = FileManager.getFileSuffix(6); 
    		String sdSuffix = FileManager.getFileSuffix(3); 
    		String resources = FileManager.getFileDataStoreLocation(3);
    		// The trailing dot makes the search match the helper suffix only where it is directly
    		// followed by a dot.
    		String helperClassNameSuffix = FileManager.getHelperClassNameSuffix()+".";
    		String testSuiteSuffix = FileManager.getFileSuffix(25);
    		String vpImageSuffix = "png";
    		String remainingLocation = null; 
    		String location = resource.getLocation().toOSString();
    		String scriptDefLocation = null;
    		
    		// For a helper file the path is cut at the helper suffix and a dot is re-added.
    		// Otherwise only the extension is dropped and its dot is kept, so "/ws/proj/Foo.java"
    		// (17 chars, ext 4) gives substring(0,13) = "/ws/proj/Foo.".
    		if (ext.equals(scriptLanguageExt) || ext.equals("rftss")) {
    			int index = location.indexOf(helperClassNameSuffix);
    			if (index != -1) {
				   remainingLocation = location.substring(0,index);
				   remainingLocation += ".";
    			} else {
    				int len = location.length() - resource.getFileExtension().length();
    				if (len <= 0) 
    					return null;
	    			remainingLocation = location.substring(0, len);
    			}
    		} else if (ext.equals(vpSuffix)) {
    			// Drops the last three dot-separated parts of the OS path and then re-appends a
    			// dot. For example, "/p/Foo.a.b.x" becomes "/p/Foo.a.b", then "/p/Foo.a", then
    			// "/p/Foo", and finally "/p/Foo.". A path with fewer than three dots yields null.
    			int index = 0;
	    		for (int i=0; i<3; ++i) {
	    			index = location.lastIndexOf(".");
	    			if (index == -1) 
	    				return null;
	    			location = location.substring(0, index);
	    		}
	   			remainingLocation = location+".";
    		} else if (ext.equals(mapSuffix) || ext.equals(sdSuffix)) {
    			int len = location.length() - resource.getFileExtension().length();
				if (len <= 0) 
					return null;
    			remainingLocation = location.substring(0, len);
    		} else if (ext.equals(testSuiteSuffix)) {
    			int len = location.length() - resource.getFileExtension().length();
				if (len <= 0) 
					return null;
    			remainingLocation = location.substring(0, len);
    		} else if (ext.equals(vpImageSuffix)) {
    			int index = 0;
	    		for (int i=0; i<3; ++i) {
	    			index = location.lastIndexOf(".");
	    			if (index == -1) 
	    				return null;
	    			location = location.substring(0, index);
	    		}
	   			remainingLocation = location+".";
    		} else {
    			return null;
    		}
    		//resource will be the full OS location. Make it project relative.
    		String projectLocation = resource.getProject().getLocation().toOSString();
    		int projectLocationLength = projectLocation.length();
    		remainingLocation = remainingLocation.substring(projectLocationLength+1, remainingLocation.length());
    	
    		//check if resource does not already contain the "Resources" special folder
			//give full path
			int index = resource.getFullPath().toString().indexOf(resources);
			if (index == -1) {
    			// Example: "Foo." becomes resources + separator + "Foo.", and the result is
    			// projectLocation + separator + that + the kind-3 suffix.
    			remainingLocation = resources+File.separatorChar+remainingLocation;
    		}			
    		scriptDefLocation = projectLocation+File.separatorChar+
    		                    remainingLocation+
    							FileManager.getFileSuffix(3);
			// No existence check happens here; convertResourceToScriptDefinition adds one.
			return scriptDefLocation;
    	} catch (Exception e) {
    		return null;
    	}	
    }
    
    /**
     * Returns the script definition location for the passed
     * script asset, or null if it cannot be determined or
     * the definition does not exist
     */
    public static String convertResourceToScriptDefinition(IResource resource) {
    	try {
			String scriptDefinition = getScriptDefinitionFromScriptResource(resource);
    		if (scriptDefinition == null)
    			return null;
	    	// On top of the path computation, the definition file must exist on disk. Otherwise
	    	// the result is null, as for an unrecognized resource.
	    	boolean bExists = (new File(scriptDefinition)).exists();
	    	if (!bExists) 
	    		return null;
	    	return scriptDefinition;
    	} catch (Exception e) {
    		return null;
    	}	
    }

    /**
     * True only when the extension equals scriptLanguageExt exactly, which is a case-sensitive
     * test. Resources with no extension, such as folders, give false.
     */
    public static boolean isLibrary(IResource resource) {
    	String ext = resource.getFileExtension();
    	if (ext == null)
    		return false;
    		String suffix = scriptLanguageExt;
    	if (ext.equals(suffix)) {
    		return true;
    	} else {
    		return false;
    	}	
    }

    /**
     * Same test as isLibrary, against the literal "rftss".
     */
    public static boolean isVisualScript(IResource resource) {
    	String ext = resource.getFileExtension();
    	if (ext == null)
    		return false;
    	String suffix = "rftss";
    	if (ext.equals(suffix)) {
    		return true;
    	} else {
    		return false;
    	}	
    }
    
    /**
     * Same extension test, against FileManager suffix kind 8.
     */
    public static boolean isTemplate(IResource resource) {
    	String ext = resource.getFileExtension();
    	if (ext == null)
    		return false;
    	String suffix = FileManager.getFileSuffix(8);
    	if (ext.equals(suffix)) {
    		return true;
    	} else {
    		return false;
    	}	
    }
    
    public static boolean isProperties(IResource resource) {
    	String ext = resource.getFileExtension();
    	if (ext == null)
    		return false;
    	String suffix = PROPERTIES;
    	if (ext.equals(suffix)) {
    		return true;
    	} else {
    		return false;
    	}	
    }    
    
    /**
     * A library file counts as a script only when a matching definition file exists in the
     * workspace. For "Foo.java" (8 chars, ext 4), the base name is "Foo.", and the candidate is
     * getSpecialFolder(resource,3) + separator + "Foo." + kind-3 suffix. validatePath runs first,
     * so a malformed path gives false instead of reaching exists.
     */
    public static boolean isScript(IResource resource) {
    	if (isLibrary(resource)) {
		    //check to see if resource is for script
			int len = resource.getName().length() - resource.getFileExtension().length();
			if (len <= 0) 
				return false;
			String scriptDefName = getSpecialFolder(resource, 3)+
			                       File.separatorChar+resource.getName().substring(0, len)+
			                       FileManager.getFileSuffix(3);
			IWorkspace workspace = getWorkspace();
			IStatus result = workspace.validatePath(scriptDefName, IResource.FILE);
			if (!result.isOK()) {
			    return false;
			}
			if (workspace.getRoot().exists(new Path(scriptDefName))) {
				return true;
			} else {
				return false;
			}
    	} else {
    		return false;
    	}    	
    }

    /**
     * Same definition lookup as isScript, applied to rftss files, using the same special folder
     * and suffix.
     */
    public static boolean isVisulScriptModel(IResource resource) {
    	if (isVisualScript(resource)) {
		    //check to see if resource is for script
			int len = resource.getName().length() - resource.getFileExtension().length();
			if (len <= 0) 
				return false;
			String scriptDefName = getSpecialFolder(resource, 3)+
			                       File.separatorChar+resource.getName().substring(0, len)+
			                       FileManager.getFileSuffix(3);
			IWorkspace workspace = getWorkspace();
			IStatus result = workspace.validatePath(scriptDefName, IResource.FILE);
			if (!result.isOK()) {
			    return false;
			}
			if (workspace.getRoot().exists(new Path(scriptDefName))) {
				return true;
			} else {
				return false;
			}
    	} else {
    		return false;
    	}    	
    }
    
    /**
     * Only the extension is compared, against FileManager suffix kind 4.
     */
    public static boolean isMap(IResource resource) {
    	String ext = resource.getFileExtension();
    	if (ext == null)
    		return false;
    	return ext.equals(FileManager.getFileSuffix(4));
    }
    
    /**
     * The full path minus the project name and its leading slash is compared with the project's
     * default map name. For project "proj", "/proj/dir/m.x" becomes "/dir/m.x", keeping the
     * leading slash. Any exception from Datastore gives false.
     */
    public static boolean isDefaultMap(IResource res) {
    	if (isMap(res)) {
    		IProject proj = res.getProject();
    		String map = res.getFullPath().toString().substring(proj.getName().length()+1);
			try {
				return Datastore.getDefaultMapName(proj.getLocation().toOSString()).equals(map);
			} catch (Exception e) {				
			}  
    	}
    	return false;
    }
    
    public static boolean isDatapool(IResource resource) {
    	String ext = resource.getFileExtension();
    	if (ext == null)
    		return false;
    	return ext.equals(FileManager.getFileSuffix(21));
    }

    public static boolean isDataset(IResource resource) {
    	String ext = resource.getFileExtension();
    	if (ext == null)
    		return false;
    	return ext.equals(FileManager.getFileSuffix(42));
    }

    /**
     * The test ignores case and needs the whole ".act.rftvp" ending, not just the extension.
     */
    public static boolean isActualVP(IResource resource) {
    	return resource.getName().toLowerCase().endsWith(".act.rftvp");
    }
    
    /**
     * The whole file name must match, ignoring case.
     */
    public static boolean isScreenShot(IResource resource) {
    	return resource.getName().toLowerCase().equals("rational_ft_screensnapshot.jpg");
    }
    
    /**
     * Same extension test, against FileManager suffix kind 22.
     */
    public static boolean isPrivateDatapool(IResource resource) {
    	String ext = resource.getFileExtension();
    	if (ext == null)
    		return false;
    	return ext.equals(FileManager.getFileSuffix(22));
    }

    /**
     * Strips the project's OS location from the item's OS location, keeping the leading separator.
     * For example, "/ws/proj/a/b.x" with "/ws/proj" gives "/a/b.x".
     */
    public static String getDatastoreItemPath(IResource resource) {
    	String item = resource.getLocation().toOSString();
    	String project = resource.getProject().getLocation().toOSString();
    	return item.substring(project.length());
    }    

    /**
     * A file is replaced by its parent folder. The result is separator + project name + separator
     * + special folder + separator + the container's path below the project. For example, a file
     * in /proj/sub with folder F gives "/proj/F/sub".
     */
    public static String getSpecialFolder(IResource resource, int type) {
    	String folder = FileManager.getFileDataStoreLocation(type);
    	if (resource.getType() == IResource.FILE) {
    		resource = resource.getParent();
    	}
    	return File.separatorChar+resource.getProject().getName()+File.separatorChar+folder+
    		   File.separatorChar+
    		   resource.getFullPath().removeFirstSegments(1).toString();
    }
    
    /**
     * Only direct children of a project are tested, against two FileManager folder names and
     * ".settings". Any deeper resource returns true.
     */
    public static boolean isNotASpecialFolder(IResource resource) {
    	if (resource.getParent().getType() == IResource.PROJECT) {
    		if (
    		    resource.getName().equals(FileManager.getFileDataStoreLocation(2)) ||
    		    resource.getName().equals(FileManager.getFileDataStoreLocation(8)) ||
    		    resource.getName().equals(".settings")
    		   ) {
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Checks the OS location on disk. Any exception while building it gives false.
     */
    public static boolean exists(IResource resource) {
    	try {
	    	File file = new File(resource.getLocation().toString());
	    	return file.exists();
    	} catch (Exception e) {
    		return false;
    	}
    }
    
    /**
     * Both files must exist on disk. They are then compared with File.equals on their paths, so
     * two missing resources compare as false even when they are the same.
     */
    public static boolean equals(IResource resource1, IResource resource2) {
    	File file1 = new File(resource1.getLocation().toString());
    	File file2 = new File(resource2.getLocation().toString());
    	if (file1.exists() && file2.exists())
    		return file1.equals(file2);
    	return false;
    }
    
    /**
     * Removes the extension and its dot: "Foo.java" gives 8-4-1 = 3, so the result is "Foo". When
     * the name is only a dot plus the extension, or there is no extension, the name comes back
     * unchanged.
     */
    public static String getShortResourceName(IResource res) {
    	String fileName = res.getName();
    	String fileExt = res.getFileExtension();
    	if (fileName == null || fileExt == null) {
    		return fileName;
    	} else {
        	int len = fileName.length() - fileExt.length() - 1;
    		if (len > 0) {
    			return fileName.substring(0, len);
    		} else {
    			return fileName;
    		}    		
    	}
    }

    private static IWorkspace getWorkspace () {
    	return ResourcesPlugin.getWorkspace();
    }
    
    // accepted testMain parameter signatures
    private static final String[] SIG = {
	 	Signature.createArraySignature(    	
	 		Signature.createTypeSignature("Object", false),
	 		1),
	 	Signature.createArraySignature(
	 		Signature.createTypeSignature("java.lang.Object", false),
	 		1),
	 	Signature.createArraySignature(
	 		Signature.createTypeSignature("java.lang.Object", true),
	 		1)		
    };
    
    /**
     * The type's underlying resource must be a file, or the cast fails and the result is null. It
     * must also pass isScript, and its script name must equal the type's fully qualified name, so
     * any other type in the unit yields null. getMethod only builds a handle, so exists() decides
     * whether the method is really declared.
     */
    public static IMethod getTestMainMethod(IType type) {
    	IFile file = null;
    	try {
    		file = (IFile)type.getUnderlyingResource();
    	} catch (Exception e) {
    		return null;
    	}		
		if (file == null)
			return null;
    	if (!PluginUtil.isScript(file)) 
		   return null;
    	if (!RftUIPlugin.getScriptName(file).equals(type.getFullyQualifiedName())) {
    		return null;	
    	}
    	// The accepted signatures are tried in array order, and the first method that exists
    	// wins.
    	for (int i=0; i<SIG.length; ++i) {
    	 	IMethod m = type.getMethod("testMain", new String[] {SIG[i]});
    	 	if (m != null && m.exists()) {
    	 		return m;
    	 	}
    	}
    	return null;
    }
    
    /**
     * Finds the script open in the active editor and takes the first type in its compilation unit
     * that has a testMain. For a text editor, it highlights that method's source range. Any
     * exception in between is swallowed and leaves the editor unchanged.
     */
    public static void highlightTestMain (final boolean moveCursor) {
    	IWorkbenchPage page = RftUIPlugin.getActivePage();
    	if (page !=  null) {
			IEditorPart editor = page.getActiveEditor();
			try {
				IMethod testMain = null;
				if (editor != null) {	
					IEditorInput input = editor.getEditorInput();
				   	if (input instanceof IFileEditorInput) {
				   		IFileEditorInput fileInput = (IFileEditorInput)input;
						IFile scriptFile = fileInput.getFile();
						if (scriptFile == null)
							return;
						if (!PluginUtil.isScript(scriptFile)) 
						   return;
						// JavaCore.create returns a generic Java element for the file, and it is
						// cast to a compilation unit so its types can be listed.
						ICompilationUnit cu = (ICompilationUnit)JavaCore.create(scriptFile);
						IType types[] = cu.getAllTypes();
						for (int i=0; i<types.length; ++i) {
							testMain = PluginUtil.getTestMainMethod(types[i]);
							if (testMain != null)
								break;
						}	
					}
			   	}
			   	if (editor instanceof ITextEditor) {
			   		ITextEditor textEditor = (ITextEditor)editor;
					ISourceRange range = testMain.getSourceRange();
					//offset, length, moveCursor
			   		textEditor.setHighlightRange(range.getOffset(), range.getLength(), moveCursor);
			   	}
			} catch (Exception e) {	
			}
    	}
    }
    
    
    
    /**
     * Delegates with a null progress monitor.
     */
    public static void refreshHelperFolder(IFile script) throws CoreException
    {
        PluginUtil.refreshHelperFolder( script, null );
    }
    /**
     * Refreshes the helpers folder for the specified script
     */
    public static void refreshHelperFolder(IFile script, IProgressMonitor m) throws CoreException
    {
        if(script != null)
        {
            // The script's parent folder is mapped into special folder kind 2. The path is
            // validated and checked for existence before use, so a missing folder causes no
            // refresh. DEPTH_ONE refreshes the folder and its direct children only.
            String sResFolder = PluginUtil.getSpecialFolder(script.getParent(), 2);
            IPath resFolderPath = new Path(sResFolder);
            IWorkspace workspace = getWorkspace();
            IStatus result = workspace.validatePath(sResFolder, IResource.FOLDER);
            
			if (result.isOK() && workspace.getRoot().exists(resFolderPath)) 
			{
				IResource folderRes = workspace.getRoot().findMember(resFolderPath);
				folderRes.refreshLocal(IResource.DEPTH_ONE, m);
			}            
        }
    }
    /**
     * A null definition is only reported when debugging is enabled. Otherwise the three passes run
     * in order: basic assets, VP files with their images, then visual assets.
     */
    public static void refreshScript(ScriptDefinition scriptDef, IProgressMonitor m) 
    {
    	if(scriptDef == null)
    	{
      		if(FtDebug.DEBUG)
	        	debug.error("PluginUtil.refreshScript:Null passed for scriptDef arg");
        	
    		return;
    	}
    	
    	refreshBasicScriptAssets(scriptDef, m);
    	refreshVPFiles(scriptDef, m);
    	refreshVisuals(scriptDef, m);
    }
    
    private static void refreshBasicScriptAssets(ScriptDefinition scriptDef, IProgressMonitor m)
    {
    	// Each asset is an OS path. getFileForLocation maps it to a workspace file, or to null
    	// when it lies outside the workspace, and refreshResource skips nulls.
    	String assets[] = scriptDef.getScriptAssets(false);
    	IResource resource = null;
    	IWorkspace workspace = RftUIPlugin.getWorkspace();
    	
    	if(assets != null)
    	{
    		for(int i = 0; i < assets.length; i++)
    		{
    			resource = workspace.getRoot().getFileForLocation(new Path(assets[i]));
     			refreshResource(resource, workspace, m, IResource.DEPTH_ZERO);
    		}
    	}    	    	
    }
    
    private static void refreshVPFiles(ScriptDefinition scriptDef, IProgressMonitor m)
    {
    	IResource resource = null;
    	IWorkspace workspace = RftUIPlugin.getWorkspace();
    	// Each VP name yields its file plus an optional image file, and each is refreshed
    	// separately at depth zero.
    	Enumeration<String> e = scriptDef.getVpNamesIncludeMarkForDeleted();
    	
    	if(e != null)
    	{
    		while(e.hasMoreElements())
    		{
    			String vpName = e.nextElement();
    			String sFile = scriptDef.getVpFileName(vpName);
     			resource = workspace.getRoot().getFileForLocation(new Path(sFile));
     			refreshResource(resource, workspace, m, IResource.DEPTH_ZERO);
     			//now refresh image also if available
     			java.io.File nImageFile = scriptDef.getImageFile(vpName);
     			if(nImageFile != null)
     			{
     				resource = workspace.getRoot().getFileForLocation(new Path(nImageFile.getAbsolutePath()));
         			refreshResource(resource, workspace, m, IResource.DEPTH_ZERO);
     			}
    		}
    	}    	
    }
    
    private static void refreshVisuals(ScriptDefinition scriptDef, IProgressMonitor m)
    {
    	IResource resource = null;
    	IWorkspace workspace = RftUIPlugin.getWorkspace();
    	// Visual asset paths are handled exactly like the basic assets: map each OS path to a
    	// workspace file, then refresh it alone.
    	String visualAssets[] = scriptDef.getVisualScriptAssets(false, true);
    	
    	if(visualAssets != null)
    	{
    		for(int i = 0; i < visualAssets.length; i++)
    		{
    			resource = workspace.getRoot().getFileForLocation(new Path(visualAssets[i]));
     			refreshResource(resource, workspace, m, IResource.DEPTH_ZERO);
    		}
    	}    	
    }
    
    /**
     * Null resources are skipped. Every refresh is preceded by a workspace checkpoint with
     * build=false, which does not trigger a build. A CoreException from the refresh is logged only
     * when debugging is enabled, and callers continue with the next file.
     */
    private static void refreshResource(IResource resource, IWorkspace workspace, IProgressMonitor m, int depth)
    {
			if (resource == null)
			{
				return ;
			}

		try {
			workspace.checkpoint(false);
			resource.refreshLocal(depth, m);
		} catch (CoreException e) {
    		if(FtDebug.DEBUG)
   	      		debug.error(e.getMessage() + " " + e.getStackTrace());
		}    	    	
	}

    /**
     * askToDeletePrivateDatapool
     * @param datastore : the full path name
     * @param scriptName : the base file name w/o ext
     *  
     * See if the associated private datapool or its metadata
     * exists in the datastore and, if so, ask to delete it.
     */
	public static void askToDeletePrivateDatapool(String datastore, String scriptName) {
		// Both the private dataset and its metadata file are looked up in the datastore directory,
		// with names derived from scriptName by FileManager.
		File dpFile = new File(datastore, FileManager.getPrivateDatasetName(scriptName));
		File dSMetadataFile = new File(datastore, FileManager.getPrivateDatasetMetadataName(scriptName));
    	
		// The user is asked only if at least one of the two files exists. deleteIfExists tolerates
		// the other one being missing. If the first deletion throws, the second is skipped and the
		// stack trace is printed.
		if(dpFile.exists() || dSMetadataFile.exists()){
			boolean proceed = new UIMessage().askYesNoQuestion(
					Message.fmt("wsw.assocscriptfileaction.deleteprivate.title"), 
					Message.fmt("wsw.assocscriptfileaction.deleteprivate")
				);
	    
			if(proceed){
				try {
					Files.deleteIfExists(dpFile.toPath());
					Files.deleteIfExists(dSMetadataFile.toPath());			
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}    	

	}



/**
 * setRecordEncoding
 * Sets the script encoding option from the resource, or from the
 * project if the resource does not provide one.
 * @param res to extract encoding
 * @param proj the default to if res does not have one.
 * @return the encoding if found else empty string
 */ 
	public static String setRecordEncoding(IResource res, IProject proj) {

		// The effective encoding is stored as the "rt.script_encoding" option and returned. A file
		// uses getCharset(true), and a folder, project or root uses getDefaultCharset(true). If
		// res is null, has another type or throws, the project's default charset is used instead.
		// If that also fails or proj is null, the option is left unset and "" is returned.
		String encoding = "";
		boolean setDefault = true;
			
		if (res != null) {
			int type = res.getType();
			if (type == IResource.FILE){
				try {
					encoding = ((IFile)res).getCharset(true);
					OptionManager.set("rt.script_encoding", encoding);					
					setDefault = false;
				} catch (CoreException ce) {
					//Eat the exception. We will need to just set the encoding to 
					//the default.
				}
			} else if ((type  == IResource.FOLDER) ||(type  == IResource.PROJECT) || (type == IResource.ROOT)) {
				try {
					encoding = ((IContainer) res).getDefaultCharset(true);
					OptionManager.set("rt.script_encoding", encoding);
					setDefault = false;
				} catch (CoreException ce) {
					//Eat the exception. We will need to just set the encoding to 
					//the default.
				}
			}			
		}		
		
		if(setDefault && (proj != null)) {
			try {
				encoding =  proj.getDefaultCharset(true);
				OptionManager.set("rt.script_encoding", encoding);
			} catch (CoreException ce) {
				//just eat the exception. We just default the encoding by leaving
				// encoding = ""
			}
		}
		
		return encoding;
	}

	
	/**
	 * setFileResourceEncoding
	 * @param res to set encoding 
	 * @param encoding the encoding to set
	 * @return true if res is a file whose encoding now matches
	 */
	public static boolean setFileResourceEncoding(IResource res, String encoding) { 
		// Delegates with a null progress monitor.
		return setFileResourceEncoding(res, encoding, null);
	}
	
	/**
	 * setFileResourceEncoding
	 * @param res to set encoding 
	 * @param encoding the encoding to set
	 * @param monitor progress monitor, may be null
	 * @return true if res is a file whose encoding now matches
	 */
	public static boolean setFileResourceEncoding(IResource res, String encoding, IProgressMonitor monitor) {
		
		boolean encodingSet = false;

		try{
		// Only files are handled. setCharset is called only when the current effective charset
		// differs, so true also means no change was needed. Null or non-file input returns false.
		// A CoreException from getCharset or setCharset also returns false, because the flag is
		// set only after both succeed.
		if ((res != null) &&  (res.getType()  == IResource.FILE)){
			IFile fileRes = ((IFile) res);
			String resEncoding = fileRes.getCharset(true);
			if (!resEncoding.equals(encoding)){
				fileRes.setCharset(encoding, monitor);				
			}
			encodingSet = true;
		}
		}catch(CoreException ce){
			//Not much to do ...
		}
		
		return encodingSet;
		
	}	
	
	
}
