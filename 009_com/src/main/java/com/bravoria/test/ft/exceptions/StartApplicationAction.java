/*
 * Supplies an exception-dialog action with a fixed icon key and a localized name and mnemonic;
 * pressing the mouse on it hides the exception dialog, opens the start-application dialog, then
 * shows the exception dialog again.
 */
package com.bravoria.test.ft.exceptions;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.bravoria.test.ft.util.Message;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class StartApplicationAction implements ActionObject
{
   SymMouse symMouse = null;
   ScriptExceptionHandler seh = null;

   public String getIconString()
   {
      return "start_application_16";
   }
    
   public String getActionName()
   {
      return Message.fmt( "exception.startappaction");
   }

   public String getActionMnemonic()
   {
      return Message.fmt("exception.startappaction.mnemonic");
   }
   public MouseAdapter getMouseAdapter()
   {
      // Created on first request and reused, so every call returns the same listener instance.
      if(symMouse == null)
         symMouse = new SymMouse();
      
      return symMouse;
   }

   public StartApplicationAction(ScriptExceptionHandler seh)
   {
      this.seh = seh;
   }
   
   class SymMouse extends MouseAdapter
   {
      public void mousePressed(MouseEvent event)
      {
         seh.getExceptionDialog().getDialog().setVisible(false);
         FtTools.INSTANCE.getStartAppDialog().open(null,false);
         seh.getExceptionDialog().getDialog().setVisible(true);
      }
   }
}
