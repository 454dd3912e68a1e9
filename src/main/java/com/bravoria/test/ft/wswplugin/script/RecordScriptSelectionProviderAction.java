/*
 * Records a new script by delegating to NewScriptAction. run builds one with the argument false
 * and runs it on the structured selection of the provider passed to the constructor, so the
 * new-script wizard starts from whatever that provider has selected. The constructor only sets the
 * label, icon, tooltip and help context.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * Action that launches the new script wizard.
 * 
 */
public class RecordScriptSelectionProviderAction extends SelectionProviderAction {

	public RecordScriptSelectionProviderAction(ISelectionProvider selectionProvider) {
		super(selectionProvider,Message.fmt("wsw.recordscriptaction.name"));
		setImageDescriptor(RftUIImages.RECORDSCRIPT_ICON);
		setToolTipText(Message.fmt("wsw.recordscriptaction.desc"));
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.recordscriptaction");
	}
   
	public void run() {
      NewScriptAction newScriptAction = new NewScriptAction(false);
      /*
       *  The newScriptAction is run with the structured selection of this action's provider.
       */
      IStructuredSelection structuredSelection = getStructuredSelection();
      newScriptAction.run(structuredSelection);
	}
}
