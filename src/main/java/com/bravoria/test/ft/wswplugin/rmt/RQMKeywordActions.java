package com.bravoria.test.ft.wswplugin.rmt;

import com.ibm.rqm.keyword.library.RQMConnect;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.launcher.ScriptLauncher;

import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * This class performs the actions on JKs and handles launching scripts triggered by JKs.
 */
public class RQMKeywordActions {
	/**
	 * Lazily created single instance. getInstance returns null until createInstance has run, and
	 * again after destroyInstance.
	 */
	private static RQMKeywordActions instance=null;
	protected static FtDebug debug = new FtDebug(
	"RQMKeywordActions");
	private RQMKeywordActions()
	{

	}
	public static RQMKeywordActions createInstance()
	{
		if (instance==null)
		{	instance=new RQMKeywordActions();

		}
		return instance;
	}

	public static RQMKeywordActions getInstance()
	{
		return instance;
	}

	/**
	 * Clears the shared instance and always returns null.
	 */
	public static Object destroyInstance()
	{
		instance=null;
		return instance;
	}


	/**
	 * A project name alone is not enough to match. The project's datastore must also carry the
	 * same keyword share prefix. Returns null when no opened project matches or a matching project
	 * has no datastore definition.
	 */
	private static IProject getCorrespondingWorkspaceProject(String sharePrefix, String projectName)
	{
		IProject[] rftprojects = RftUIPlugin.getOpenedRFTProjects();
		for (int i = 0; i < rftprojects.length; i++)
		{
			IProject wsProject = rftprojects[i];
			if (projectName.equals(wsProject.getName()))
			{
				DatastoreDefinition datastore = DatastoreDefinition.get(wsProject.getLocation().toOSString());
				if (datastore!= null)
				{
					if(sharePrefix.equals(datastore.getKeywordSharePrefix()))
						return wsProject;
				}
			}
		}
		return null;
	}
 
	/**
	 * getSSFileName .
	 * Returns the simplified script (.rftss) file name for the given java script
	 * file name, or null if no file name is given.
	 */

	private String getSSFileName (String javaFile)
	{
		String ssFileName =null;
		if (javaFile !=null)
		{
			// The ".java" search ignores case. For example, "pkg\Script1.java" gives
			// "pkg\Script1.rftss".
			int index = javaFile.toLowerCase().indexOf(".java");
			ssFileName = javaFile.substring(0,index);
			ssFileName = ssFileName  + ".rftss";

		}
		return ssFileName;
	}

	/**
	 * openAssociatedDefaultScript .
	 * Get the Default Associated script from Rational Quality Manager and opens the script tree line
	 * editor.
	 */

	public boolean openAssociatedDefaultScript(URL keyword,String nameOfKeyword)
	{
		// Array layout: [0] share prefix, [1] project-relative script path, [2] "true" when a
		// source adaptor manages the script, [3] full path. A null result means no default script
		// is associated.
		String[] spAndScript = RQMConnect.getDefaultAssociatedScript(keyword);
		if (spAndScript != null)
		{
			String sharePrefix = FileManager.toHostFileName(spAndScript[0]);
			String projectRelativeScript = FileManager.toHostFileName(spAndScript[1]);
			String manageAdaptor = spAndScript[2];
			String fullPath = FileManager.toHostFileName(spAndScript[3]);
			IFile file = null ;

		/*When a script is conisdered to be in source adaptor  fullPath is used to open the source adaptor files.
		Otherwise use the sharePrefix version for the script trees.*/
		if(manageAdaptor.equals("true"))
		{
			// manageAdaptor is true source adaptor
			// consider fullpath for opening the file. 
			//Check the simplified script.
			if(fullPath!=null)
			{
				// The simplified script is tried first. The Java script is used only when no
				// .rftss resource exists.
				String ssFile=getSSFileName(fullPath);
				file = (IFile)RftUIPlugin.getFileResource(ssFile);
			}
			//Open the Java Script
			if(file == null || !file.exists())
			{
				file = (IFile)RftUIPlugin.getFileResource(fullPath);
			}
		}
		else
		{
				if(sharePrefix!=null && projectRelativeScript!=null)
				{
					int index;
					// 92 and 47 are the char codes of backslash and slash. The first separator
					// ends the project name, so "Proj\pkg\Script1.java" gives project "Proj".
					if (OperatingSystem.isWindows())
						index = projectRelativeScript.indexOf(92);
					else
						index = projectRelativeScript.indexOf(47);
					String itemProject = projectRelativeScript.substring(0,index);
					IProject project = getCorrespondingWorkspaceProject(sharePrefix ,itemProject);
					if(project!=null)
					{			
						// Drops the project name and the separator after it, leaving
						// "pkg\Script1.java" in the example above.
						String scriptFile = projectRelativeScript.substring(itemProject.length()+1);
						//Check the simplified script.
						String ssFile=getSSFileName(scriptFile);
						file = findScriptFileResource(project, ssFile);
						//Open the Java Script
						if(!file.exists())
						{
							if (FtDebug.DEBUG)
							{
					debug.debug("KeyWord: There is no simplified script for : "
						+ scriptFile);
							}
							file = findScriptFileResource(project, scriptFile);
						}
					}
				}	
			} 

			// file stays null when no workspace project matches. Both null and a non-existent
			// resource are reported as not found.
			if (file != null && file.exists())
			{
				try {
					RftUIPlugin.openFile(file);
				} catch (Exception e) {
					new UIMessage().showError(Message.fmt(
							"wsw.rmt.rqmkeywordactions.fileopenfailed", file
									.toString()));
					
					return false;
				}
			} else {
				// Source-adaptor scripts are reported by full path, others by share prefix joined
				// to the project-relative path.
				if (manageAdaptor.equals("true")) {
					new UIMessage().showError(Message.fmt(
							"wsw.rmt.rqmkeywordactions.filenotfound", fullPath));
				} else {
					new UIMessage().showError(Message.fmt(
							"wsw.rmt.rqmkeywordactions.filenotfound",
							sharePrefix + File.separator + projectRelativeScript));
				}
				return false;
			}
			return true;
		}
		else
		{
			new UIMessage().showError(Message.fmt(
					"wsw.rmt.rqmkeywordactions.nodefaultscript", nameOfKeyword));
			
			return false;
		}

	}
 
