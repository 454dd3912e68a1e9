/*
 * Supplies a flat list of verification-point actual files for a structured viewer by walking a log
 * folder recursively. The public getElements starts at the folder fixed at construction, and the
 * private overload collects each file VPManager recognises as an actual while descending into
 * folders PluginUtil does not treat as special.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.vp.impl.VPManager;
import com.bravoria.test.ft.wswplugin.PluginUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ActualVPContentProvider implements IStructuredContentProvider {

	private IFolder logFolder;

	public ActualVPContentProvider(IFolder logFolder) {
		this.logFolder = logFolder;
		getElements(logFolder);
	}
	public void dispose() {
	}

	/**
	 * The argument is not consulted; the list is rebuilt from logFolder on every call, so files
	 * added or deleted since the last call show up on refresh.
	 */
	public Object[] getElements(Object element) {
		List elements = new ArrayList();
		getElements(logFolder, elements);
		return elements.toArray();
	}

	private void getElements(Object element, List elements) {
		if (element instanceof IContainer) {
			IContainer container = (IContainer)element;
			if (container.isAccessible()) {
				// A CoreException from members() silently ends the walk of this container and
				// keeps the files already collected.
				try {
					IResource[] members = container.members();
					IResource res;
					for (int i = 0; i < members.length; i++) {
						res = members[i];
						if (res.getType() == IResource.FILE) {
							if (VPManager.isActualVP(res.getLocation().toOSString())) {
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
}
