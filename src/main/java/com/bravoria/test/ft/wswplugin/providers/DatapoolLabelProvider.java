/*
 * Labels the entries of the datapool views: dataset files, folders and datastore projects each get
 * their own icon, created once per descriptor and cached until dispose. Text depends on the
 * resource kind. Anything else falls back to stripping the directory from the element's string
 * form, which covers the path strings listed for a directory input.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class DatapoolLabelProvider extends LabelProvider {
	private Map imageTable = new Hashtable(1);

	public final void dispose() {
		for (Iterator i = imageTable.values().iterator(); i.hasNext();)
			((Image) i.next()).dispose();
		imageTable = null;
	}

	public final Image getImage(Object element) {
		if (element instanceof IFile) {
			return getImage(RftUIImages.DATAPOOL_ICON);
		} else if (element instanceof IFolder) {
			return getImage(RftUIImages.FOLDER_ICON);
		} else if (element instanceof IProject) {
			return getImage(RftUIImages.DATASTORE_ICON);
		}

		// Other elements, such as plain path strings, get no icon.
		return null;
	}

	private Image getImage(ImageDescriptor descriptor) {
		Image image = (Image)imageTable.get(descriptor);
		if (image == null) {
			image = descriptor.createImage(true);
			imageTable.put(descriptor, image);
		}

		return image;
	}

	public final String getText(Object element) {
		String datapool;
		if (element instanceof IFile) {
			IResource res = (IResource)element;
			if (res.getName().equals(".project")) {
				// The .project entry stands for the project's own local datapool, so it gets a
				// localized label instead of a path.
				return Message.fmt("wsw.local_datapool");
			} else {
				// Shown as the item's path within its datastore, with its separators converted by
				// toUnixFileName.
				datapool = PluginUtil.getDatastoreItemPath(res);
				datapool = FileManager.toUnixFileName(datapool);
				return datapool;
			}
		} else if (element instanceof IFolder) {
			IResource res = (IResource)element;
			return res.getName();
		} else if (element instanceof IProject) {
			IProject project = (IProject)element;
			try {
				if (project.hasNature("com.bravoria.test.ft.wswplugin.testnature")) {
					DatastoreDefinition dd = null;
					try {
						// Any failure to read the datastore definition, errors included, falls
						// back to the bare project name.
						dd = DatastoreDefinition.get(project.getLocation().toOSString(), false, false);
					} catch(Throwable t) {
						return project.getName();						
					}
					String ddTmProjectName = dd.getProjectName();		
					// A null or empty project name in the definition also gives the bare name;
					// otherwise both names go into the formatted label.
					if (ddTmProjectName == null || ddTmProjectName.equals("")) {
						return project.getName();
					} else {
						return Message.fmt("wsw.datapoollabelprovider.datastoreprojectname", project.getName(), ddTmProjectName);
					}
				}
			} catch (CoreException e) {}
		}

		// Reached for elements that are not resources, for projects without the test nature, and
		// when hasNature throws.
		return FileManager.stripDirectory(element.toString());
	}
}
