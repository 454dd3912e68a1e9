/*
 * Workbench action that shows source-control history for the current structured selection by
 * handing it to a new ShowHistoryCoreAction. The label, description, icon and help context are set
 * once in the constructor.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

public class ShowHistoryAction extends SelectionProviderAction
{
    protected Shell shell = RftUIPlugin.getShell();
    public ShowHistoryAction(ISelectionProvider sp)
    {
        super(sp, Message.fmt("wsw.cm.showhistoryaction.title")); //$NON-NLS-1$
        setDescription(Message.fmt("wsw.cm.showhistoryaction.desc")); //$NON-NLS-1$
        setImageDescriptor(RftUIImages.SHOW_HISTORY_ICON);
        WorkbenchHelp.setHelp(this, "com.bravoria.test.ft.wswplugin.ShowHistoryAction");  //$NON-NLS-1$

    }
    public void run()
    {
        ShowHistoryCoreAction action = new ShowHistoryCoreAction();
        action.run(getStructuredSelection());
    }
    public void aboutToShow(boolean enable)
    {
        // Enablement is decided by the caller; the flag is applied as given.
        this.setEnabled(enable);
    }
}
