/*
 * Builds the starting text of a new script from its datastore's script template. The file path is
 * mapped to a workspace file, and the folders below the project give a dotted script name. Parent
 * folders are walked upward until a valid datastore is found. The script definition is then
 * loaded, and for the "java" language the template's placeholders are filled in from that
 * definition. The result is "" for blank input, no datastore, no definition file, any other
 * language, a missing template, or an exception.
 */
package com.ibm.rational.test.ft.recorder.template;

import com.ibm.rational.test.ft.visualscript.codegen.IScriptTemplateResolve;
import com.bravoria.test.ft.recorder.IScriptResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.recorder.ScriptEncodingManager;
import com.bravoria.test.ft.recorder.ScriptResolveJavaPlaceholder;
import com.bravoria.test.ft.recorder.TemplateManager;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.io.File;
import java.io.FileInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class ScriptTemplateResolver implements IScriptTemplateResolve {

	/**
	 * Builds the dotted script name from the resource's folders below the project.
	 */
	private String getScriptName(IResource res) {
		int length = 0;
		String ext = res.getFileExtension();
		// With no extension, length stays 0 and the whole file name is kept.
		if (ext != null)
			length = res.getFileExtension().length() + 1;
		String script = res.getName().substring(0, res.getName().length() - length);
		StringBuffer buffer = new StringBuffer(script);
		// Each folder between the file and its project is prepended. For example,
		// project/a/b/Foo.java gives "Foo", then "b.Foo", then "a.b.Foo".
		while (res.getParent().getType() != IResource.PROJECT) {
			res = res.getParent();
			buffer.insert(0, res.getName() + ".");
		}
		return buffer.toString();
	}

	@Override
	public String initializeScriptFromTemplate(String scriptName, String file) {
		String result = "";
		IScriptResolvePlaceholder resolver = null;
		if (file == null || file.trim().equals("") || (scriptName == null || scriptName.trim().equals(""))) {
			return result;
		}

		File filePath = new File(file);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IPath location = Path.fromOSString(filePath.getAbsolutePath());
		IFile iFile = workspace.getRoot().getFileForLocation(location);
		String script = getScriptName(iFile);

		// The search starts at the file's own directory.
		String datastorePath = filePath.getParent();

		// walk up the parent folders until a datastore is found
		while (datastorePath != null) {
			if (DatastoreDefinition.isValidDatastore(datastorePath)) {
				break;
			}
			// At the file system root getParent returns null, which ends the loop with no
			// datastore and leads to an empty result.
			datastorePath = (new File(datastorePath)).getParent();
		}

		if (datastorePath != null) {
			File scriptDefFile = ScriptDefinition.getFile(datastorePath, script);
			if (scriptDefFile.exists()) {
				IScriptDefinition scriptDef = ScriptDefinition.load(scriptDefFile);
				if (scriptDef != null) {
					String scriptLanguage = scriptDef.getLanguage();

					// Only "java" gets a resolver; any other language returns "".
					if (scriptLanguage.equals("java"))
						resolver = new ScriptResolveJavaPlaceholder(scriptDef);
					if (resolver == null)
						return result;

					TemplateManager templates = new TemplateManager(datastorePath, scriptLanguage);
					File template = templates.getScriptTemplateFile();

					// Any exception while reading or processing the template is caught and leaves
					// result as "".
					try {
						if (template.exists()) {
							FileInputStream input = new FileInputStream(template);
							// The buffer is sized to the whole template, and the file is read with
							// a single read call.
							byte[] templateBytes = new byte[(int) template.length()];
							try {
								input.read(templateBytes, 0, templateBytes.length);
							} finally {
								input.close();
							}
							Placeholders placeholders = new Placeholders(resolver, true);
							ScriptEncodingManager sem = ScriptEncodingManager.getEncodingManager();
							// The raw bytes are decoded by the encoding manager before the
							// placeholders are replaced.
							result = placeholders.process(sem.readEncodedBytes(templateBytes));
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return result;
	}

}
