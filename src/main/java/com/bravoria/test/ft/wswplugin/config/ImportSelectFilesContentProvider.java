package com.bravoria.test.ft.wswplugin.config;

import com.bravoria.test.ft.config.ImportConfigHelper;
import com.bravoria.test.ft.config.RFTJarObject;
import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content of a configuration export file: the root is the file's name, which lists the
 * configuration, customization and proxy packages groups the file holds, and each group lists its
 * files. A file that cannot be read shows no groups.
 */
public class ImportSelectFilesContentProvider implements ITreeContentProvider {
	private static FtDebug debug = new FtDebug("wsw");

	public Object[] getChildren(Object element) {
		Object[] children = null;
		if (element instanceof String) {
			try {
				children = ImportConfigHelper.getDisplayFileList((String) element);
			} catch (Exception e) {
				debug.stackTrace("Exception reading the import file", e, 2);
			}
		} else if (element instanceof RFTJarObject) {
			children = ((RFTJarObject) element).getChildren();
		}
		return children != null ? children : new Object[0];
	}

	public Object[] getElements(Object element) {
		return getChildren(element);
	}

	public Object getParent(Object element) {
		if (element instanceof RFTJarObject.RFTJarFile)
			return ((RFTJarObject.RFTJarFile) element).getParent();
		return null;
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	/**
	 * A merge needs an existing shared configuration file.
	 */
	public boolean mergeIsPossible() {
		return ImportConfigHelper.mergeIsPossible();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}
}
