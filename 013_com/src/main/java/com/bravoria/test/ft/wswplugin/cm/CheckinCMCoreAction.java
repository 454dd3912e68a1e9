/*
 * Runs a check-in as a wizard. It makes sure the IDE server is running, then starts a
 * CheckinWizard with the workbench and the selection and shows it in a CMWizardDialog. Afterwards
 * CMGrayer recomputes the gray state of the selection and of the actions, and the dialog's return
 * code is passed back. isAvailable leaves the enable decision to CMGrayer.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

//////////////////////////////////////////////////////////////////////////////
//
// CheckinCMCoreAction
//
//////////////////////////////////////////////////////////////////////////////
public class CheckinCMCoreAction implements ICMCoreAction {
  protected Shell shell;

  public CheckinCMCoreAction()
  {
    // Without a shell argument, the plugin's shell is the dialog parent.
    shell = RftUIPlugin.getShell();
  }

  public CheckinCMCoreAction(Shell shell) {
    this.shell = shell;
  }

  public int run( IStructuredSelection ssel )
  {
	RftUIPlugin.ensureIDEServer();

    CheckinWizard wizard = new CheckinWizard();
    wizard.init ( ((AbstractUIPlugin) RftUIPlugin.getDefault()).getWorkbench(), ssel );

    CMWizardDialog dialog = new CMWizardDialog( shell, wizard );
    int retCode = dialog.open();
    // The gray state is reset after open returns, whatever the code, so a cancelled dialog also
    // refreshes the actions.
    CMGrayer grayer = CMGrayer.getInstance();
    // Update the gray state of the selected elements
    // and of the actions
    grayer.setGrayState(ssel);
    grayer.refreshActions( );
	return retCode;
  }
  
  public boolean isAvailable( ISelection selection )
  {
	return CMGrayer.getInstance().canCheckin(selection);
  }
  
}
