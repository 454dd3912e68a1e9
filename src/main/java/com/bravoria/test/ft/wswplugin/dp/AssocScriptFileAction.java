/*
 * A menu or toolbar action with a localized label, tooltip, icon and help context id. Running it
 * just calls the static AssocScriptFileActionDelegate.run, so both entry points behave the same.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.action.Action;

public class AssocScriptFileAction extends Action 
{
	public AssocScriptFileAction()
	{
		super(Message.fmt("wsw.assocscriptfileaction.name"));
		
		setImageDescriptor(RftUIImages.ASSOCSCRIPT_ICON);
		setToolTipText(Message.fmt("wsw.assocscriptfileaction.desc"));

		// Help
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.assocscriptaction");
	}
	
	public void run() 
	{
		AssocScriptFileActionDelegate.run();
	}
}
