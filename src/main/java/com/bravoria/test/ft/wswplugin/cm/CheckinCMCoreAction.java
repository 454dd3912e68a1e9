package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.rational_ide;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * <p>Tag-line: Class used to create Checkin event.</p>
 * Action invokes a Checkin wizard/dialog.
 */

public class CheckinCMCoreAction implements ICMCoreAction {

  protected Shell shell;

  public CheckinCMCoreAction(){
    shell = RftUIPlugin.getShell();
  }

  public CheckinCMCoreAction(Shell shell){
    this.shell = shell;
  }

  /**
   * Returns the wizard dialog's return code.
   */
  public int run( IStructuredSelection aSelection ){
    // obtain the IDE instance before opening the wizard
    rational_ide.getIDE();

    CheckinWizard w = new CheckinWizard();
    w.init( RftUIPlugin.getDefault().getWorkbench(), aSelection );
    CMWizardDialog wd = new CMWizardDialog( shell, w );
    int rc = wd.open();  
	// Recompute enablement after the dialog closes, since a checkin changes the ClearCase state of
	// the selection.
	CMGrayer.getInstance().setGrayState(aSelection);
	return rc;
  }
  
  /**
   * Returns whether check in is available for the selection.
   */
  public boolean isAvailable( ISelection aSelection ){
    // Reflects the flags from the last gray state computation, not this selection.
    return CMGrayer.getInstance().canCheckin( aSelection );
  }
}
