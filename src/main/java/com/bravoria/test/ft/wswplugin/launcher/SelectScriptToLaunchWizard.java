/*
 * Shows a single page that lists launchable types and, on finish, launches the elements selected
 * on that page in the mode given to the constructor. The constructor stores the list, the launcher
 * and the mode, and addPages passes them to the page. init asks for a progress monitor and sets
 * the window title, so it has to be called before the wizard dialog opens.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.util.Message;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;

public class SelectScriptToLaunchWizard extends Wizard {

	protected String fMode;
	protected List<IType> fLauncheables;
	protected ScriptLauncher fLauncher;

	public SelectScriptToLaunchWizard(List<IType> launcheables,
			ScriptLauncher launcher, String mode) {
		super();
		fLauncheables = launcheables;
		fMode = mode;
		fLauncher = launcher;
	}

	public void addPages() {

		addPage(new SelectScriptToLaunchWizardPage(fLauncheables, fLauncher, fMode));

	}

	/**
	 * Neither parameter is used here; the mode that is used comes from the constructor.
	 */
	public void init(String mode, IStructuredSelection selection) {
		setNeedsProgressMonitor(true);
		String msg = Message.fmt("wsw.tool_title");
		setWindowTitle(msg);
	}

	// Perform actual launching of selected scripts.
	public boolean performFinish() {

		try {
			// Runs on the UI thread (fork false) with no cancel (cancelable false); an unchecked
			// exception from launch reaches the catch below wrapped in an
			// InvocationTargetException.
			getContainer().run(false, false, new IRunnableWithProgress() {				
				public void run(IProgressMonitor monitor) {
					SelectScriptToLaunchWizardPage page = (SelectScriptToLaunchWizardPage) getContainer().getCurrentPage();
					// The selection is read from the page that is current when finish runs;
					// getElements returns null if nothing is selected.
					new ScriptLauncher().launch(page.getElements(), fMode);

				}
			});
		} catch (InvocationTargetException e) {
			// Shows the wrapped exception's text and returns false, so the dialog stays open and
			// no close follows a double-click.
			MessageDialog.openError(getShell(), getWindowTitle(), String.valueOf(e.getTargetException()));
			return false;
		} catch (InterruptedException e) {
			return false;
		}

		return true;
	}

}