	/** 
	 * playbackAction .
	 * Get the Default Associated script from Rational Quality Manager and playback  it.
	 */
    public void playbackAction(URL keyword,String nameOfKeyword)
	{
		String[] spAndScript = RQMConnect.getDefaultAssociatedScript(keyword);
		if(spAndScript != null)
		{
			String sharePrefix = FileManager.toHostFileName(spAndScript[0]);
			String projectRelativeScript = FileManager.toHostFileName(spAndScript[1]);
			String manageAdaptor = spAndScript[2];
			String fullPath = FileManager.toHostFileName(spAndScript[3]);
			IFile file = null ;
	    
			/*When a script is conisdered to be in source adaptor  fullPath is used to play back the source adaptor files.
			Otherwise use the sharePrefix version for the script trees.*/
			if(manageAdaptor.equals("true"))
			{
				// manageAdaptor is true source adaptor
				// consider fullpath for opening the file.
	    		file = (IFile)RftUIPlugin.getFileResource(fullPath);
			}
			else
			{
				if(sharePrefix!=null && projectRelativeScript!=null)
				{
					int index;
					if (OperatingSystem.isWindows())
						index = projectRelativeScript.indexOf(92);
					else
						index = projectRelativeScript.indexOf(47);
					String itemProject = projectRelativeScript.substring(0,index);
					IProject project = getCorrespondingWorkspaceProject(sharePrefix ,itemProject);
					if(project!=null)
					{			
						String scriptFile = projectRelativeScript.substring(itemProject.length()+1);
						file = findScriptFileResource(project, scriptFile); 
					}
				}	
			} 
			// Only a null handle is reported here. The resource goes to the launcher without an
			// existence check.
			if(file == null)
	    	{
				if (manageAdaptor.equals("true")) {
					new UIMessage().showError(Message.fmt(
							"wsw.rmt.rqmkeywordactions.filenotfound", fullPath));
				} else {
					new UIMessage().showError(Message.fmt(
							"wsw.rmt.rqmkeywordactions.filenotfound",
							sharePrefix + File.separator + projectRelativeScript));
				}
	    		
				return;
			}
				
			// Create a structured selection with the file resource as its 
			// selected object and use that selection to launch the file.
			Object[] resources =  {file};
			// The launcher works on a selection, so the file becomes its only element. "run" is
			// the launch mode.
			StructuredSelection sel = new StructuredSelection(resources);
			try{
				new ScriptLauncher().launch(sel, "run");
			}
			catch(Exception e)
			{
				// A launch failure shows a warning rather than an error and ends playback.
				new UIMessage().showWarning(Message.fmt("wsw.keywordscriptplaybackerror",file.toString()));
				return;
			}
	    }
	    else
	    {
			new UIMessage().showError(Message.fmt(
					"wsw.rmt.rqmkeywordactions.nodefaultscript", nameOfKeyword));
			
	    }	
	}
  
 
	private IFile findScriptFileResource(IProject project, String scriptFile) {
		IFile returnFile;
		// A path with no separator names a file directly under the project.
		int offset = scriptFile.indexOf(File.separator);
		IResource returnResource = project;
		if (offset < 0)
		{
			returnFile =  project.getFile(scriptFile);
		}
		// walk down the folders of the script path, then get the file
		else
		{
			// Folders are walked from the project down to the last separator, and the rest is the
			// file name. For example, "pkg\sub\Script1.java" walks pkg, then sub, then takes
			// Script1.java.
			int lastIndex = scriptFile.lastIndexOf(File.separator);
			String scriptFolder = scriptFile.substring(0, lastIndex);
			StringTokenizer tokenizer = new StringTokenizer(scriptFolder,
					File.separator, false);
			String token = null;
			while (tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken();
				if (returnResource.getType() == IResource.PROJECT) {
					returnResource = ((IProject) returnResource).getFolder(token);
				} else if (returnResource.getType() == IResource.FOLDER)
				{
					returnResource = ((IFolder) returnResource).getFolder(token);
				}
			}
			String file = scriptFile.substring(lastIndex + 1);
			returnResource = ((IFolder) returnResource).getFile(file);
	
			if (returnResource.getType() == IResource.FILE) {
				returnFile = (IFile) returnResource;
			}
			else 
			{
				returnFile = null;
			}
		}
		return returnFile;
	}
	static final String TAG_KEYWORDLIBS = "keywordlibs";
	static final String TAG_PROJECT = "project";
	static final String TAG_LIBRARY = "library";
	static final String TAG_PATH = "path";	
}
