package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RefreshDatastoresAction;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for renaming scripts or files
 * 
 */
public class RenameWizard extends Wizard implements INewWizard
{

  /**
   * Created in addPages from the selection that init stores, so init must run first.
   */
  private RenamePage renamePage;

  protected IWorkbench workbench;
  protected IStructuredSelection selection;

  /**
   * Constructor for RenameWizard.
   */
  public RenameWizard()
  {
    super();
  }

  public void init(IWorkbench aWorkbench, IStructuredSelection currentSelection)
  {
    workbench = aWorkbench;
    selection = currentSelection;
    setWindowTitle(Message.fmt("wsw.tool_title"));
  }

  /**
   * @see org.eclipse.jface.wizard.IWizard#addPages()
   */
  public void addPages()
  {
    setDefaultPageImageDescriptor(RftUIImages.RENAMESCRIPT_WIZARD_BANNER);
    renamePage = new RenamePage("RenamePage", workbench,selection);
    String msg = Message.fmt("wsw.renamewizard.title");
	renamePage.setTitle(msg);
    msg = Message.fmt("wsw.renamewizard.desc");
	renamePage.setDescription(msg);
    addPage(renamePage);
  }

  /**
   * Renames the selected datastore, script, map, datapool or file
   * to the name entered on the rename page.
   */
  public boolean performFinish()
  {
    IResource file = null;
    IResource resource = (IResource)selection.getFirstElement();
    // Datastores are checked first. Maps pass 4 and datasets pass 42, the type codes that
    // RenamePage expects.
    if(Datastore.isDatastore(resource))
    {
    	file = renamePage.renameDatastore();
    }else if(PluginUtil.isScript(resource) ||
    		 PluginUtil.isVisulScriptModel(resource))
    {
      	file = renamePage.renameScript();
    }else if(PluginUtil.isMap(resource))
    {
   		file = renamePage.renameMapOrDatapool(4);
	}
	else if(PluginUtil.isDataset(resource))
    {
   		file = renamePage.renameMapOrDatapool(42);
	}else
    {
    	file = renamePage.renameFile();
    }

    // Returning false keeps the wizard open after a failed or interrupted rename.
    if(file == null)
    	return false;
		
	TestExplorerPart.update(file);
	ScriptAssetPart.update();
	// refresh the datastores
	RefreshDatastoresAction action = new RefreshDatastoresAction();
	action.setRefreshOption(2, true);
	action.run();	
	
	// open the file after renaming
	if (file instanceof IFile)
	{
		// The wizard closes once the rename is done, whether or not the renamed file opens.
		RftUIPlugin.openFile((IFile)file);
		return true;
	}
	else
	{
		return true;
	}
  }
}
