/*
 * Selection-driven Run or Debug action. The constructor picks the text, icon, tooltip and help
 * context from mode. run hands the selection provider's current structured selection to a new
 * ScriptLauncher in that same mode.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.launcher.ScriptLauncher;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 ** This class implement the action for 'Run' or 'Debug' menu item if mode is 'debug'
 **
 */
public class RunAction extends SelectionProviderAction
{
    private String              mode;

    public RunAction(ISelectionProvider sel, String mode)
    {
        super(sel, Message.fmt("wsw.runaction.name.run"));
        // mode must not be null, because equals is called on it. Any value other than "debug" gets
        // the Run text and icon. The help context is always the plugin id plus "." plus mode, for
        // example PLUGIN_ID + ".debug".
        if (mode.equals("debug"))
        {
            setText(Message.fmt("wsw.runaction.name.debug"));
            setImageDescriptor(RftUIImages.DEBUG_ICON);
            setToolTipText(Message.fmt("wsw.runaction.desc.debug"));
            WorkbenchHelp.setHelp(this, new Object[] { IRftUIConstants.PLUGIN_ID + "." + mode, });
        }
        else
        {
            setText(Message.fmt("wsw.runaction.name.run"));
            setImageDescriptor(RftUIImages.RUN_ICON);
            setToolTipText(Message.fmt("wsw.runaction.desc.run"));
            WorkbenchHelp.setHelp(this, new Object[] { IRftUIConstants.PLUGIN_ID + "." + mode, });
        }

        this.mode = mode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run()
    {
        ScriptLauncher launcher = new ScriptLauncher();
        IStructuredSelection selection = getStructuredSelection();
        // The selection is read at the moment of running, so the action always launches whatever
        // is selected then; the third argument is always null here.
        launcher.launch(selection, mode, null);
    }
}
