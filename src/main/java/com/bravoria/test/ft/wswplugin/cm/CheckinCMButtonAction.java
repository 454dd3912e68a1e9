package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

/**
 * <p>Tag-line: Class used to create the <CODE>Checkin</CODE> action.</p>
 * Action invokes CheckinCMCoreAction.
 */

public class CheckinCMButtonAction extends AbstractCMButtonAction {
  				   
  protected CheckinCMCoreAction checkinCMCoreAction = null;

  /**
   * Creates a <CODE>CheckinCMButtonAction</CODE>.
   */
  public CheckinCMButtonAction(){
	// One core action is created with the shell available at construction and reused for every
	// run.
	checkinCMCoreAction = new CheckinCMCoreAction(RftUIPlugin.getShell());
  }
  
  /**
   * Returns the core action that performs the check in.
   */
  public ICMCoreAction getCoreAction(){
    return checkinCMCoreAction;  
  }
  
}
