package com.bravoria.test.ft.exceptions;

import com.bravoria.test.ft.enabler.Enabler;
import com.bravoria.test.ft.util.Message;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Defines the "Enable Application" action object.
 * 
 */
public class EnableApplicationAction implements ActionObject
{
   EnableApplicationAction.SymMouse symMouse = null;
   ScriptExceptionHandler seh = null;

   /**
    * Returns the name of the image file
    *
    * @return String 
    *
    * @see ActionObject
    */
   public String getIconString()
   {
      return "enabler_16";
   }

   /**
    * Returns a String that identifies the action.
    *
    * @return String 
    *
    * @see ActionObject
    */
   public String getActionName()
   {
      return Message.fmt("exception.enableaction");
   }

   /**
    * Returns a String that identifies the action mnemonic.
    *
    * @return String 
    *
    * @see ActionObject
    */
   public String getActionMnemonic()
   {
      return Message.fmt("exception.enableAction.mnemonic");
   }

   /**
    * Returns a mouse adapter
    *
    * @return MouseAdapter that runs the action.
    *
    * @see ActionObject
    */
   public MouseAdapter getMouseAdapter()
   {
      // One SymMouse is created on first request and reused, so repeated calls return the same
      // listener instance.
      if (symMouse == null)
      {
         symMouse = new EnableApplicationAction.SymMouse(this);
      }
      return symMouse;
   }

   /**
    * Creates the action.
    *
    * @param seh  the ScriptExceptionHandler.
    *
    * @see ScriptExceptionHandler
    */
   public EnableApplicationAction(ScriptExceptionHandler seh)
   {
      this.seh = seh;
   }

   /**
    * Mouse listener that runs the action on a mouse press. The exception dialog is hidden while
    * the enabler is open.
    */
   static class SymMouse extends MouseAdapter
   {
      final EnableApplicationAction owner;

      SymMouse(EnableApplicationAction a)
      {
         owner = a;
      }

      public void mousePressed(MouseEvent event)
      {
         // The dialog is hidden first so it does not cover the enabler. It is shown again once
         // Enabler.open returns.
         owner.seh.getExceptionDialog().setVisible(false);
         Enabler.open(null, true);
         owner.seh.getExceptionDialog().setVisible(true);
      }
   }
}
