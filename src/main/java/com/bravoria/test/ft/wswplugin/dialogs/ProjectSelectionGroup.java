/*
 * Lets the user pick a project from a tree of the workspace, inside a bordered drill-down frame.
 * It replaces the ContainerSelectionGroup tree with one whose content provider is
 * ProjectContentProvider, so only projects show. Each selection change passes the first selected
 * element, as an IContainer, to containerSelectionChanged in the base group.
 */
package com.bravoria.test.ft.wswplugin.dialogs;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.providers.ContainerLabelProvider;
import com.bravoria.test.ft.wswplugin.providers.ProjectContentProvider;

import org.eclipse.core.resources.IContainer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.part.DrillDownComposite;

/**
 * This class provides a specialized selection mechanism for selection projects
 */
public class ProjectSelectionGroup extends ContainerSelectionGroup{

	////////////////////////////////////////////////////////
	/** Method ProjectSelectionGroup [1/1]
	//
	//  Parameters :
	//      parent : Composite
	//    listener : Listener
	//  allowNewContainerName : boolean
	//	 msg : String
	//
	//  Description:
	//     Constructor
	*/
	public ProjectSelectionGroup(Composite parent, Listener listener,
			boolean allowNewContainerName, String msg) {
		// Passes null and two false flags in fixed positions to the base constructor, alongside
		// the caller's values.
		super(parent, listener, allowNewContainerName, msg,
			null, false, false);
	}

	////////////////////////////////////////////////////////
	/** Method createTreeViewer [1/1]
	//
	//  Parameters :
	//
	//  Description:
	//     Provides custom treeviewer creation required to display only projects
	*/
	protected void createTreeViewer() {
		// All this to set the minimum sizes
		DrillDownComposite parent = new DrillDownComposite(this, SWT.BORDER);

		GridData spec = new GridData(GridData.FILL_BOTH);
		// Width and height hints of 200 by 125 pixels set the smallest size the frame asks for.
		spec.widthHint = 200;
		spec.heightHint = 125;
		parent.setLayoutData(spec);
		treeViewer = new TreeViewer(parent,SWT.NONE);
		// Links the drill-down navigation controls to this tree so they can go into and back out
		// of nodes.
		parent.setChildTree(treeViewer);
		// The inherited project field goes to the content provider, which decides what the tree
		// lists.
		treeViewer.setContentProvider(new ProjectContentProvider(project));
		treeViewer.setLabelProvider(new ContainerLabelProvider());
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// An empty selection makes getFirstElement return null, so
				// containerSelectionChanged receives null when the tree is cleared.
				IStructuredSelection sel = (IStructuredSelection)event.getSelection();
				containerSelectionChanged((IContainer)sel.getFirstElement());
			}
		});
		// The input is set last, after both providers are in place, so the first fill of the tree
		// already uses them.
		treeViewer.setInput(RftUIPlugin.getWorkspace());
	}

}
