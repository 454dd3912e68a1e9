package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.services.ide.AppToolService;
import com.bravoria.test.ft.services.ide.EnablerService;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.RefreshDatastoresAction;
import com.bravoria.test.ft.wswplugin.rmt.RMTUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This class represents the action that creates a new script.<br>
 * It invokes the NewScriptWizard.
 */
public class NewScriptAction extends Action implements
     IWorkbenchWindowActionDelegate {

  /**
   * Passed to the wizard's init. It may be null, for example with the keyword constructors.
   */
  private IStructuredSelection fSelection;

  /**
   * When false, the application tool and the enabler must be closed before the wizard opens.
   */
  private boolean createEmpty;

  private String scriptShortName;

  private String currentKeyword = null;

  private IProject currentProject = null;

  private String currentKeywordLibrary = null;

  private String[] currentKeywordSteps = null;

  /**
   * Creates the action for an empty script.
   */
  public NewScriptAction() {
    // Default: an empty script, so no closing check is made.
    createEmpty = true;
  }

  /**
   * Creates the action. If it is created for a script other than an empty one,
   * the application tool and enabler must be closed before the wizard opens.
   * 
   * @param createEmpty
   *          <code>true</code> if this is an empty script that is created.
   */
  public NewScriptAction( boolean createEmpty ) {
    this.createEmpty = createEmpty;
  }

  /**
   * This is the constructor for creating a script for a specified datastore.
   */
  public NewScriptAction( boolean createEmpty, final String datastore ) {
    this( createEmpty, datastore, null );
  } // new script

  /**
   * This is the constructor for creating a script for a specified datastore,
   * selecting the given script if it exists.
   */
  public NewScriptAction(final boolean createEmpty, final String datastore, String script) {
    this.createEmpty = createEmpty;

    IProject project = null;
    IResource res = null;
    if( datastore != null){
        // The container at the datastore location is cast to IProject, so the datastore must be a
        // project root.
        project = (IProject)RftUIPlugin.getWorkspace().getRoot().
      getContainerForLocation( new Path( datastore) );
    }
    // If the script resolves in the project, its short name is passed to the wizard. Otherwise the
    // project itself becomes the selection. If neither resolves, fSelection stays null.
    if( project != null && script != null) res = RftUIPlugin.getFileResource( script, project);
    if( res != null) scriptShortName = PluginUtil.getShortResourceName( res);
    else res = project;
    if( res != null) fSelection = new StructuredSelection( res);
  } // new script
  
  /**
   * This is the constructor for Keyword Driven Test.
   */
  public NewScriptAction(final boolean createEmpty, final String datastore, String script, IProject fCurrentProject, String keyword, String keywordlibrary) {
    this.createEmpty = createEmpty;
    currentProject = fCurrentProject;
    this.currentKeyword = keyword;
    this.currentKeywordLibrary = keywordlibrary;
    
    // The keyword constructors ignore datastore and script and start with no selection.
    fSelection = null;
	  }
  
  /**
   * This is the constructor for Keyword Driven Test with keyword steps.
   */
  public NewScriptAction(final boolean createEmpty, final String datastore, String script, IProject fCurrentProject, String keyword, String keywordlibrary, String[] keywordSteps) {
    this.createEmpty = createEmpty;
    currentProject = fCurrentProject;
    this.currentKeyword = keyword;
    this.currentKeywordLibrary = keywordlibrary;
    this.currentKeywordSteps = keywordSteps;
    fSelection = null;
	  }
  
  /**
   * This is the action inteface method. Nothing to dispose.
   * 
   * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
   */
  public void dispose() {
    // do-nothing
  } // dispose

  /**
   * This is the action inteface method. It is a stub.
   * @param window IWorkbenchWindow.
   * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
   */
  public void init( IWorkbenchWindow window ) {
    // do-nothing
  } // init()

  public void recordAction(IProject fCurrentProject, Tree keywordsTree) {
	 this.currentProject = fCurrentProject;
	// Runs with a null selection rather than fSelection.
	run((IStructuredSelection)null);
    
  }
  
  public void selectionChanged( IAction action, ISelection selection ) {
    // A non-structured selection falls back to the current file. If there is none, the previous
    // selection is kept.
    if( selection instanceof StructuredSelection)
        fSelection = (StructuredSelection)selection;
    else {
        IResource f = RftUIPlugin.getFile();
        if( f != null) fSelection = new StructuredSelection( f);
    }
  } // selectionChanged()

  /**
   * Delegates to the current selection.
   *
   * @see org.eclipse.ui.IActionDelegate#run(IAction)
   */
  public void run( IAction action ) {
    run( fSelection);
  } // run()
  
  @Override
  public void run() {
	  run( fSelection);
  } // run()



  /**
   * This is the method that makes the real job.
   *
   * @param selection
   *            IStructuredSelection.
   */
  public void run( IStructuredSelection selection ) {
    Shell shell = RftUIPlugin.getShell();
    if(!createEmpty){ // application tool and enabler must be closed
        UIMessage messageDialog = new UIMessage();
	    boolean bAppCanClose;
	    // && short-circuits, so the enabler is checked only after the application tool agreed to
	    // close. Either refusal ends the action before the wizard.
	    bAppCanClose = AppToolService.ensureAppToolClosed( messageDialog, 0 );
	    bAppCanClose = bAppCanClose && 
	      EnablerService.ensureEnablerClosed( messageDialog, 0);
	    if( !bAppCanClose) return;
    }

    RefreshDatastoresAction action = 
        new RefreshDatastoresAction( shell );
    // Datastores are refreshed before the wizard opens.
    action.setRefreshOption( 2, false);
    action.run();
    
    NewScriptWizard wizard = null;
    
    
    // With the keyword feature on, the wizard also gets the keyword context. These fields are null
    // unless a keyword constructor or recordAction set them.
    if( RMTUtil.isKeywordFeatureEnabled()){
    	wizard = new NewScriptWizard( createEmpty, scriptShortName, true, currentProject, currentKeyword, currentKeywordLibrary, currentKeywordSteps);
    }
    else {
    	wizard = new NewScriptWizard( createEmpty, scriptShortName);
    }
    
    wizard.init( RftUIPlugin.getDefault().getWorkbench(), selection );
    wizard.setNeedsProgressMonitor( true );
    WizardDialog dialog = new WizardDialog( shell, wizard );
    // The dialog shell exists only after create(), so the title is set between create() and
    // open().
    dialog.create();
    dialog.getShell().setText(Message.fmt("wsw.tool_title"));
    dialog.open();

  } // run()

} // class NewScriptAction
