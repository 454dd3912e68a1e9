// Stand-in for the performance-test product's new-file wizard
// (com.ibm.rational.test.lt.ui.wizards.NewFileWizard): asks where and under which name to make a
// file, makes it and lets a subclass fill it (createObject).
package com.ibm.rational.test.lt.ui.wizards;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewFileWizard extends Wizard implements INewWizard {
	/** The location page of a new file wizard. */
	public static class NewFileWizardLocationPage extends FileLocationSelectionWizardPage {
		public NewFileWizardLocationPage(IStructuredSelection selection) {
			this(selection, null);
		}

		NewFileWizardLocationPage(IStructuredSelection selection, String extension) {
			super("location", selection, extension);
		}
	}

	private IStructuredSelection selection;
	private FileLocationSelectionWizardPage locationPage;

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}

	public IStructuredSelection getSelection() {
		return selection;
	}

	/** @return the extension of the files the wizard makes, or null */
	protected String getFileExtension() {
		return null;
	}

	protected FileLocationSelectionWizardPage createLocationPage() {
		return new NewFileWizardLocationPage(selection, getFileExtension());
	}

	public void addPages() {
		locationPage = createLocationPage();
		addPage(locationPage);
	}

	public boolean performFinish() {
		IFile file = ResourcesPlugin.getWorkspace().getRoot()
				.getFile(locationPage.getContainerFullPath().append(locationPage.getFileName()));
		try {
			return createObject(file);
		} catch (Exception e) {
			locationPage.setErrorMessage(String.valueOf(e.getMessage()));
			return false;
		}
	}

	/** Makes the file, empty. @return whether it was made */
	protected boolean createObject(IFile file) throws Exception {
		file.create(new ByteArrayInputStream(getInitialContents()), true, null);
		return true;
	}

	protected byte[] getInitialContents() {
		return new byte[0];
	}
}
