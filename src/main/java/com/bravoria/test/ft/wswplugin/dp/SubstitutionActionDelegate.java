/*
 * Provides a workbench action that opens a substitution dialog for the current Java or simplified
 * script. The action is enabled only when the script has an existing dataset file or a non-empty
 * datapool set. run checks and saves the script, then builds one shared SubstitutionDialogStub on
 * first use. The stub picks or creates a dialog for the active editor kind from the extension
 * registry and retargets it whenever the find/replace target changes. When a dialog shell is
 * disposed, the stub clears itself, so the next run builds a fresh one.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.hcl.onetest.ui.dataset.FtDataSetFactory;
import com.hcl.products.onetest.datasets.DataSet;
import com.bravoria.test.ft.datapool.impl.DatapoolSet;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.script.AbstractScriptModifyActionDelegate;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class SubstitutionActionDelegate extends AbstractScriptModifyActionDelegate {
	/**
	 * Set by refreshState to the dataset file under the project location; only assigned when the
	 * script definition names a dataset.
	 */
	private File dpFile;

	/**
	 * Shared by every instance of this delegate; created lazily in run and reset to null by
	 * widgetDisposed.
	 */
	private static SubstitutionDialogStub stub;

	@Override
	public void run(IAction action) {

		IFile scriptFile = getScriptFile();
		// When the status check fails, no save happens and no dialog opens.
		if (!DatapoolUtil.checkStatusBeforeEdit(scriptFile)) {
			return;
		}

		PluginUtil.saveOpenedFile(scriptFile, RftUIPlugin.getActivePage());

		if (stub == null) {
			stub = new SubstitutionDialogStub();
		}
		// Null when the active editor is neither of the two recognized editor classes, or the
		// dialog extension could not be created; run then does nothing.
		SubstitutionDialog dialog = stub.getDialog();
		if (dialog == null) {
			return;
		}
		dialog.open();
		// The search runs after the dialog is shown, against the target that getDialog or
		// partActivated last set.
		dialog.performSearch();
	}

	/* create a datapool setup for the script */
	private DataSet constructDatapool(ScriptDefinition scriptDef) {
		String privateName = FileManager.getDataStoreRelativeName(
				FileManager.getBaseName(scriptDef.getScriptName()),
				42);
		// Builds a dataset in the script's datastore under a private name derived from the
		// script's base name.
		DataSet datapool = FtDataSetFactory.get().constructDataset(
				scriptDef.getDatastore(), privateName);
		// Records and persists the new name so later refreshState calls see a non-empty dataset
		// name and can check its file.
		scriptDef.setDatasetName(privateName);
		ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
		return datapool;
	}

	@Override
	protected void refreshState() {
		IFile scriptFile = null;
		if (action == null) {
			return;
		}
		scriptFile = getScriptFile();
		if (scriptFile == null) {
			action.setEnabled(false);
			return;
		}

		ScriptDefinition scriptDef = RftUIPlugin.getScriptDef(scriptFile);
		// A missing script definition is treated like an unnamed dataset, which disables the
		// action below.
		String dpName = scriptDef != null ? scriptDef.getDatasetName() : "";

		String datastore = scriptFile != null
				&& scriptFile.getProject().getLocation() != null ? scriptFile
				.getProject().getLocation().toOSString() : "";
		if (dpName == null || dpName.equals("")) {
			action.setEnabled(false);

		} else {
			// The action stays enabled only when this file actually exists.
			dpFile = new File(datastore, dpName);
			if (!dpFile.exists()) {
				action.setEnabled(false);
			} else {
				action.setEnabled(true);
			}

		}

		boolean foundDpSet = false;
		// Fallback: a disabled action is re-enabled when the definition holds at least one
		// datapool set entry.
		if (!action.isEnabled() && scriptDef != null) {
			DatapoolSet dpSet = scriptDef.getDatapoolSet();
			if (dpSet.getDatapoolSetCount() > 0) {
				action.setEnabled(true);
				foundDpSet = true;
			}
		}
		if (foundDpSet) {
			IWorkbenchPage page = RftUIPlugin.getActivePage();
			page.findView("com.bravoria.test.ft.wswplugin.dp.DatapoolPart");
			// Example: the dataset name is empty but getDatapoolSetCount returns 2. The action is
			// enabled, a dataset is constructed, its name is stored in the definition, and the
			// factory saves it.
			DataSet datapool = constructDatapool(scriptDef);
			FtDataSetFactory.get().save(datapool);
		}
	}

	/**
	 * Returns null when the active window has no active page.
	 */
	private IEditorPart getEditorPart() {
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		return page == null ? null : page.getActiveEditor();
	}

	private IFile getScriptFile() {
		// Prefers the Java script and falls back to the simplified script; null when neither is
		// available.
		IFile scriptFile = RftUIPlugin.getScript();
		if (scriptFile == null) {
			scriptFile = RftUIPlugin.getSimplifiedScript();
		}
		return scriptFile;
	}

	/**
	 * Caches one dialog per editor kind and tracks the current one in dialog. It listens for part
	 * activation to keep that dialog pointed at the active editor's find/replace target.
	 */
	class SubstitutionDialogStub implements IPartListener, DisposeListener {

		private SubstitutionDialog javaDialog = null, simplifiedScriptDialog = null;

		private IWorkbenchWindow window;

		private SubstitutionDialog dialog;

		private IFindReplaceTarget previousTarget;

		public SubstitutionDialogStub() {
			window = RftUIPlugin.getActiveWorkbenchWindow();
			// The dialog is chosen before the listener is added. The manual partActivated call
			// then records the current target in previousTarget.
			this.dialog = getDialog();
			IPartService service = window.getPartService();
			service.addPartListener(this);
			partActivated(service.getActivePart());
		}

		private SubstitutionDialog createDialog(String id) {
			SubstitutionDialog dialog = null;
			IConfigurationElement[] element;
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			element = registry.getConfigurationElementsFor("com.bravoria.test.ft.wswplugin",
					"substitutionHandler", id);
			try {
				// Only an exact single match is used; zero or several extensions leave dialog
				// null.
				if (element.length == 1) {
					dialog = (SubstitutionDialog) element[0]
							.createExecutableExtension("class");
					if (dialog != null) {
						// Every created dialog registers this stub for shell disposal, so
						// disposing either cached dialog tears the stub down.
						dialog.create(); // need the native window to be created
						// for it to activate
						dialog.getShell().addDisposeListener(this);
					}
				}
			} catch (CoreException e) {
				Platform.getLog(Platform.getBundle("com.bravoria.test.ft.wswplugin")).log(e.getStatus());
			}
			return dialog;
		}

		public SubstitutionDialog getDialog() {
			SubstitutionDialog dialog = null;
			IEditorPart part = getEditorPart();
			// The match is on the exact runtime class name, so a subclass of either editor gets no
			// dialog.
			String editorClass = part.getClass().getName();
			if ("com.bravoria.test.ft.wswplugin.script.ScriptEditor"
					.equals(editorClass)) {
				if (javaDialog == null) {
					javaDialog = createDialog("com.bravoria.test.ft.wswplugin.substitutionHandler");
				}
				dialog = javaDialog;

			} else if ("com.ibm.rational.test.ft.visualscript.ui.editors.SimplifiedScriptEditor"
					.equals(editorClass)) {
				if (simplifiedScriptDialog == null) {
					simplifiedScriptDialog = createDialog("com.ibm.rational.test.ft.visualscript.ui.substitutionHandler");
				}
				dialog = simplifiedScriptDialog;

			}
			// Switching between the two cached dialogs forces the new current one to refresh its
			// target.
			if (dialog != null && dialog != this.dialog) {
				this.dialog = dialog;
				dialog.hasTargetChanged = true;
				dialog.updateTarget();
			}
			return dialog;

		}

		public void partActivated(IWorkbenchPart part) {
			// The part argument is ignored; the text editor is preferred and the simplified-script
			// editor is the fallback.
			IEditorPart editor = RftUIPlugin.getTextEditor();
			Object activeEditor = editor == null ? RftUIPlugin.getSimplifiedScriptEditor()
					: editor;

			IFindReplaceTarget target = activeEditor == null ? null
					: ((IEditorPart) activeEditor)
							.getAdapter(IFindReplaceTarget.class);
			// Targets are compared by identity, so reactivating the same editor does not retarget
			// the dialog.
			if (previousTarget != target) {
				previousTarget = target;
				if (dialog != null) {
					dialog.hasTargetChanged = true;
					dialog.updateTarget();
				}
			}
		}

		public void partOpened(IWorkbenchPart part) {

		}

		public void partDeactivated(IWorkbenchPart part) {

		}

		public void partBroughtToTop(IWorkbenchPart part) {

		}

		public void partClosed(IWorkbenchPart part) {

		}

		public void widgetDisposed(DisposeEvent event) {
			// The static reference is cleared only if it still points at this stub, so a newer
			// stub survives.
			if (stub == this) {
				stub = null; // kill reference to this
			}
			if (window != null) {
				// Setting window to null afterwards prevents a second dispose from removing the
				// listener again.
				window.getPartService().removePartListener(this);
				window = null;
			}
			dialog = null;
			previousTarget = null;
		}

	}

}
