/*
 * Represents a project-level test asset that gathers the files its datastore definition lists. The
 * constructor sets the resource to a project: either the given one, or the project of a given
 * file. getResources loads the definition for that project's file-system location. It collects
 * templates, the definition file, visuals and VPs as java.io.File paths, then maps each one to a
 * workspace file. This asset reports that it cannot be deleted.
 */
package com.bravoria.test.ft.wswplugin.logicalmodel.impl;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class Datastore extends TestAsset {
	private static FtDebug debug = new FtDebug("Integration");
	
	/**
	 * A project is stored directly and a file is replaced by its containing project; any other
	 * resource type leaves the resource unset.
	 */
	public Datastore(IResource resource){
		if(resource instanceof IProject){
			debug.verbose("Datastore = The resource is a Project");
			setResource(resource);		}
		if(resource instanceof IFile){
			debug.verbose("Datastore = The resource is IFile");
			setResource(resource.getProject());
		}
	}
	
	@Override
	public IResource[] getResources() {

		ArrayList list = new ArrayList();
		// Template, visual and VP names from the definition are resolved against this OS path as
		// root + separator + name.
		String sDatastore = getResource().getLocation().toOSString();
		DatastoreDefinition datastore = DatastoreDefinition.get(sDatastore);
		if (datastore == null) {
			if(FtDebug.DEBUG){
				debug.error("Datastore:get() Unable to get DatastoreDefintion");
			}
			// When no definition is found, callers get null rather than an empty array.
			return null;
		}
		
		// handle the templates
		Enumeration e = datastore.getTemplates();
		if (e != null) {
			while (e.hasMoreElements()) {
				String sTemplateFile = sDatastore + File.separator + (String) e.nextElement();
				if (sTemplateFile.length() > 0) {
					// copyarea.db entries and a templates/cvs folder, matched case-insensitively,
					// are left out of the set.
					if (sTemplateFile.endsWith("copyarea.db")) {
						debug.verbose("Datastore Ignoring the copyarea.db");
						continue;
					} 
					else if (sTemplateFile.toLowerCase().endsWith("templates" + File.separator + "cvs")) {
						// Skip the CVS templates directory
						continue;
					}
					File templateFile = new File(sTemplateFile);
					
					list.add(templateFile);
				}
			}
		} else {
			if(FtDebug.DEBUG){
				debug.error("DataStore.getResources(): datastore.getTemplates() returned null enumeration");
			}			
		}

		// Datastore definition file.
		String sDatastoreFile = datastore.getDatastoreDefinitionFileName();
		// The definition file is added without any check, so once a definition is found the list
		// is never empty and the array below is always allocated.
		File f = new File(sDatastoreFile);
		list.add(f);

		// Simplified script visuals
		Enumeration visuals = datastore.getSimplifiedScriptVisuals();
		if (visuals != null) {
			while (visuals.hasMoreElements()) {
				String sVisualFile = sDatastore + File.separator + (String) visuals.nextElement();
				File visualFile = new File(sVisualFile);
				// Directories are filtered out for visuals only; VP entries below are added
				// without that check.
				if (!visualFile.isDirectory()) {
					list.add(visualFile);
				}
			}
		}

		// Simplified script Vps
		Enumeration visualVPs = datastore.getSimplifiedScriptVPs();
		if (visualVPs != null) {
			while (visualVPs.hasMoreElements()) {
				String sVPFile = sDatastore + File.separator + (String) visualVPs.nextElement();
				File vpFile = new File(sVPFile);
				list.add(vpFile);
			}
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
						debug.verbose("File Element of Datastore Logical Model =>" + files[i].getLocation());
					}
				} 
				else if (ele instanceof File) {
					// Each File becomes the workspace file at its absolute location;
					// getFileForLocation gives null when no workspace path maps there, so slots
					// can hold null.
					IPath location = Path.fromOSString(((File) ele).getAbsolutePath());
					files[i] = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(location);
					if(FtDebug.DEBUG){
						debug.verbose("File Element of Datastore Logical Model =>" + location);
					}
				}
			}
		}
		return files;
	}

	public boolean canBeDeleted() {
		return false;
	}
}
