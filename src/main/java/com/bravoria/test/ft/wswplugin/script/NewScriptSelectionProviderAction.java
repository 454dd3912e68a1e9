/*
 * Action tied to a selection provider that, when run, passes the provider's current structured
 * selection to a new NewScriptAction; the constructor sets its label, icon, tooltip and help
 * context once.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;

public class NewScriptSelectionProviderAction extends SelectionProviderAction
{
    public NewScriptSelectionProviderAction(ISelectionProvider selectionProvider)
    {
        super(selectionProvider, Message.fmt("wsw.newscriptaction.name"));
        setImageDescriptor(RftUIImages.NEWSCRIPT_ICON);
        setToolTipText(Message.fmt("wsw.newscriptaction.desc"));
        RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.newscriptaction");
    }
    
	public void run()
	{
		new NewScriptAction().run(getStructuredSelection());
	}
}
