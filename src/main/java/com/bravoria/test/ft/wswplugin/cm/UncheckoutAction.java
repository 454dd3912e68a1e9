/*
 * Workbench action that runs the uncheckout wizard on the current selection of its provider and
 * refreshes the test explorer unless the dialog returned 1. Its enabled state is set from outside
 * through aboutToShow.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;

 /**
  * Uncheckout file action
  * 
  */

 public class UncheckoutAction extends SelectionProviderAction
 {

    protected Shell shell = RftUIPlugin.getShell();

    /**
     * UncheckoutAction Constructor
     */
    public UncheckoutAction( ISelectionProvider viewer ) {
        // SelectionProviderAction ties this action to the given provider, so
        // getStructuredSelection in run reads that provider's current selection.
        super(viewer, Message.fmt( "wsw.uncheckoutaction.title" ) );
        setDescription( Message.fmt( "wsw.uncheckoutaction.desc" ) );
        setImageDescriptor( RftUIImages.UNCHECKOUT_ICON );
        setToolTipText( Message.fmt( "wsw.uncheckoutaction.tooltip" ) );
        RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.uncheckoutaction");
    }
 
    /**
     * Runs the uncheckout action
     */
    public void run() {
        UncheckoutCoreAction coreAction = new UncheckoutCoreAction();
        // A new core action is created for each run, and it takes its shell from the plugin.
        int rc = coreAction.run(this.getStructuredSelection());
        // A return code of 1 is the JFace cancel code from the wizard dialog, so the explorer is
        // refreshed only when the wizard was not cancelled.
        if ( rc != 1 ) TestExplorerPart.refresh();  
    }
 
    /**
     * Enables or disables the action
     * @param bShow - true to enable the action
     */
    public void aboutToShow(boolean bShow) {
       setEnabled(bShow);
    }
    
 }
