package com.bravoria.test.ft.exceptions;

import com.bravoria.test.ft.config.AppConfigTool;
import com.bravoria.test.ft.util.Message;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

/**
 * Defines the "Edit Application" action object.
 * 
 */
public class EditApplicationAction implements ActionObject
{
   EditApplicationAction.SymMouse symMouse = null;
   ScriptExceptionHandler seh = null;
   private JDialog jd = null;

   /**
    * Returns the name of the image file
    *
    * @return String 
    *
    * @see ActionObject
    */
   public String getIconString()
   {
      return "appconfigtool_16";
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
      return Message.fmt("exception.editapp.action");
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
      return Message.fmt("exception.editapp.action.mnemonic");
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
         symMouse = new EditApplicationAction.SymMouse(this);
      }
      return symMouse;
   }

   /**
    * Creates the action.
    *
    * @param jd   parent dialog for the application configuration tool.
    * @param seh  the ScriptExceptionHandler.
    *
    * @see ScriptExceptionHandler
    */
   public EditApplicationAction(JDialog jd, ScriptExceptionHandler seh)
   {
      this.jd = jd;
      this.seh = seh;
   }

   /**
    * Mouse listener that runs the action on a mouse press: it hides the exception dialog, opens
    * the application configuration tool, then shows the exception dialog again.
    */
   static class SymMouse extends MouseAdapter
   {
      final EditApplicationAction owner;

      SymMouse(EditApplicationAction a)
      {
         owner = a;
      }

      public void mousePressed(MouseEvent event)
      {
         // The dialog is hidden first so it does not cover the configuration tool. It is shown
         // again once AppConfigTool.open returns.
         owner.seh.getExceptionDialog().setVisible(false);
         // The parent is the dialog given to the constructor.
         AppConfigTool.open(owner.jd, null);
         owner.seh.getExceptionDialog().setVisible(true);
      }
   }
}
