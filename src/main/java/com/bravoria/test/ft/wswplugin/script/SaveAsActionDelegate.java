package com.bravoria.test.ft.wswplugin.script;

import org.eclipse.jface.action.IAction;

public class SaveAsActionDelegate  extends AbstractScriptModifyActionDelegate {
  /**
   * Runs the save script as operation.
   */
  public void run(IAction action) 
  {  
    // Shares the static SaveScriptAsActionDelegate.run, so every entry point opens the same
    // wizard.
    SaveScriptAsActionDelegate.run();
    return;
  }


}
