/*
 * Debug pulldown delegate whose run launches the plugin's current script in debug mode. When there
 * is no current script, it derives a script path from the active form editor's file. It
 * regenerates that script from its model through a JET transform when the generated file is
 * missing or older than the model. The menu of earlier debugged scripts comes from the inherited
 * getMenu, which checks for this class to select the debug history.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jet.JET2Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Pulldown action that debugs the current script and lists the
 * previously debugged scripts.
 */
public class DebugActionDelegate extends AbstractScriptDropDownActionDelegate implements IMenuCreator, IWorkbenchWindowPulldownDelegate 

{
	/**
	* Runs the selected scripts
	*/
	public void run(IAction action)
	{
		Object[] scripts = {RftUIPlugin.getScript()};
		String pathName = null;
		// With no current script, the active editor's file is used instead, but only when that
		// editor is a FormEditor.
		if(scripts[0]==null){
			IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			if(editor!=null && editor instanceof FormEditor){
				String scriptName = ((FileEditorInput)editor.getEditorInput()).getPath().toOSString();
				StringBuffer sb = new StringBuffer(FileManager.stripFileSuffix(scriptName));
				sb.append(".");
				// The target path is the editor file's path with its suffix swapped for the one
				// FileManager returns for 11.
				sb.append(FileManager.getFileSuffix(11));
				pathName = sb.toString();
				boolean regenerate = false;
				if(RftUIPlugin.getFileResource(pathName) != null && RftUIPlugin.getFileResource(pathName).exists()){
					long javaLastModified = ((IFile)RftUIPlugin.getFileResource(pathName)).getLocalTimeStamp();						
					// File.lastModified returns 0 for a missing model file, so a missing model
					// never sets regenerate.
					File modelFile = new File(pathName.substring(0, pathName.lastIndexOf(FileManager.getFileSuffix(11)))+FileManager.getFileSuffix(41));
					if( javaLastModified < modelFile.lastModified()){
						regenerate = true;
					}
				}
				// Generate when the workspace has no resource for the target path or when it is
				// stale.
				if( (RftUIPlugin.getFileResource(pathName) == null) || regenerate){
					ResourceSetImpl rsi = new ResourceSetImpl();
					URI fileURI = URI.createFileURI(pathName.substring(0, pathName.lastIndexOf(FileManager.getFileSuffix(11)))+FileManager.getFileSuffix(41));
					Resource res = rsi.createResource(fileURI);
					try{
						// Load errors are ignored; an empty resource then skips the transform
						// below.
						res.load(Collections.EMPTY_MAP);
					}catch(Exception e){
					}
					String name = ((FileEditorInput)editor.getEditorInput()).getFile().getFullPath().toOSString();
					// projName is the name of the edited file's project.
					String projName = ((FileEditorInput)editor.getEditorInput()).getFile().getProject().getName();
					HashMap<String,String> jetVariable = new HashMap<String,String>();
					jetVariable.put("org.eclipse.jet.resource.project.name", projName);
					// Takes everything after the last separator up to and including the last dot,
					// plus the suffix: a path ending in Test1.x gives "Test1." followed by that
					// suffix.
					jetVariable.put("rftfilename",scriptName.substring(scriptName.lastIndexOf(File.separator)+1, scriptName.lastIndexOf(".")+1)+FileManager.getFileSuffix(11));
					jetVariable.put("filepath",pathName);
					if(!res.getContents().isEmpty()){
						JET2Platform.runTransformOnObject("com.ibm.rational.test.ft.jet", res.getContents().get(0), jetVariable, new NullProgressMonitor()); 
					}
				}
				// Looked up again so that a freshly generated file is picked up.
				scripts[0] = RftUIPlugin.getFileResource(pathName);
			}
		}
		ScriptLauncher launcher = new ScriptLauncher();
		launcher.launch(scripts, "debug");
	}

}
