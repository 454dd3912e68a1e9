/*
 * Builds a wizard page where the user chooses between starting with an empty map and copying test
 * objects from an asset chosen in a tree of the current project. Every choice is pushed straight
 * into the previous wizard page, which is always cast to NewMapPage, through setFromAsset and
 * setUseNewMap. The tree is filled with the project from that previous page when the copy radio is
 * clicked or when the page is shown with that radio on. Page completion follows the mode: the
 * empty mode is always complete, while the copy mode needs a file to be picked in the tree.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.providers.ContainerContentProvider;
import com.bravoria.test.ft.wswplugin.providers.ContainerLabelProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

public class SelectScriptPage extends WizardPage implements Listener {

	/**
	 * Both radios are created on the same composite, so SWT treats them as one group; radioEmpty
	 * starts selected.
	 */
	protected Button radioEmpty, radioUseFromMap;
	protected TreeViewer assetsTree;
	protected Button checkReconnect;

	/**
	 * Kept so that setVisible can attach the help context; it is only set once createControl has
	 * run.
	 */
	private Composite parent;

	public SelectScriptPage() {
		super(Message.fmt("wsw.copytestobjectspage.title")); //$NON-NLS-1$
		setImageDescriptor(RftUIImages.MAP_WIZARD_BANNER);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.makeColumnsEqualWidth = true;
        composite.setLayout(layout);

		createMainGroup(composite);

		setTitle(Message.fmt("wsw.copytestobjectspage.title")); //$NON-NLS-1$
		setDescription(Message.fmt("wsw.copytestobjectspage.desc"));  //$NON-NLS-1$
		setControl(composite);

		this.parent = parent;
	}

	private void createMainGroup(Composite parent) {
		radioEmpty = new Button(parent, SWT.RADIO);
		radioEmpty.setText(Message.fmt("wsw.copytestobjectspage.empty")); //$NON-NLS-1$
		radioEmpty.setSelection(true);

		radioUseFromMap = new Button(parent, SWT.RADIO);
		radioUseFromMap.setText(Message.fmt("wsw.copytestobjectspage.copy")); //$NON-NLS-1$

		assetsTree = new TreeViewer(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		Control tree = assetsTree.getTree();
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.heightHint = 100;
		gd.grabExcessVerticalSpace = true;
		tree.setLayoutData(gd);
		assetsTree.setContentProvider(new ContainerContentProvider(true, true, false, false));
		assetsTree.setLabelProvider(new ContainerLabelProvider());

		checkReconnect = new Button(parent, SWT.CHECK);
		checkReconnect.setText(Message.fmt("wsw.copytestobjectspage.checkreconnect")); //$NON-NLS-1$
		// Hidden until a script file is picked in the tree, because reconnecting only applies to
		// scripts.
		checkReconnect.setVisible(false);

		// listen for radio buttons
		radioEmpty.addListener(SWT.Selection, this);
		radioUseFromMap.addListener(SWT.Selection, this);
		checkReconnect.addListener(SWT.Selection, this);

		// Matches the default empty radio: the tree starts hidden and the page starts complete.
		enableAssetsGroup(false);

		// tree
		assetsTree.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// An empty selection only blocks the page; NewMapPage keeps whatever asset it was
				// last given.
				if (event.getSelection().isEmpty()) {
					setPageComplete(false);
				} else if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					if (!selection.isEmpty()) {
						Object elements[] = selection.toArray();
						// Only the first selected element counts, and the previous page must be a
						// NewMapPage or the cast throws.
						NewMapPage mappage = (NewMapPage) getPreviousPage();
						if (elements[0] instanceof IFile) {
							IFile currentElement = (IFile) elements[0];
							mappage.setFromAsset(currentElement);
							// For a script, the reconnect box appears and its current state is
							// passed on, so a box ticked earlier still applies; any other file
							// forces setUseNewMap(false).
							if (PluginUtil.isScript(currentElement)) {
								checkReconnect.setVisible(true);
								mappage.setUseNewMap(checkReconnect.getSelection());
							} else {
								checkReconnect.setVisible(false);
								mappage.setUseNewMap(false);
							}
							setPageComplete(true);
							setErrorMessage(null);
						} else{
							// A folder or project is not a valid source, so the asset is cleared
							// and the error message blocks Next.
							mappage.setFromAsset(null);
							mappage.setUseNewMap(false);
							setErrorMessage(Message.fmt("wsw.copytestobjectspage.selectasset")); //$NON-NLS-1$
							setPageComplete(false);
							checkReconnect.setVisible(false);
						}
					}
				}
			}
		});
	}

	private void enableAssetsGroup(boolean state) 
	{
		// Completion is the inverse of tree visibility: hiding the tree (empty mode) makes the
		// page complete, and showing it makes the page incomplete until a file is picked.
		setPageComplete(!state);    
		assetsTree.getTree().setVisible(state);

		assetsTree.refresh();

		if (!state)
		{
			checkReconnect.setVisible(false);
		}        
	}

	public void setVisible(boolean visible) 
	{
		super.setVisible(visible);
		if (visible) {
			WorkbenchHelp.setHelp(parent,  
					new DialogPageContextComputer(this, new StringBuffer().append
							(IRftUIConstants.PLUGIN_ID).append(".copytestobjectspage").toString())); //$NON-NLS-1$
			
			NewMapPage mappage = (NewMapPage) getPreviousPage();

			// Reloads the project every time the page appears, so the tree follows a project
			// changed on the previous page.
			if (radioUseFromMap.getSelection()) {
				IProject currentProject = mappage.getProject(); 
				assetsTree.setInput(currentProject);
			}
		}
	}

	/**
	 * Empty clears the asset and the reconnect flag, then hides the tree; copy loads the project
	 * and shows the tree; the check box forwards its state to NewMapPage.
	 */
	public void handleEvent(Event event) {

		Widget current = event.widget;
		NewMapPage mapWizard = (NewMapPage) getPreviousPage();

		if (current == radioEmpty) {
			mapWizard.setFromAsset(null);
			mapWizard.setUseNewMap(false);
			assetsTree.setSelection(StructuredSelection.EMPTY);
			enableAssetsGroup(false);
		} else if (current == radioUseFromMap) {
			IProject currentProject = mapWizard.getProject(); 
			assetsTree.setInput(currentProject);
			enableAssetsGroup(true);
		} else if (current == checkReconnect) {
			mapWizard.setUseNewMap(checkReconnect.getSelection());
		}

	}

	/**
	 * Clears the normal message first, so only the error is shown.
	 */
	public void setErrorMessage(String message) {
		super.setMessage(null);
		super.setErrorMessage(message);
	}

	/**
	 * Clears any error first, so the two kinds of message never show together.
	 */
	public void setMessage(String message) {
		super.setErrorMessage(null);
		super.setMessage(message);
	}

}
