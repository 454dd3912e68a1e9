package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.providers.ContainerLabelProvider;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The test explorer view: a tree of the workspace's test and log projects. Actions that change
 * project files call the static update or refresh so the open view shows the change.
 */
public class TestExplorerPart extends ViewPart {
	private static TestExplorerPart instance;
	private TreeViewer viewer;

	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new TestExplorerContentProvider());
		viewer.setLabelProvider(new ContainerLabelProvider());
		viewer.setInput(RftUIPlugin.getWorkspace());
		getSite().setSelectionProvider(viewer);
		instance = this;
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void dispose() {
		if (instance == this)
			instance = null;
		super.dispose();
	}

	/**
	 * Refreshes the whole tree of the open view, if any.
	 */
	public static void update() {
		update(null);
	}

	/**
	 * Refreshes the branch holding the resource in the open view, or the whole tree for null.
	 */
	public static void update(IResource resource) {
		if (instance == null || instance.viewer.getControl().isDisposed())
			return;
		// A project hangs from the workspace itself, the viewer's input.
		if (resource == null || resource.getParent() == null || resource.getParent().getType() == IResource.ROOT)
			instance.viewer.refresh();
		else
			instance.viewer.refresh(resource.getParent());
	}

	public static void refresh() {
		update(null);
	}

	public org.eclipse.jface.viewers.ISelection getSelection() {
		return viewer.getSelection();
	}
}
