/*
 * Saves the current script under another name or location by forwarding run to the static
 * SaveScriptAsActionDelegate.run. That method picks the Java script or the simplified script
 * depending on whether a text editor is active, then opens the save-as wizard in a dialog. The
 * constructor only sets the label, icon, tooltip and help context.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.action.Action;

/**
 * Action that saves the current script to another location and name.
 */
public class SaveScriptAsAction extends Action {

   ///////////////////////////////////////////////////////////////////////////
   // Constructors
   ///////////////////////////////////////////////////////////////////////////  
	
   /**
    * Constructs the action
    */ 
   public SaveScriptAsAction() {
      super(Message.fmt("wsw.savescriptasaction.text"));
		
      setImageDescriptor(RftUIImages.SAVEAS_ICON);
    		
      setToolTipText(Message.fmt("wsw.savescriptasaction.tooltip"));

	  RftUIPlugin.getHelpSystem().setHelp(this,"com.bravoria.test.ft.wswplugin.savescriptasaction");
   } //--End of constructor


   ///////////////////////////////////////////////////////////////////////////
   // Overrides
   ///////////////////////////////////////////////////////////////////////////  

   public void run() {
      SaveScriptAsActionDelegate.run();
   }
}
