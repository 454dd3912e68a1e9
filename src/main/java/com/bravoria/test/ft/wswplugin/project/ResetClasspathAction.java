/*
 * Rebuilds the datastore of each project selected in the viewer, then refreshes the test explorer.
 * For each selected project, resetDatastore captures the project's name and file system location
 * and runs Datastore.createDatastore inside a WorkspaceModifyOperation. The operation is shown in
 * a progress dialog that cannot be cancelled. Failures are reported in an error dialog titled with
 * the action's own title, while an interrupted run ends quietly.
 */
package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

@SuppressWarnings("rawtypes")
public class ResetClasspathAction extends SelectionProviderAction {

  /**
   * The label, description and help context come from fixed keys, and the selection provider
   * passed in determines what run() iterates over.
   */
  public ResetClasspathAction(ISelectionProvider viewer) {
    super(viewer, Message.fmt("wsw.resetclasspathaction.title"));
    setDescription(Message.fmt("wsw.resetclasspathaction.desc"));
    RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.resetclasspathaction");
  }

  public void run() {
    // Selected elements that are not projects are skipped.
    Iterator elements = getStructuredSelection().iterator();
    while (elements.hasNext()) {
      Object o = elements.next();
      if (o instanceof IProject) {
        IProject project = (IProject)o;
        try {
          resetDatastore(project);
        } catch (Exception e) {
          // If an exception escapes resetDatastore, the loop stops at that project and returns
          // before the explorer update, so later projects in the selection are not processed.
          return;
        }
      }
    }
    // The explorer is refreshed once, after every selected project has been handled.
    TestExplorerPart.update();
  }

  private void resetDatastore(final IProject project) {
    final String name = project.getName();
    // The handle is looked up in the workspace root by name instead of reusing the selected
    // object; it and the location are final so the anonymous operation can capture them.
    final IProject newProject = RftUIPlugin.getWorkspace().getRoot().getProject(name);
    final IPath location = project.getLocation();
    WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
      protected void execute(IProgressMonitor monitor) throws CoreException {
        try {
          // The 2000 units are the total that createDatastore reports its progress against, and
          // done() in the finally block closes the task even when the creation throws.
          monitor.beginTask("", 2000);
          Datastore.createDatastore(location, newProject, monitor, false, false);
        } finally {
          monitor.done();
        }
      }
    };
    // run(true, false, op) forks the work off the UI thread with no cancel button. Failures inside
    // arrive as InvocationTargetException and are reported in an error dialog.
    try {
      // Setup a new dialog to show the creation progress.
      new ProgressMonitorDialog(RftUIPlugin.getShell()).run(true, false, op);
    } catch (InterruptedException e) {
      // With cancelling disabled in the dialog, an interrupt just abandons this project without
      // any message.
      return;
    } catch (java.lang.reflect.InvocationTargetException e) {
      // When the wrapper carries no target, the wrapper itself is reported; a target with a null
      // message is shown through toString(), so an unmessaged NullPointerException appears as
      // "java.lang.NullPointerException".
      Throwable t = e.getTargetException() != null ? e.getTargetException() : e;
      String msg = t.getMessage() != null ? t.getMessage() : t.toString();
      MessageDialog.openError(RftUIPlugin.getShell(), Message.fmt("wsw.resetclasspathaction.title"), msg);
      return;
    }

  }
}
