/*
 * Gives labels and icons for the workspace tree. Java elements are first swapped for their
 * underlying resource. Files get an icon by kind, and a default map gets a special label. A
 * project's icon and label depend on its datastore definition: the icon marks a project whose Test
 * Manager path matches the one the logged-in Test Manager is using, and the label adds the Test
 * Manager project name when one is set. Images are created once per descriptor, cached, and
 * disposed together in dispose.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.TestManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ContainerLabelProvider extends LabelProvider
{
	/**
	 * Maps each image descriptor to the one image created from it; this provider owns those
	 * images.
	 */
	private Map imageTable = new Hashtable( 6);
	
	// Tidy up after ourselves
	
	public final void dispose()
	{
		Iterator images = imageTable.values().iterator();
		while (images.hasNext()) ((Image)images.next()).dispose();
		// Clearing the table means the provider must not be asked for images after dispose.
		imageTable = null;
	}
	
	// Answer an element's icon
	
	public final Image getImage(Object element)
	{
		// Java elements have an underlying resource; use it instead
		if (element instanceof IJavaElement)
		{
			try 
			{
				// If the lookup throws, the element remains a Java element, matches none of the
				// checks below, and gets no icon.
				element = ((IJavaElement)element).getUnderlyingResource();
			} 
			catch ( JavaModelException e) {}
		}
		
		
		// A file that is not a map, script or Java file falls through to the end and gets a null
		// icon.
		if (element instanceof IFile)
		{
			if (PluginUtil.isMap( (IResource) element)) 
				return getImage( RftUIImages.MAP_ICON);

			if (PluginUtil.isScript( (IResource) element)) 
				return getImage( RftUIImages.SCRIPT_ICON);
			if (PluginUtil.isJava( (IResource) element)) 
				return getImage( RftUIImages.OTHERJAVA_ICON);
		}
		
		
		
		if (element instanceof IFolder) return getImage( RftUIImages.FOLDER_ICON);
		if (element instanceof IProject)
		{
			IProject projectElement = (IProject) element;
			String rational_project_path = null;
			
			DatastoreDefinition dsDef;
			// This shouldn't break the action if we hit problems here.
			try 
			{
				// Any failure while reading the datastore definition falls back to the plain
				// datastore icon instead of breaking the label.
				dsDef = DatastoreDefinition.get(projectElement.getLocation().toOSString(), false, false);
			}
			catch(Throwable t)
			{
				return getImage( RftUIImages.DATASTORE_ICON);
			}
			
			// Grab the current project path from the TM options.
			rational_project_path = dsDef.getProjectPath();
			
			// A null or empty path counts as not managed, so it gets the plain icon.
			if(rational_project_path == null || rational_project_path.equals(""))
			{
				// This datastore is not managed by Rational Test Manager, so use the Plain Datastore Icon.
				return getImage( RftUIImages.DATASTORE_ICON);		
			}
			else
			{	
				// Grab the Test Manager instance.
				TestManager tm = TestManager.getInstance();
				// we should only show the TMDataStore icon if this is a Datastore managed by a 
				// TM that this Eclipse instance is attached to.
				if(tm != null && tm.isLoggedIn())
				{
					// Paths are compared without regard to case; a project tied to a different
					// Test Manager project gets the plain icon.
					if(rational_project_path.equalsIgnoreCase(tm.getTmProjectPath()))
					{
						return getImage( RftUIImages.DATASTORE_TM_ICON);
					}
					else 
					{
						// the TM instance managing this datastore must not be the one we are logged into
						// so use the plain datastore icon
						return getImage( RftUIImages.DATASTORE_ICON );
					}
				}
				else
				{
					// This datastore is managed by a Rational Test Manager DB, but eclipse doesn't 
					// appear to be using that one, so use the Plain Datastore Icon.
					return getImage( RftUIImages.DATASTORE_ICON);
				}
			}
		}
		
		return null;
	}
	/**
	 * Lazily creates and caches one image per descriptor, so repeated requests reuse it and
	 * dispose frees each image exactly once.
	 */
	Image getImage(ImageDescriptor icon)
	{
		Image image = ( Image) imageTable.get( icon);
		if (image == null)
		{
			image = icon.createImage();
			imageTable.put( icon, image);
		}
		
		return image;
	}
	
	// Answer an element's text
	
	public final String getText(Object element)
	{
		// See Image code
		if (element instanceof IJavaElement)
		{
			try 
			{
				element = ((IJavaElement)element).getUnderlyingResource();
			} 
			catch ( JavaModelException e) {}
		}
		
		
		if (element instanceof IFile)
		{
			IResource resouceElement = (IResource) element;
			// Only a map that is its project's default gets the formatted label; every other file
			// shows its short name.
			if (isDefaultMap( resouceElement))
				return Message.fmt("wsw.containerlabelprovider.mapdefault", PluginUtil.getShortResourceName(resouceElement)); //$NON-NLS-1$
			else
				return PluginUtil.getShortResourceName( resouceElement);
		}
		else
		if (element instanceof IFolder) 
		{
			IResource resouceElement = (IResource) element;
			return resouceElement.getName();
		}
		else
		if (element instanceof IProject)
		{
			IProject projectElement = (IProject) element;
			String rational_project_name = null;
			DatastoreDefinition dsDef;
			
			// Call the DatastoreDefinition function that will do most of the work.
			try
			{
				dsDef = DatastoreDefinition.get(projectElement.getLocation().toOSString(), false, false);
			}
			catch(Throwable t) 
			{
				// If the datastore definition can't be read, the label is just the project name.
				return (projectElement.getName());
			}
			
			// Grab the current project name from the TM options. 
			rational_project_name = dsDef.getProjectName();
			
			if(rational_project_name == null || rational_project_name.equals(""))
			{
				return (projectElement.getName());
			}
			else
			{
				// Shows both the workspace project name and the Test Manager project name when the
				// latter is set.
				return Message.fmt("wsw.containerlabelprovider.datastoreprojectname", projectElement.getName(), rational_project_name); //$NON-NLS-1$
			}
		}		
		else return null;
	}
	
	// Answer whether the map file is the default map for the current project
	
	private boolean isDefaultMap(IResource map)
	{
		if (PluginUtil.isMap( map))
		{
			IProject project = map.getProject();
			// Cuts the project segment from the full path but keeps its trailing slash. For
			// example, "/Proj/maps/x.map" with the project name "Proj" becomes "/maps/x.map",
			// which is then compared with the default map name.
			String mapInProject = map.getFullPath().toString().substring( 1 + project.getName().length());
						
			try
			{
				// Any exception while looking up the default map name makes the file count as not
				// the default.
				return RftUIPlugin.getDefaultMapName(project.getLocation().toOSString()).equals( mapInProject);
				
			}
			catch (Exception e) {}
		}
		
		return false;
	}
}
