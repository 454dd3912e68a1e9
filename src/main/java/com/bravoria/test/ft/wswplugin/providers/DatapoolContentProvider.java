/*
 * Lists datapool candidates for a structured viewer from either a workspace container or a plain
 * directory path. A container input is walked recursively for dataset files and .project files. A
 * String input is read as a file-system directory, and its direct children that DatapoolFilter
 * accepts are returned as path strings.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.wswplugin.PluginUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DatapoolContentProvider implements IStructuredContentProvider {
	public void dispose() {
	}

	public Object[] getElements(Object element) {
		List elements = new ArrayList();
		if (element instanceof IContainer) {
			getElements(element, elements);
			return elements.toArray();
		} else if (element instanceof String) {
			// Only the files directly in this directory are listed; its subfolders are not
			// searched.
			File path = new File((String)element);
			if (path.exists() && path.isDirectory()) {
				File[] childrenFiles = path.listFiles(new DatapoolFilter());
				String[] childrenNames = new String[childrenFiles.length];
				for (int i = 0; i < childrenFiles.length; i++) {
					childrenNames[i] = childrenFiles[i].getPath();
				}
				return childrenNames;
			}
			// A String that is not an existing directory yields null, unlike the empty array
			// returned for other element types.
			return null;
		}

		return new Object[0];
	}

	private void getElements(Object element, List elements) {
		if (element instanceof IContainer) {
			IContainer container = (IContainer)element;
			if (container.isAccessible()) {
				try {
					IResource[] members = container.members();
					IResource res;
					for (int i = 0; i < members.length; i++) {
						res = members[i];
						if (res.getType() == IResource.FILE) {
							if (PluginUtil.isDataset(res)) {
								elements.add(res);
							} else if (res.getName().equals(".project")) {
								elements.add(res);
							}
						} else if (PluginUtil.isNotASpecialFolder(res)) {
							getElements(res, elements);
						}
					}
				} catch (CoreException e) {}
			}
		}
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public boolean isDeleted(Object element) {
		if (element instanceof IResource && !((IResource)element).exists()) {
			return true;
		} else {
			return false;
		}
	}

	protected class DatapoolFilter implements FileFilter {
		public boolean accept(File pathName) {
			String path = pathName.getPath();
			String suffix = FileManager.getFileSuffix(path);
			// A null or empty suffix is rejected at once; otherwise matching is exact string
			// equality, so a suffix that differs only in letter case is rejected.
			if (suffix != null && !suffix.equals("")) {
				// accept CSV files and dataset files
				if (suffix.equals("csv") || suffix.equals(FileManager.getFileSuffix(42))) {
					return true;
				}
			}
			return false;
		}
	}
}
