/*
 * Builds the starting text of a new script from the project's script template, or returns an empty
 * string when it cannot. The script's dotted name comes from the datapool file's workspace path.
 * The search for a datastore then climbs the directory tree from the project folder. The stored
 * script definition is then loaded, and only a Java definition gets a placeholder resolver. The
 * template file is read whole, decoded through the shared encoding manager, and its placeholders
 * are filled in from that resolver.
 */
package com.ibm.rational.test.ft.recorder.template;

import com.ibm.rational.test.ft.visualscript.codegen.IScriptTemplateResolve;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.recorder.ScriptEncodingManager;
import com.bravoria.test.ft.recorder.ScriptResolveJavaPlaceholder;
import com.bravoria.test.ft.recorder.TemplateManager;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.io.File;
import java.io.FileInputStream;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class ScriptTemplateResolver implements IScriptTemplateResolve {

	/*
	 * Returns the full package name of the script.
	 */
	private String getScriptName(IResource res){
		// Get script name from resource
		String ext = res.getFileExtension();
		int numToChopOff = 0;
		// A resource without an extension keeps its whole name.
		if (ext != null)
			numToChopOff = res.getFileExtension().length() + 1;

		String script = res.getName().substring(0, res.getName().length() - numToChopOff);
		StringBuffer buffer = new StringBuffer(script);
		IResource resource = res;
		// Stops once the parent is the project itself, so the project folder's name never appears
		// in the result.
		while(resource.getParent().getType() != IResource.PROJECT){
			resource = resource.getParent();
			buffer.insert(0,resource.getName()+".");
		}
		return buffer.toString();
	}
	@Override
	public String initializeScriptFromTemplate(String scriptPath, String datapoolPath) {
		String finalScriptContent = "";		
		ScriptResolveJavaPlaceholder placeholderResolve = null;	
		// Both paths must be non-blank; only the datapool path is used to locate the resource.
		if (datapoolPath == null || datapoolPath.trim().equals("") || scriptPath == null || scriptPath.trim().equals(""))
			return finalScriptContent;
		File file = new File(datapoolPath);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IPath location = Path.fromOSString(file.getAbsolutePath());
		IResource resource = workspace.getRoot().getFileForLocation(location);
		String scriptName = getScriptName(resource);
		String projectLocation = resource.getProject().getLocation().toOSString();
		// Climbs parent directories until one is a valid datastore; File.getParent returns null
		// past the filesystem root, which ends the loop and yields the empty result.
		while (projectLocation != null) {
			if (DatastoreDefinition.isValidDatastore(projectLocation))
				break;
			projectLocation = new File(projectLocation).getParent();
		}
		if (projectLocation == null)
			return finalScriptContent;
		File scriptFile = ScriptDefinition.getFile(projectLocation, scriptName);
		if (!scriptFile.exists())
			return finalScriptContent;
		ScriptDefinition scriptDefinition = ScriptDefinition.load(scriptFile);
		if (scriptDefinition == null)
			return finalScriptContent;
		String language = scriptDefinition.getLanguage();		
		// Any other language leaves the resolver null, so the method returns the empty string.
		if (language.equals("java")) {
			placeholderResolve =  new ScriptResolveJavaPlaceholder(scriptDefinition,true);
		} 
		if (placeholderResolve == null)
			return finalScriptContent;
		TemplateManager templateMgr = new TemplateManager(projectLocation,language);
		File templateFile = templateMgr.getScriptTemplateFile();
		// Any exception while reading or processing is swallowed, and the empty string set at the
		// start is returned.
		try {
			if (templateFile.exists()){
				FileInputStream fin = new FileInputStream(templateFile);
				byte[] contents = new byte[(int)templateFile.length()];
				fin.read(contents,0,contents.length);
				fin.close();
				
				Placeholders placeHolder = new Placeholders(placeholderResolve, true, true);
				ScriptEncodingManager manager = ScriptEncodingManager.getEncodingManager();
				finalScriptContent = placeHolder.process(manager.readEncodedBytes(contents,false));
			}
		}catch(Exception e) {
			
		}
		return finalScriptContent;
	}
}
