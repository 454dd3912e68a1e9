/*
 * Represents a script test asset backed by a script definition and lists the files that belong to
 * it. One constructor loads the definition from the owning project's name plus the file name. The
 * other loads it from a definition file path, whose workspace file becomes the resource. Both set
 * the label and name to the script name. getResources walks the definition in a fixed order and
 * then maps each java.io.File to a workspace file.
 */
package com.bravoria.test.ft.wswplugin.logicalmodel.impl;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vom.VisualObjectMapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class Script extends TestAsset {
	private static FtDebug debug = new FtDebug("Integration");
	private String m_sScriptName;
	ScriptDefinition m_scriptDef;
	
	/**
	 * If loading finds nothing, a new definition is built with type "java". The last flag is false
	 * only for an "rftss" extension: for example, "Main.rftss" gives false and "Main.java" gives
	 * true.
	 */
	public Script(IResource script) {
		setResource(script);
		m_sScriptName = script.getName();
		String sDatastore = script.getProject().getName();
		m_scriptDef = ScriptDefinition.load(sDatastore, m_sScriptName);
		boolean isNotModel = true;
		if(script.getFileExtension().equals("rftss")){
			isNotModel = false;
		}

		if (m_scriptDef == null) {
			m_scriptDef = new ScriptDefinition(m_sScriptName, sDatastore, "java", isNotModel);
		}
		setLabel(m_sScriptName);
		setName(m_sScriptName);
	}
	
	/**
	 * The resource is the workspace file at the definition's absolute location, and the name comes
	 * from the loaded definition rather than the path.
	 */
	public Script (String sScriptDef) {
		File defFile = new File (sScriptDef);
		IPath location = Path.fromOSString(defFile.getAbsolutePath());
		setResource(ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(location));
		m_scriptDef = ScriptDefinition.load (defFile);
		m_sScriptName = m_scriptDef.getScriptName();
		setLabel(m_sScriptName);
		setName(m_sScriptName);
	}
	
	public ScriptDefinition getScriptDefinition () {
		return m_scriptDef;
	}
	
	public boolean canBeDeleted() {
		return true;
	}	

	
	@Override
	public IResource[] getResources() {
		ArrayList list = new ArrayList();
		// Without a definition, callers get null rather than an empty array.
		if (m_scriptDef == null) {
			if(FtDebug.DEBUG){
				debug.error("Script.getResources() scriptDef is null, hence return null");
			}
			return null;
		}
		if (m_scriptDef.isPrivateMap()) {
			// Private map and dataset paths are built as the definition's datastore + separator +
			// stored name.
			String sMapPath = m_scriptDef.getDatastore() + File.separatorChar + m_scriptDef.getMapName();
			list.add(new File(sMapPath));
		}
		// Definition and helper files are added without an existence check, unlike the test suite,
		// script and model files below; these two adds also guarantee the list is non-empty.
		list.add(m_scriptDef.getScriptDefinitionFile());
		
	    list.add(m_scriptDef.getScriptHelperFile());

		String sDpPath = m_scriptDef.getDatasetName();
		if (sDpPath != null) {
			// A dataset name that is not private is left out of the set.
			if (m_scriptDef.isPrivateDataset()) {
				// Since it is private, add the dataset.
				sDpPath = m_scriptDef.getDatastore() + File.separatorChar + sDpPath;
				list.add(new File(sDpPath));
			}
		}
		
		File fTsFile = m_scriptDef.getTestSuiteFile();
		if (fTsFile.exists()) {
			list.add(fTsFile);
		}

		// Now Vps
		Enumeration<String> e = m_scriptDef.getVpNamesIncludeMarkForDeleted();
		if (e != null) {
			while (e.hasMoreElements()) {
				// Each VP, including ones marked for deletion, contributes its VP file and, when
				// the definition returns one, its image file.
				String vpName = e.nextElement();
				String sFile = m_scriptDef.getVpFileName(vpName);
				list.add(new File(sFile));
				// Include the image if it exists.
				File nImageFile = m_scriptDef.getImageFile(vpName);
				if (nImageFile != null) {
					list.add(nImageFile);
				}
			}
		} else {
			if(FtDebug.DEBUG){
				debug.error("Script.getResources(): m_scriptDef.getVpNamesIncludeMarkForDeleted() returned null enumeration");
			}
		}
		
		// Now, lets handle the logical / filtering maps.
		// This will add all maps for the script to the list of maps.
		
		File[] voms = VisualObjectMapUtil.getFilesForExport(m_scriptDef);
		if (voms != null) {
			for (int i = 0; i < voms.length; i++) {
				list.add(voms[i]);
			}
		}
		File scriptFile = m_scriptDef.getScriptFile();
		if (scriptFile.exists()) {
		      list.add(scriptFile);
		}

		File modelFile = m_scriptDef.getModelFile();
		if (modelFile.exists()) {
		      list.add(modelFile);
		}
		
		int count = list.size();
		IResource[] files = null;		
		if (count > 0) {
			files = new IResource[count];
			for (int i = 0; i < count; i++) {
				Object ele = list.get(i);
				if (ele instanceof IResource) {
					files[i] = (IResource) ele;
					if(FtDebug.DEBUG){
						debug.verbose("File Element of Script Logical Model =>" + files[i].getLocation());
					}
				} 
				else if (ele instanceof File) {
					// Same mapping as in the datastore asset: each File becomes the workspace file
					// at its absolute location, and a location with no workspace path leaves a
					// null slot.
					IPath location = Path.fromOSString(((File) ele).getAbsolutePath());
					files[i] = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(location);
					if(FtDebug.DEBUG){
						debug.verbose("File Element of Script Logical Model =>" + location);
					}
				}
			}
		}
		return files;
	}

	public String getScriptName() {
		return m_sScriptName;
	}

}
