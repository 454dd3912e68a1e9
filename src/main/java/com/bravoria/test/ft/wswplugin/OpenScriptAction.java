/*
 * Opens a script file in an editor through the standard open-file action, then highlights the test
 * main. If either step throws, it refreshes the datastores instead.
 */
package com.bravoria.test.ft.wswplugin;

import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.OpenFileAction;

public class OpenScriptAction extends OpenFileAction {

   /**
    * Constructs an action to open a script in the default editor.
    *
    * @param page the workbench page
    */
   public OpenScriptAction(IWorkbenchPage page) {
      // A null editor lets the workbench choose the editor from the file type.
      this(page, null);
   }

   /**
    * Constructs an action to open a script in a specified editor.
    *
    * @param page the workbench page
    * @param editor the editor to open the file in (<code>null</code> if the workbench 
    * should determine the editor from the file type)
    */
   public OpenScriptAction(IWorkbenchPage page, IEditorDescriptor editor) {
      super(page, editor);
   }
   
  public void run() {
    // If opening the script fails, refresh the datastores instead.
    try {
        super.run();
        
        // Show the highlight for the test main.
        PluginUtil.highlightTestMain(true);
     } catch (Exception ex) {
        // Any exception from opening or highlighting lands here; the refresh uses the plugin's
        // shell and setRefreshOption(false).
        RefreshDatastoresAction refreshAction;
        refreshAction = new RefreshDatastoresAction(RftUIPlugin.getShell());
        refreshAction.setRefreshOption(false);
        refreshAction.run();
     }
  }
   
   }
