// Stand-in for the performance-test product's wizard page
// (com.ibm.rational.test.lt.ui.wizards.FileLocationSelectionWizardPage): picks the workspace
// folder of a new file, among those its filters let through, and the file's name.
package com.ibm.rational.test.lt.ui.wizards;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class FileLocationSelectionWizardPage extends WizardPage {
	private final IStructuredSelection selection;
	private final String extension;
	private IContainer container;
	private Text fileName;

	public FileLocationSelectionWizardPage(String pageName, IStructuredSelection selection, String extension) {
		super(pageName);
		this.selection = selection;
		this.extension = extension;
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		TreeViewer folders = new TreeViewer(composite, SWT.SINGLE | SWT.BORDER);
		folders.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		folders.setContentProvider(new WorkbenchContentProvider());
		folders.setLabelProvider(new WorkbenchLabelProvider());
		folders.addFilter(new ViewerFilter() {
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				return element instanceof IContainer && !isFiltered((IResource) element);
			}
		});
		ViewerFilter sourceFolderFilter = getSourceFolderFilter();
		if (sourceFolderFilter != null)
			folders.addFilter(sourceFolderFilter);
		folders.setInput(ResourcesPlugin.getWorkspace().getRoot());
		new Label(composite, SWT.NONE).setText("File name:");
		fileName = new Text(composite, SWT.BORDER);
		fileName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		folders.addSelectionChangedListener(e -> {
			Object first = ((IStructuredSelection) e.getSelection()).getFirstElement();
			container = first instanceof IContainer ? (IContainer) first : null;
			validate();
		});
		fileName.addModifyListener(e -> validate());
		Object first = selection == null ? null : selection.getFirstElement();
		if (first instanceof IResource) {
			IResource resource = (IResource) first;
			folders.setSelection(new StructuredSelection(resource instanceof IContainer ? resource : resource.getParent()), true);
		}
		setControl(composite);
	}

	private void validate() {
		String name = fileName.getText().trim();
		String error = container == null ? "Select a folder." : name.isEmpty() ? "Type a file name."
				: container.findMember(getFileName()) != null ? getFileName() + " already exists." : null;
		setErrorMessage(error);
		setPageComplete(error == null);
	}

	/** @return whether the resource is left out of the folders shown; by default, those not open */
	protected boolean isFiltered(IResource resource) {
		return !resource.isAccessible();
	}

	/** @return a further filter of the folders shown, or null */
	protected ViewerFilter getSourceFolderFilter() {
		return null;
	}

	public IPath getContainerFullPath() {
		return container == null ? null : container.getFullPath();
	}

	/** @return the name typed, with the page's extension added when it lacks it */
	public String getFileName() {
		String name = fileName.getText().trim();
		return extension == null || name.endsWith("." + extension) ? name : name + "." + extension;
	}
}
