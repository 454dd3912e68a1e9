/*
 * Runs a script in "run" mode from a workbench pulldown action. When the plugin has no current
 * script, it falls back to the file open in the active form editor. It builds a sibling path with
 * the suffix from getFileSuffix(11). If no workspace resource exists there, or that resource is
 * older than the sibling file with suffix getFileSuffix(41), it loads that sibling file as an EMF
 * model and runs a JET transform on its first root object, when it has one. The resolved resource,
 * or null, is then passed to ScriptLauncher.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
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

public class  RunActionDelegate extends AbstractScriptDropDownActionDelegate implements
        IMenuCreator, IWorkbenchWindowPulldownDelegate {
     
    /**
     * Debug logger for the "playback" category, created by the constructor.
     */
    FtDebug debug=null;

    public RunActionDelegate() {
        debug=new FtDebug("playback");

    }

    public void run(IAction action) {
        Object [] scripts;
        scripts = new Object[1];
        scripts[0] = RftUIPlugin.getScript();
        if(scripts[0]==null){
        //check if Java Ft test execution is selected
        	IEditorPart currentEditorPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
            if(currentEditorPart != null && currentEditorPart instanceof FormEditor) {
            	// Assumes the editor input is a FileEditorInput; any other input type throws
            	// ClassCastException here.
            	String scriptName=((FileEditorInput)(currentEditorPart.getEditorInput())).getPath().toOSString();
            	StringBuffer sb=new StringBuffer(FileManager.stripFileSuffix(scriptName));
            	sb.append(".");
            	sb.append(FileManager.getFileSuffix(11));
            	String pathName=sb.toString();
            	boolean regenerate=false;
            	long javaLastModified;
            	// Staleness check: File.lastModified gives 0 when the model file is missing, so a
            	// missing model never marks an existing resource for regeneration.
            	if(RftUIPlugin.getFileResource(pathName)!=null && RftUIPlugin.getFileResource(pathName).exists()){
            		javaLastModified=((IFile) RftUIPlugin.getFileResource(pathName)).getLocalTimeStamp();
            		// The model path keeps everything before the last occurrence of the suffix,
            		// including the dot, and appends the other suffix.
            		File modelFile=new File(pathName.substring(0, pathName.lastIndexOf(FileManager.getFileSuffix(11))) +FileManager.getFileSuffix(41));
            		if(javaLastModified < modelFile.lastModified() )
            			regenerate=true;
            	}
            	if(RftUIPlugin.getFileResource(pathName)==null || regenerate){
            		ResourceSetImpl rsi = new ResourceSetImpl();
            		URI fileURI = URI.createFileURI(pathName.substring(0, pathName.lastIndexOf(FileManager.getFileSuffix(11))) +FileManager.getFileSuffix(41));
            		Resource res=rsi.createResource(fileURI);
            		try {
            			// A load failure is only logged. The transform below reads the first root
            			// object, so it runs only when the model loaded at least one.
            			res.load(Collections.EMPTY_MAP);
            		}catch(Exception e){
            			debug.debug(e.getMessage());
            		}
            		String name = ((FileEditorInput) currentEditorPart.getEditorInput()).getFile().getFullPath().toOSString();
            		// The project name is taken from the project of the edited file.
            		String projName =((FileEditorInput) currentEditorPart.getEditorInput()).getFile().getProject().getName();
            		HashMap<String,String> jetVariable = new HashMap<String,String>();
            		jetVariable.put("org.eclipse.jet.resource.project.name", projName);
            		// The file name runs from just after the last separator through the last dot,
            		// then gets the suffix; for example "/ws/p/Login.x" gives "Login." followed by
            		// getFileSuffix(11).
            		jetVariable.put("rftfilename", scriptName.substring(scriptName.lastIndexOf(File.separator)+1,scriptName.lastIndexOf(".")+1)+FileManager.getFileSuffix(11));
            		jetVariable.put("filepath", pathName);
            		if(!res.getContents().isEmpty())
            			JET2Platform.runTransformOnObject("com.ibm.rational.test.ft.jet", res.getContents().get(0), jetVariable, new NullProgressMonitor()); 
            	}
              	// Looked up again after a possible transform so a newly generated resource is
              	// picked up; it stays null if none was created.
              	scripts[0] = RftUIPlugin.getFileResource(pathName);
            }
        }
        
        ScriptLauncher sl = new ScriptLauncher();
        sl.launch(scripts, "run");
    }
}
