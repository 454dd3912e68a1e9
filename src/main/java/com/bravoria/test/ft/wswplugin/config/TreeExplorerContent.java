package com.bravoria.test.ft.wswplugin.config;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content for exporting the configuration: the root ConfCustContent lists the configuration,
 * customization and proxy packages nodes; folders list their files, and the proxy packages node
 * lists the proxy projects.
 */
public class TreeExplorerContent implements ITreeContentProvider {

	public Object[] getChildren(Object element) {
		Object[] children = null;
		if (element instanceof ConfCustContent)
			children = ((ConfCustContent) element).getConfCustObjects();
		else if (element instanceof ConfCustObject)
			children = ((ConfCustObject) element).getFileObjects();
		else if (element instanceof ConfCustFile)
			children = ((ConfCustFile) element).getFileObjects();
		else if (element instanceof ProxyCust)
			children = ((ProxyCust) element).getCustObjects();
		return children != null ? children : new Object[0];
	}

	public Object[] getElements(Object element) {
		return getChildren(element);
	}

	/**
	 * The top-level nodes know no parent, so null is returned for them.
	 */
	public Object getParent(Object element) {
		if (element instanceof ConfCustFile)
			return ((ConfCustFile) element).getParent();
		if (element instanceof ProxyProjects)
			return ((ProxyProjects) element).getParent();
		return null;
	}

	public boolean hasChildren(Object element) {
		if (element instanceof ConfCustFile)
			return ((ConfCustFile) element).getType() == ConfCustFile.FOLDER;
		return getChildren(element).length > 0;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}
}
