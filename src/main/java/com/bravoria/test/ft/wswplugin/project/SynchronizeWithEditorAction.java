package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.services.LogManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.hyades.test.ui.forms.editor.TestLogViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.actions.SelectionProviderAction;

public class SynchronizeWithEditorAction extends SelectionProviderAction {
  public SynchronizeWithEditorAction(ISelectionProvider viewer) {
    super(viewer, Message.fmt("wsw.sincronizewitheditoraction.title"));
    setImageDescriptor(RftUIImages.SYNCRONIZE_ICON);
    setToolTipText(Message.fmt("wsw.sincronizewitheditoraction.desc"));
  }

  public void run() {
    //Get the editor
    IEditorPart editor = RftUIPlugin.getEditor();
    if (editor == null)
      return;
    //Get the file name used in the editor
    IEditorInput input = null;
    input = editor.getEditorInput();
    if (input == null)
      return;

    // Editors whose input is not a workspace file leave the viewer selection unchanged.
    if (input instanceof IFileEditorInput) {
      IFileEditorInput fileInput = (IFileEditorInput)input;
      // Get the path in the workspace.
      IFile file = fileInput.getFile();
      String[] logFilenames = LogManager.logFilenames;
      boolean logfile = false;
      ISelection newSelection = null;
      // Any file shown in a TestLogViewer selects its parent folder instead of the file.
      if (editor instanceof TestLogViewer) {
        newSelection = new StructuredSelection(file.getParent());
        logfile = true;
      } else {
        // a known log file inside a "_logs" project selects its log folder
        int n = logFilenames.length;
        // The name is lowercased before comparison, so only lowercase entries in logFilenames can
        // match.
        String filename = file.getName().toLowerCase();
        for (int i = 0; i < n; i++) {
          if (filename.equals(logFilenames[i])) {
            // The grandparent path must end in "_logs". A matching name anywhere else falls
            // through and selects the file itself. The loop stops at the first matching name
            // either way.
            if (file.getParent().getParent().toString().endsWith("_logs")) {
              newSelection = new StructuredSelection(file.getParent());
              logfile = true;
            }
            break;
          }
        }
      }
      // select the file.
      if (!logfile)
        newSelection = new StructuredSelection(file);

      ISelectionProvider viewer = this.getSelectionProvider();
      // The parent (or the file itself when the target is the parent) is used as an interim
      // selection that differs from the target, so the final setSelection is seen as a change.
      if (viewer.getSelection().equals(newSelection)) {
        // Make sure it will be registered as a change of selection
        ISelection tempSelection = new StructuredSelection(logfile ? file : file.getParent());
        viewer.setSelection(tempSelection);
      }

      viewer.setSelection(newSelection);
      PluginUtil.highlightTestMain(false);
    }
  }
}
