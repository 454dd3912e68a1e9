package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Class used to create the <CODE>Check in</CODE> action.
 * Action invokes Checkin wizard/dialog.
 * 
 * @see SelectionProviderAction
 */
public class CheckinCMAction extends SelectionProviderAction
{
  /**
   * Shell captured once at construction and passed to each core action run.
   */
  protected Shell shell;

  /**
   * Creates a <CODE>CheckinCMAction</CODE>.
   * @param provider ISelectionProvider implementation 
   */
  public CheckinCMAction( ISelectionProvider provider )
  {
    super( provider, Message.fmt( "wsw.checkincmaction.title" ) );
    shell = RftUIPlugin.getShell();
	
    setDescription(Message.fmt("wsw.checkincmaction.desc"));
    setImageDescriptor(RftUIImages.CHECKIN_ICON);
    setToolTipText( Message.fmt("wsw.checkincmaction.tooltip"));
    WorkbenchHelp.setHelp(this, "com.bravoria.test.ft.wswplugin.checkincmaction");
  }
  
  /**
   * Runs the action.
   */
  public void run()
  {
    // A new core action is created per run, using the current structured selection.
    new CheckinCMCoreAction( shell ).run( getStructuredSelection() );
  }
  
  /**
   * Sets the state of the action based on the selections
   * made in the navigator or explorer view.
   * 
   * @param b whether the action is enabled
   */
  public void aboutToShow( boolean b )
  {
    // The caller decides enablement. This action does not consult CMGrayer.
    setEnabled( b );
  }
 
}
