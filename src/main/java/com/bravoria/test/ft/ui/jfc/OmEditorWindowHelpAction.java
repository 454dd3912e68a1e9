/*
 * Swing action, labelled with the given action name, that opens the object map help topic when
 * invoked.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.UiUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for obtaining help associated with this window.
 */
class OmEditorWindowHelpAction extends AbstractAction
{
   /**
    * Window associated with the action.
    */
   private final OmEditorWindow editorWindow;

   /**
    * Constructs this action.
    * @param win the object map window for the action
    * @param action the name of the action
    */
   OmEditorWindowHelpAction(OmEditorWindow win, String action)
   {
      // The superclass uses the name as the action's display name.
      super(action);
      editorWindow = win;
   }

   /**
    * Obtains the online help associated with the objec map editor.
    */
   public void actionPerformed(ActionEvent event)
   {
      // When help is not available, the action does nothing.
      if (UiUtil.isHelpAvailable())
         UiUtil.showHelp("OmObjectMap.htm");
   }
}
