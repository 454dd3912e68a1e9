package com.bravoria.test.ft.wswplugin.superscript;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;
import com.bravoria.test.ft.wswplugin.assets.SuperScriptTopic;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * The ChangeSuperscriptAction is used to change the superscript associated with a test script.
 */
public class ChangeSuperScriptAction extends SelectionProviderAction {
	// Use this constructor if you want to let the action
	// associate itself (as a selection listener) with a selection provider

	public ChangeSuperScriptAction(ISelectionProvider viewer) {
		super(viewer, Message.fmt("wsw.changesuperscriptaction.name"));//$NON-NLS-1$
		setToolTipText(Message.fmt("wsw.changesuperscriptaction.desc"));//$NON-NLS-1$
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.changesuperscriptaction");//$NON-NLS-1$
	}

	/**
	 * Acts only when the first selected element is a SuperScriptTopic; any other selection does
	 * nothing.
	 */
	public void run() {
		IStructuredSelection s = getStructuredSelection();
		Object o = s.getFirstElement();

		if(o instanceof SuperScriptTopic) {
			SuperScriptTopic superScriptTopic = (SuperScriptTopic)o;
			String scriptName = superScriptTopic.getScriptName();
			IFile script = superScriptTopic.getScript();
			IProject project = script.getProject();
			
			SelectSuperScriptAction selectAction = new SelectSuperScriptAction(project);
			selectAction.run();

			IType type = selectAction.getType();
			// A null type means the selection dialog was cancelled or nothing was chosen, so the
			// script definition is left untouched.
			if(type == null)
				return;

			String superHelperName = type.getFullyQualifiedName();
			
			String datastore = project.getLocation().toOSString();
			// The datastore is the project's file-system location. If no definition loads, nothing
			// is stored or regenerated, but the asset view is still updated.
			ScriptDefinition scriptDef = ScriptDefinition.load(datastore, scriptName);

			if(scriptDef != null) {
				if(superHelperName != null)
					superHelperName.trim();
				
				// Choosing the base RationalTestScript class stores null, so the script ends up
				// with no helper superclass.
				if(superHelperName.equals("RationalTestScript") || superHelperName.equals("") || superHelperName.equals(RationalTestScript.class.getName())) { //$NON-NLS-1$
					superHelperName = null; // default RationalTestScript is no helper super itself
				}

				// CM type 2: checkout on demand before changing the script definition
				if(2 == ClearCase.GetCMType()) {
					CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
					int rc = wizard.run(scriptDef.getScriptFile());
					if(rc == 1) // pressed cancel
						return;
				}
				
				// The old value is kept so the in-memory definition can be rolled back if writing
				// fails. The failure is then shown and rethrown as a ClearCaseException.
				String oldHelperSuperClass = scriptDef.getHelperSuperClass();
				scriptDef.setHelperSuperClass(superHelperName);
				try {
					ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
				} catch(Exception e) {
					scriptDef.setHelperSuperClass(oldHelperSuperClass);
					new UIMessage().showError(Message.fmt("wsw.cm.operationneedscheckout"));//$NON-NLS-1$
					throw new ClearCaseException(Message.fmt("wsw.cm.operationneedscheckout"));//$NON-NLS-1$
				}
				
				// Errors while regenerating the helper or refreshing its folder are shown to the user. The
				// stored definition keeps the new superclass.
				try {
					FtClientManager.getClient(datastore, false).recreateHelper(scriptDef.getScriptName());
					PluginUtil.refreshHelperFolder(script);
				} catch(Exception e) {
					new UIMessage().showError(e.getMessage() != null ? e.getMessage() : e.toString());
				}
			}
			ScriptAssetPart.update();
		}
	}

}
