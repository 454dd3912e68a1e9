/*
 * Selection-provider action for starting a new map. The constructor sets its label, icon, tooltip
 * and help context.
 */
package com.bravoria.test.ft.wswplugin.map;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
    Selection provider action which triggers the "new map" logic.
    @see com.bravoria.test.ft.wswplugin.map.NewMapAction
*/
public class NewMapSelectionProviderAction extends SelectionProviderAction
{
    /** Constructor for NewMapSelectionProviderAction. */
    public NewMapSelectionProviderAction(ISelectionProvider provider)
    {
        super(provider, Message.fmt("wsw.newmapaction.name"));
        setImageDescriptor(RftUIImages.NEWMAP_ICON);
        setToolTipText(Message.fmt("wsw.newmapaction.desc"));
        RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.newmapaction"); 
    }

    /** @see com.bravoria.test.ft.wswplugin.map.NewMapAction  */
    public void run()
    {
		// Passes the provider's current structured selection to NewMapAction, which does the
		// actual work.
		new NewMapAction().run(getStructuredSelection());
    }
}
