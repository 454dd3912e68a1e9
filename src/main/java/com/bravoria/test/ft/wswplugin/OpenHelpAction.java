/*
 * Base action that opens one fixed help topic; it works both as a JFace action and as a workbench
 * window action delegate, whose run(IAction) forwards to run().
 */
package com.bravoria.test.ft.wswplugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Base class for actions that open the help info-set in some context.
 */

public class OpenHelpAction extends Action implements IWorkbenchWindowActionDelegate {

   /**
    * The path to the document. Subclasses need to provide this via the constructor.
    */
   private String topicURL;


  /**
    * Creates a new help action with the given label and topic.
    */
   public OpenHelpAction(String text, String topicURL) {
      super(text);
      this.topicURL = topicURL;
   }

   /**
    * Opens the given topic in the help information-set.
    */
   public void openHelp(String topic) {
      // The topic is resolved under the plugin: for example, AboutDoc.htm becomes the plugin id, a
      // slash and AboutDoc.htm, shown in the info-set named by INFOSET_ID.
      WorkbenchHelp.getHelpSupport().displayHelp(IRftUIConstants.INFOSET_ID, IRftUIConstants.PLUGIN_ID + "/" + topic);
   }

   public void run() {
      openHelp(topicURL);
   }

   public  void dispose(){}

   public  void init(IWorkbenchWindow window) {}

   public void selectionChanged(IAction action, ISelection selection) {}

   public  void run(IAction action) { run(); }

}
