/*
 * Command-line action that shows the enabler window for a given file, bringing an existing live
 * window forward instead of opening a second one.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;

public class Enabler implements ICmdLineObject
{
  String fileToEnable = null;
  boolean returnImmediately;


  public Enabler(String fileToEnable, 
                 boolean returnImmediately) {
    this.fileToEnable = fileToEnable;
    this.returnImmediately = returnImmediately;
  }

  public void run() {
    DisplayStatus enableDisplay =
            DisplayStatusManager.getDisplayStatusManager().get("Enabler");
    
    // Status is looked up under "Enabler". When a live window exists it is only activated, and
    // fileToEnable and returnImmediately are not used.
    if (enableDisplay == null || enableDisplay.isDead())
      com.bravoria.test.ft.enabler.Enabler.open(fileToEnable,
                                                returnImmediately);
    else
      enableDisplay.activate();
  }

  public String toString() {
    return new String("Enabler " + fileToEnable);
  }
}
