package com.bravoria.test.ft.application;

import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;

/**
 * Command line object for the Application Configuration Tool. If the tool is
 * already displayed it is activated, otherwise it is opened.
 *
 * @see com.bravoria.test.ft.config.AppConfigTool
 *
 */

public class AppConfigTool implements ICmdLineObject{	
    public AppConfigTool(String initialAppToSelect, boolean returnImmediately){
      this.initialAppToSelect = initialAppToSelect;
      this.returnImmediately = returnImmediately;
   }
	
   public void run(){
     DisplayStatusManager dsm         = DisplayStatusManager.getDisplayStatusManager();
     DisplayStatus        dsAppConfig = dsm.get("AppConfigTool");

     // Reuses a live display so a second tool is not opened. A missing or dead status opens a new
     // one, and returnImmediately is passed through.
     if((dsAppConfig != null) && !dsAppConfig.isDead())
       dsAppConfig.activate();
     else
       com.bravoria.test.ft.config.AppConfigTool.open(initialAppToSelect, returnImmediately);
   }
   
   public String toString(){
      return new String("AppConfigTool " + 
		                "initialAppToSelect=" + this.initialAppToSelect + " " +
						"returnImmediately=" + this.returnImmediately);
   }

    String  initialAppToSelect = null;
    boolean returnImmediately;
     
}
