/*
 * Opens each file in the current selection in a script editor when the action runs. run walks the
 * selected resources, hands every IFile to openFile, and calls PluginUtil.highlightTestMain(true)
 * once per file. openFile picks the editor by file kind: library files open in the page given to
 * the constructor and are activated, and simplified scripts open in the active window's page with
 * activation left to OpenStrategy. Any other file is skipped. In both opened cases the chosen
 * editor is also recorded as the file's default editor.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Action that opens the selected script file(s) in the IDE
 * 
 */
public class OpenScriptAction extends SelectionListenerAction  {

///////////////////////////////////////////////////////////////////////////
// attributes
///////////////////////////////////////////////////////////////////////////

   private IWorkbenchPage workbenchPage = null;  
   
///////////////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////////////

   /**
    * Constructor for OpenScriptAction.
    * @param page the page to associate with this action
    */
   public OpenScriptAction(IWorkbenchPage page) {
      super(Message.fmt("wsw.openscriptaction.name"));

      setToolTipText(Message.fmt("wsw.openscriptaction.desc"));
         
      RftUIPlugin.getHelpSystem().setHelp(this,"com.bravoria.test.ft.wswplugin.openscriptaction");

      // A null page is rejected here because openFile dereferences workbenchPage for library files
      // without checking it.
      if (page == null)
         throw new IllegalArgumentException();
      workbenchPage = page;
   }

///////////////////////////////////////////////////////////////////////////
// Privates
///////////////////////////////////////////////////////////////////////////

   private void openFile(IFile file) {
      try {
         if (PluginUtil.isLibrary(file)) {
            // Opening comes before setDefaultEditor, so if openEditor throws PartInitException the
            // default editor is left unchanged; the exception is swallowed and nothing is
            // reported.
            workbenchPage.openEditor(new FileEditorInput(file), "com.bravoria.test.ft.ScriptEditor", true);
            IDE.setDefaultEditor(file, "com.bravoria.test.ft.ScriptEditor");
         } else if (PluginUtil.isVisualScript(file)) {
            // Unlike the library branch, which always activates, simplified scripts follow the
            // workbench open-strategy preference for activation.
            boolean activate = OpenStrategy.activateOnOpen();
            // open in the active workbench window's page
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(new FileEditorInput(file), 
            		"com.ibm.rational.test.ft.visualscript.ui.editors.SimplifiedScriptEditor", 
            		activate);
            IDE.setDefaultEditor(file,  "com.ibm.rational.test.ft.visualscript.ui.editors.SimplifiedScriptEditor");
         }
      } catch (PartInitException x) {/* ignore */}
   }

///////////////////////////////////////////////////////////////////////////
// SelectionListenerAction Overrides
///////////////////////////////////////////////////////////////////////////
   
   public void run() {
      Iterator enumeration = getSelectedResources().iterator();
      while (enumeration.hasNext()) {
         IResource resource = (IResource) enumeration.next();
         // Non-file resources such as folders or projects are skipped without any message.
         if (resource instanceof IFile) {
            openFile((IFile)resource);
            PluginUtil.highlightTestMain(true);
         }
      }
   }
}
