/*
 * Opens the history view for a selection and reports availability by asking CMGrayer whether
 * history can be shown for it.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Enable/disables and performs the actual "Show History"
 */
public class ShowHistoryCoreAction implements ICMCoreAction
{
    protected Shell shell;
    public ShowHistoryCoreAction()
    {
        shell = RftUIPlugin.getShell();
    }
    public ShowHistoryCoreAction(Shell shell)
    {
        this.shell = shell;
    }
    public int run(IStructuredSelection selection)
    {
        int nRetVal = 0;
        ShowHistoryViewPart.showHistory(selection);
        // Every call that returns yields 1, since the outcome of showHistory is not checked.
        nRetVal = 1;
        
        return nRetVal;
    }
    @Override
    public boolean isAvailable(ISelection selection)
    {
        return CMGrayer.getInstance().canShowHistory(selection);
    }
}
