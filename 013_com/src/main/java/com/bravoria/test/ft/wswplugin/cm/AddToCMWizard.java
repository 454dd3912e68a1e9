/*
 * Wizard that adds the selected resources to source control one item at a time. init stores the
 * workbench and selection, and addPages builds the single AddToCMPage from them and classifies the
 * selection into one of the ADD_ codes. performFinish walks the page's selection list and runs
 * each checked item's add and refresh inside a workspace operation that has a progress monitor. A
 * cancel or an interruption stops further items, while any other failure shows an error dialog and
 * moves on to the next item.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.ErrorMessageDialog;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * A Wizard that adds the selected resources to source control.
**/
public class AddToCMWizard extends Wizard
{
  protected IStructuredSelection m_selection;
  protected IWorkbench m_workbench;
  protected AddToCMPage m_addToCMPage;
  /**
   * These operation codes are combined by getOperation as it scans the selection.
   */
  private int ADD_NONE = 1;
  private int ADD_SCRIPT = 2;
  private int ADD_DATASTORE = 3;
  private int ADD_BOTH = 4;

  /**
   * Starting at ADD_NONE makes init compute the value on its first call.
   */
  int m_nOperation = ADD_NONE;

  /**
   * Constructor 
   */
  public AddToCMWizard()
  {
    super();
    // The cast assumes that the plugin registered under PLUGIN_ID is an AbstractUIPlugin.
    IDialogSettings workbenchSettings = ((AbstractUIPlugin) Platform.getPlugin(IRftUIConstants.PLUGIN_ID)).getDialogSettings();
    IDialogSettings section = workbenchSettings.getSection("AddToCMWizard");  //$NON-NLS-1$
    // The section is created on first use so that later runs share the same stored settings.
    if (section == null)
      section = workbenchSettings.addNewSection("AddToCMWizard"); //$NON-NLS-1$
    setDialogSettings(section);
    // This is required so that getContainer().run in performFinish can show progress in the
    // dialog.
    setNeedsProgressMonitor(true);
  }

  /**
   * Non-resources are skipped. A script file that has a script definition raises NONE to SCRIPT or
   * DATASTORE to BOTH, and forces BOTH when its datastore definition file is not under ClearCase.
   * A project turns NONE or DATASTORE into DATASTORE and anything else into BOTH. Example: a
   * project followed by a script whose datastore is under CM gives DATASTORE, then BOTH; the same
   * script on its own gives SCRIPT.
   */
  private int getOperation(IStructuredSelection selection)
  {
    int nOperation;
    nOperation = ADD_NONE;
    Iterator iterator = selection.iterator();
    boolean boolFinished = false;
    while(iterator.hasNext() && !boolFinished)
    {
      Object object = iterator.next();
      if(object instanceof IResource)
      {
        IResource resource = (IResource) object;
        int nType = resource.getType();
        switch(nType)
        {
          case IResource.FILE :
            ScriptDefinition scriptDef = RftUIPlugin.getScriptDef(resource);
            if(PluginUtil.isScript(resource) && scriptDef != null)
            {
              if(nOperation == ADD_DATASTORE)
                nOperation = ADD_BOTH;
              if(nOperation == ADD_NONE)
                nOperation = ADD_SCRIPT;
              String strDatastore = scriptDef.getDatastore();
              DatastoreDefinition datastoreDef = DatastoreDefinition.get(strDatastore);
              String strDatastoreFileName = datastoreDef.getDatastoreDefinitionFileName();
              ClearCase clearcase = ClearCase.getInstance();
              // ClearCase is asked about the datastore's definition file name, not about the
              // script resource itself.
              if(!clearcase.getState(strDatastoreFileName).isUnderCM())
                nOperation = ADD_BOTH;
            }
            break;
          case IResource.PROJECT :
            if( nOperation == ADD_NONE || nOperation == ADD_DATASTORE) 
              nOperation = ADD_DATASTORE;
            else
              nOperation = ADD_BOTH;
          // PROJECT has no break and falls through to here, which only breaks.
          default :
            break;
        }
      }
    }

    return nOperation;
  }
  /**
   * Adds the pages to the wizard.
   */
  public void addPages()
  {
    super.addPages();
    m_addToCMPage = new AddToCMPage("addtocmpage", m_workbench, m_selection); //$NON-NLS-1$
    setDefaultPageImageDescriptor(RftUIImages.ADDTOCM_WIZARD_BANNER);

    // This reads the stored selection, so init must already have run, and the result replaces the
    // value init set.
    m_nOperation = getOperation(m_selection);

    String strTitle = Message.fmt("wsw.addtocm_wiz_title");
    m_addToCMPage.setTitle(strTitle);
    String strDesc = Message.fmt("wsw.addtocm_wiz_desc");
    m_addToCMPage.setDescription(strDesc);

    addPage(m_addToCMPage);
  }

  public void init(IWorkbench workbench, IStructuredSelection selection)
  {
    m_workbench = workbench;
    m_selection = selection;

    // The value is only recomputed while it is still ADD_NONE, so a selection that classifies as
    // ADD_NONE is scanned again on each call.
    if(m_nOperation == ADD_NONE)
      m_nOperation = getOperation(selection);

    String strTitle = Message.fmt("wsw.tool_title"); //$NON-NLS-1$
    setWindowTitle(strTitle);
  }

  /**
   * Finishes the wizard by adding each selected item to source control.
   *
   * @return <code>true</code>.
   */
  public boolean performFinish()
  {
    // Items come from the page's list, and items whose shouldBeProcessed is false are skipped.
    Iterator iterator = ((BasePage) m_addToCMPage).getSelectionList().iterator();
    boolean boolFinished = false;
    while(iterator.hasNext() && !boolFinished)
    {
      final ISelectionItem item = (ISelectionItem) iterator.next();
      if(!item.shouldBeProcessed())
        continue;

      // Every processed item receives the same comment text from the page.
      item.setComment(((BasePage) m_addToCMPage).getComment());

      // Each item runs in its own operation and container run, so progress and failures are
      // reported item by item.
      WorkspaceModifyOperation operation = new WorkspaceModifyOperation()
      {
        protected void execute(IProgressMonitor monitor) throws CoreException
        {
          try
          {
            // The task is sized at 100 units, and item.run and item.refresh share the same
            // monitor.
            monitor.beginTask("", 100);
            item.run(monitor);
            item.refresh(monitor);
          }
          finally
          {
            // Calling done in finally closes the progress report even when run or refresh throws.
            monitor.done();
          }
        }
      };
      try
      {
        // The arguments fork the operation off the UI thread and make it cancellable, and a
        // cancellation comes back as InterruptedException.
        getContainer().run(true, true, operation);
      }
      catch(InterruptedException e)
      {
        // This ends the loop, and any items not yet reached are left unprocessed.
        boolFinished = true;
      }
      catch(InvocationTargetException ex)
      {
        Throwable target = ex.getTargetException();
        // A source-control interruption is treated like a cancel: no error dialog is shown, and
        // the loop ends because boolFinished fails the while test.
        if(target instanceof RationalCMInterruptedException)
        {
          boolFinished = true;
          continue;
        }
        String strError = target.getMessage();
        String strMsg = Message.fmt("wsw.tool_title");
        String strDetail = Message.fmt("wsw.clearcase.addtocmwizard.problems");

        // The target's message becomes the dialog's detail, and the loop then continues with the
        // next item.
        ErrorMessageDialog.openErrorDetail(RftUIPlugin.getShell(), strMsg, strDetail, strError);
        continue;
      }
    }

    // The result is always true, so the wizard closes even when items failed or were cancelled.
    return true;
  }
}
