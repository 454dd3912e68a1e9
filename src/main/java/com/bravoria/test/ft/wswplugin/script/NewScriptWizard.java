/*
 * An Eclipse new-wizard that either creates an empty script or starts a recording in an open
 * functional test project, or hands off to creating or connecting a project when none is open.
 * init records the selection and looks for the first open project with the test nature, and
 * addPages uses that result to build either the script and asset pages or a single
 * connect-or-create page. performFinish copies the page choices into fields, checks the script
 * out, closes the editor and datapool view on it, and runs NewScriptService inside the wizard
 * container. On success it refreshes the workspace and reopens the script. A static flag, set by
 * every constructor and cleared by performCancel and dispose, reports whether a wizard is open.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.ibm.rqm.keyword.library.util.KeywordUtil;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.ide.NewScriptService;
import com.bravoria.test.ft.services.ide.OpenMapAfterRecordingService;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.MergedOption;
import com.bravoria.test.ft.util.MergedOptions;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IDEModes;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.dp.DatapoolView;
import com.bravoria.test.ft.wswplugin.mtinterfaces.IKeywordInterfaces;
import com.bravoria.test.ft.wswplugin.project.NewDatastoreAction;
import com.bravoria.test.ft.wswplugin.project.OpenDatastoreAction;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.wswplugin.rational_ide;
import com.bravoria.test.ft.wswplugin.rmt.RMTUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.texteditor.ITextEditor;

public class NewScriptWizard extends Wizard implements INewWizard {
    /**
     * Logger shared by all wizard instances.
     */
    private static FtDebug debug = new FtDebug("NewScriptWizard");

    /**
     * Stored by init and handed to NewScriptPage when the pages are built.
     */
    private IWorkbench              workbench;

    /**
     * Selection from init; addPages replaces a null selection with firstProject so the script page
     * always starts from a project.
     */
    private IStructuredSelection    selection;

    /**
     * Created only when an open test project was found; performFinish reads the chosen script
     * resource and options from it.
     */
    private NewScriptPage           newScriptPage;

    /**
     * Created only when no test project is open; performFinish then asks it whether to create a
     * new project or connect to an existing one.
     */
    private ChooseConnectOrCreatePage     chooseConnectOrCreatePage;
    
    /**
     * Supplies the map, helper superclass, datapool and iterator class names passed to
     * NewScriptService.
     */
    private SelectNewScriptAssetsPage selectNewScriptAssetsPage;
    
    /**
     * True for an empty script and false for a recording; it also becomes the create-empty
     * argument of the service and the datastore actions.
     */
    private boolean                 createEmpty;

    /**
     * Cached result of hasOpenedProjects from init; it decides both the page set in addPages and
     * the path taken in performFinish.
     */
    private boolean                 bHasOpenedProjects;
    
    /**
     * Read from the page only when ClearCase.GetCMType() is 1, and set back to false in
     * performFinish if the script directory is not in a view.
     */
    private boolean                 addToClearCase = false;
    
    /**
     * True when the page reports that an existing script is being overwritten; it is passed on as
     * the close-displays argument.
     */
    private boolean                 closeDisplays = false;
    
    /**
     * Set inside the creation runnable once the service returns a definition; it gates every
     * post-creation step and the return value of performFinish.
     */
    private boolean                 scriptWasCreated = false;
    
    /**
     * Name suggested to NewScriptPage; null when built through the one- or no-argument
     * constructors.
     */
    private String				   initialShortScriptName;
    
    /**
     * Definition returned by the service; null until creation succeeds.
     */
    private ScriptDefinition        scriptdef = null;
    
    /**
     * Workspace resource for the new script, set by setRecordProperties; checkoutIfNecessary and
     * most of performFinish depend on it.
     */
    private IFile                   scriptFile = null;
    
    /**
     * File system path of scriptFile, used for the existence and CM state checks.
     */
    private String                  scriptLocation = null;

    /**
     * File system path of the script's project, passed to the service as the datastore.
     */
    private String				   datastore = null;
    
    /**
     * Script model resource from the page; after creation it is opened instead of scriptFile if it
     * exists.
     */
    private IFile                   scriptModel = null;

    /**
     * When true, performFinish stores ssModeEnabled in the "rt.visual_script_enable" option before
     * creating the script.
     */
    private boolean                 saveModeChange = false;

    /**
     * Copied from the page; its negation is passed to the service as the last argument.
     */
    private boolean                 ssModeEnabled = false;
    
    /**
     * Shared by the service, the map reopen service and the error dialog shown when creation
     * fails.
     */
    private UIMessage               uiMessage = new UIMessage();

    /**
     * First open project with the test nature, found by hasOpenedProjects; it serves as the
     * default selection.
     */
    private IProject                firstProject = null;
    
    /**
     * Static, so it is shared by every wizard in the JVM; it is read and written only through the
     * synchronized static methods below, which lock on the class.
     */
    private static boolean bWizardOpen = false;
    
    /* Keyword Related Information */
    
    private boolean					isKeywordScript = false;
    
    /**
     * Passed to NewScriptPage only when the keyword feature is enabled.
     */
    private IProject				keywordProject = null;   
    
    private String					keywordLibrary = null;
    
    /**
     * Starts as the constructor value, but setRecordProperties replaces it with the page value and
     * clears it when the script does not qualify as a keyword script.
     */
    private String					keyword = null;
    
    /**
     * Read from the page and cleared together with keyword and kwFileName when the keyword checks
     * fail.
     */
    private String					rmtDatastore = null;
    
    private String					kwFileName = null;
    
    /**
     * Set only by the seven-argument constructor; it goes to NewScriptPage and to
     * createKeywordScript.
     */
    private String[]				keywordSteps = null;
    
    /**
     * Used only after a keyword script is created, and only when non-null, to refresh the keyword
     * view.
     */
    IKeywordInterfaces ikeyObj;
    
	/**
	 * Test-and-set under the class lock: it returns true only for the caller that changes the flag
	 * from false to true, and leaves the flag set either way.
	 */
	private synchronized static boolean setWizardOpenFlag() {
		if(bWizardOpen) {
			return false;
		} else {
			bWizardOpen = true;
			return true;
		}
	}
	
	/**
	 * Called from both performCancel and dispose, so either way of closing the wizard releases the
	 * flag; clearing an already clear flag has no effect.
	 */
	private synchronized static void unsetWizardOpenFlag() {
		bWizardOpen = false;
	}
	
	/**
	 * Synchronized so that callers on other threads see the latest value written by the set and
	 * unset methods.
	 */
	public synchronized static boolean isNewScriptWizardOpen() {
		return bWizardOpen;
	}
	
    /**
     * emptyScript selects an empty script (true) or a recording (false). It picks the page banner and id,
     * and is passed on as the create-empty and start-recording choices.
     */
    public NewScriptWizard(boolean emptyScript, String initialShortScriptName) {
        // A failed claim only logs; construction goes on and the flag stays set until
        // performCancel or dispose clears it.
        createEmpty = emptyScript;
        this.initialShortScriptName = initialShortScriptName;
        if( !NewScriptWizard.setWizardOpenFlag() ) {			
        	debug.verbose("BUGBUG!!! How can the flag not be released by last new script wizard?");
        }        
    }
    
    /**
     * Same as the two-argument constructor, plus keyword details for NewScriptPage; keywordSteps
     * stays null.
     */
    public NewScriptWizard(boolean emptyScript, String initialShortScriptName, boolean isKeywordEnabled,
    					   IProject keywordProject, String keyword, String keywordLibrary) {
        createEmpty = emptyScript;
        this.initialShortScriptName = initialShortScriptName;
        this.keywordLibrary = keywordLibrary;
        this.isKeywordScript = isKeywordEnabled;        
        this.keywordProject = keywordProject;
        this.keyword = keyword;
        if( !NewScriptWizard.setWizardOpenFlag() ) {			
        	debug.verbose("BUGBUG!!! How can the flag not be released by last new script wizard?");
        }
    }    
	/**
	 * Same as the six-argument constructor, but it also keeps the keyword steps.
	 */
	public NewScriptWizard(boolean emptyScript, String initialShortScriptName, boolean isKeywordEnabled,
			   IProject keywordProject, String keyword, String keywordLibrary,
			   String kwSteps[]) {
	    createEmpty = emptyScript;
	    this.initialShortScriptName = initialShortScriptName;
	    this.keywordLibrary = keywordLibrary;
	    this.isKeywordScript = isKeywordEnabled;        
	    this.keywordProject = keywordProject;
	    this.keyword = keyword;
	    this.keywordSteps = kwSteps;		
		if( !NewScriptWizard.setWizardOpenFlag() ) {			
			debug.verbose("BUGBUG!!! How can the flag not be released by last new script wizard?");
		}
	}
    
    /**
     * Delegates with no initial name, so the flag is claimed in the two-argument constructor.
     */
    public NewScriptWizard(boolean emptyScript) {
        this(emptyScript, null);
    }

    /**
     * Defaults to an empty script with no initial name.
     */
    public NewScriptWizard() {
        this(true, null);
    }

    /**
     * Must run before addPages, which reads the cached project flag and the selection stored here.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.workbench = workbench;
        this.selection = selection;
        bHasOpenedProjects=hasOpenedProjects();
        setWindowTitle(Message.fmt("wsw.tool_title"));
    }

    /**
     * Scans the workspace projects in order and stops at the first one that is open and has the
     * test nature, storing it in firstProject. If hasNature throws CoreException, that project is
     * skipped. Example: A is closed, B is open without the nature, C is open with it, so
     * firstProject becomes C and the result is true.
     */
    boolean hasOpenedProjects() {
        IWorkspaceRoot root = RftUIPlugin.getWorkspace().getRoot();
        IProject projects[] = root.getProjects();

        for (int i = 0; i < projects.length; i++) {
            if (projects[i].isOpen()) {
                try {
                    if (!projects[i].hasNature("com.bravoria.test.ft.wswplugin.testnature"))
                        continue;
                    firstProject = projects[i];
                    return true;
                } catch (CoreException ex) {
                }
            }
        }
        return false;
    }

    public void addPages() {
        // Without a license no page is added at all.
        if (!RftUIPlugin.isLicenseAvailable(false)) {
        	if ( FtDebug.DEBUG ) debug.verbose("Validate License Failed  can't create new script");	
            return;
        }
        if (bHasOpenedProjects) {
            if (selection == null)
                selection = new StructuredSelection(firstProject);

            String title = null;
            String desc = null;
            String pageid = null;

            // The empty-versus-record choice picks the banner, the title, the description and the
            // page id together.
            if (createEmpty) {
               setDefaultPageImageDescriptor(RftUIImages.NEWSCRIPT_WIZARD_BANNER);
               title = Message.fmt("wsw.newscriptwizard.create_new_script_wiz_title");
               desc = Message.fmt("wsw.newscriptwizard.create_new_script_wiz_desc");
               pageid = "newscriptpage";
            }
            else {
               setDefaultPageImageDescriptor(RftUIImages.RECORDSCRIPT_WIZARD_BANNER);
               title = Message.fmt("wsw.newscriptwizard.record_new_script_wiz_title");
               desc = Message.fmt("wsw.newscriptwizard.record_new_script_wiz_desc");
               pageid = "recordscriptpage";
            }
            // With the keyword feature on, the page also gets the constructor's keyword values,
            // the literal true and the steps.
            if( RMTUtil.isKeywordFeatureEnabled() ) {
            	newScriptPage = new NewScriptPage(pageid, workbench, selection, initialShortScriptName, 
            			keyword, keywordLibrary, keywordProject, true, keywordSteps);
            } else {
                newScriptPage = new NewScriptPage(pageid, workbench, selection, initialShortScriptName);            	
            }
            newScriptPage.setTitle(title);
            newScriptPage.setDescription(desc);

            // The script page is added before the asset page, so it is the first page the wizard
            // shows.
            addPage(newScriptPage);
            selectNewScriptAssetsPage = new SelectNewScriptAssetsPage();
            addPage(selectNewScriptAssetsPage);
        }
        else {
           // With no test project open, this is the only page, and finishing it runs a datastore
           // action instead of creating a script.
           chooseConnectOrCreatePage = new ChooseConnectOrCreatePage("chooseConnectOrCreatePage");
           addPage(chooseConnectOrCreatePage);
        }
    }

    /**
     * Resolves the datastore path to a workspace container and refreshes it to full depth, running
     * forked and not cancelable in the wizard container. A path outside the workspace gives a null
     * resource and nothing is refreshed; exceptions are swallowed.
     */
    void refresh(final String datastore) {
        final String fdatastore = datastore;
        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException {
                try {
                    IResource resource = RftUIPlugin.getWorkspace().getRoot().getContainerForLocation(new Path(fdatastore));
                    if (resource != null) 
                        resource.refreshLocal(IResource.DEPTH_INFINITE, null);
                                       
                } catch (CoreException ce) {
                }
            }
        };
        try {
            getContainer().run(true, false, op);
        } catch(InterruptedException e) {
        
        } catch (InvocationTargetException e) {
        
        }
    }

    private void setRecordProperties(IWizardPage page) {
      // The cast requires the script page; every value below is copied from it at finish time.
      NewScriptPage newScriptPage = (NewScriptPage)page;
      closeDisplays = newScriptPage.isScriptOverwritten();
      if (1 == ClearCase.GetCMType())  //ClearCase installed
        addToClearCase = newScriptPage.getAddToClearCase();

      // Get script file and location.
      scriptFile = newScriptPage.getNewScriptResource();
      scriptModel = newScriptPage.getNewScriptModel();
      // The datastore is the project location, so the script's project is what the service treats
      // as the datastore.
      datastore = scriptFile.getProject().getLocation().toOSString();
      scriptLocation = scriptFile.getLocation().toOSString();
      saveModeChange = newScriptPage.shouldSaveRecordingModeChange();
      ssModeEnabled = newScriptPage.isSSModeEnabled();
		if ( FtDebug.DEBUG ) debug.debug("setRecordProperties: Values from newScriptPage :  SaveModeChnage = " + saveModeChange 
				+ " IsSSModeEnabled ? = " + ssModeEnabled );
	  
	  // With the feature disabled, isKeywordScript keeps its constructor value. Example for the
	  // non-"RQM" branch: keyword "Login" with a datastore but an empty keyword file gives false,
	  // and all three values are cleared below.
	  if( RMTUtil.isKeywordFeatureEnabled() ) {
		  keyword = newScriptPage.getKeywordName();
		  rmtDatastore = newScriptPage.getRmtDatastore();
		  kwFileName = newScriptPage.getKeywordFile();
		  
          /* 
           * For RQM if keyword is not set, we should not be enabling keyword just
           * because the rqmPath was set.
           * 
           * In all other cases keyword, datastore and keyword file must all be set.
           */
          if ( KeywordUtil.keywordType().equals("RQM")) {		  

              if (null == keyword || keyword.equals("")) {
                  isKeywordScript = false;
              }
              else {
                  isKeywordScript = true;
              }
          }
          else {
              if ( (null == keyword || keyword.equals("")) || (null == rmtDatastore || rmtDatastore.equals("")) ||
                      (null == kwFileName || kwFileName.equals("")) ) {
                  isKeywordScript = false;
              }
              else {
                  isKeywordScript = true;
              }
          }
          // Clearing the values keeps a non-keyword run from carrying partial keyword data.
          if (!isKeywordScript) {
              this.keyword = null;
              this.rmtDatastore = null;
              this.kwFileName = null;            
          }
	  }
	}
    
    /**
     * Pages whose controls were never created are skipped, so the wizard can finish from the first
     * page even if the asset page was never shown, as long as every visited page is complete.
     */
    public boolean canFinish() {
        IWizardPage pages[] = this.getPages();
        for (int i = 0; i < pages.length; i++) {
            IWizardPage page = pages[i];
            if ((page.getControl() != null) && !page.isPageComplete())
                return false;
        }
        return true;
    }

    /**
     * Needs scriptLocation, scriptFile and datastore, so it must run after setRecordProperties. It
     * checks out only when the CM type is 1, the tool is installed, the file exists on disk, and
     * the file is under CM but not already checked out by this user.
     */
    public void checkoutIfNecessary() 
    {   
    	if (1 == ClearCase.GetCMType() && ClearCase.isClearCaseInstalled()) 
    	{
            // If the script exists out in the view, check it out.
        	if ( new java.io.File(scriptLocation ).exists() ) 
        	{
                ClearCaseState state = ClearCase.getInstance().getState(scriptLocation);
                if (!state.isCheckedOutSelf() && state.isUnderCM()) {
                    String fileName = RftUIPlugin.getScriptName( scriptFile );

                    boolean isNotModel = true;
                    // An "rftss" extension marks the script model, so the transaction is told it
                    // is not a plain script.
                    if( scriptFile.getFileExtension().equals("rftss") )
                      isNotModel = false;

                    CMScriptTransaction cm = new CMScriptTransaction( datastore, fileName, isNotModel );
                    cm.checkoutIfNecessary("", false, false, true);
                }
            }
        }
    }

    /**
     * Returns true right after handing off when no project is open. Otherwise it returns whether
     * the new script (or its model) was opened, or false when nothing was created.
     */
    public boolean performFinish() {

    	if ( FtDebug.DEBUG ) debug.debug("Do performFinish on the newscript wizard");
        
        // Without an open functional test project, create or connect one
        // instead of creating the script here.
        if (!bHasOpenedProjects) {					
            // The wizard shell is hidden before the datastore action runs, so only that action's
            // own UI is shown.
            this.getContainer().getShell().setVisible(false);
            if (chooseConnectOrCreatePage.shouldCreate()) {
                NewDatastoreAction newDatastoreAction = new NewDatastoreAction();
                newDatastoreAction.setAlsoCreateEmptyScript(createEmpty);
                newDatastoreAction.setAlsoStartRecording(!createEmpty);
                newDatastoreAction.run();
            }
            else {
                OpenDatastoreAction openDatastoreAction = new OpenDatastoreAction();
                openDatastoreAction.setAlsoCreateEmptyScript(createEmpty);
                openDatastoreAction.setAlsoStartRecording(!createEmpty);
                openDatastoreAction.run();
            }

            return true;
        }
        
        // Set to busy 
        //
        rational_ide.getIDE().setOperationStarted( );

        // Must come first, because the later steps read scriptFile, datastore and the CM flags
        // that it sets.
        setRecordProperties( newScriptPage );
        
        // Do last-minute state checks on the new script page.
        //
        newScriptPage.finished();
        
        // If needed, checkout the new script from source control.
        checkoutIfNecessary();

        // Saves the script if it is open, before its editor is closed and the file is regenerated.
        PluginUtil.saveOpenedFile( scriptFile, RftUIPlugin.getActivePage() );

        String mapName = selectNewScriptAssetsPage.getMap();        
        String helperSuperClassName = selectNewScriptAssetsPage.getHelperName();
        String datapoolName = selectNewScriptAssetsPage.getDatapool();
        String iteratorClass = selectNewScriptAssetsPage.getIteratorClass();       
       
        IFile dpFile = null;       
        boolean dpOpenInEditor = false;
        // A named datapool that is not the local one is resolved in the script's project and saved
        // if open in an editor; the result decides whether to reopen it afterwards.
        if ( null != datapoolName && (!datapoolName.trim().equals("")) &&
                !(datapoolName.equals( Message.fmt("wsw.local_datapool" ) )) ) {
            dpFile = (IFile)RftUIPlugin.getFileResource( datapoolName, scriptFile.getProject() );
            dpOpenInEditor = PluginUtil.saveOpenedDatapoolInEditor( dpFile, true );
        }
        
        boolean dpOpenInView = false;
        // A blank or local datapool maps to the script's private dataset file; dpOpenInEditor
        // stays false, so that file is not reopened in an editor later.
        if( datapoolName != null && ( datapoolName.trim().equals("") || 
                datapoolName.equals( Message.fmt( "wsw.local_datapool" ) ))) {
            String dpPathName = FileManager.getPrivateDatasetName( scriptFile.getName() );
            dpFile = (IFile)RftUIPlugin.getFileResource(dpPathName, scriptFile.getProject());
        }
        
        IWorkbenchPage page = RftUIPlugin.getActivePage();
        // An open datapool view is hidden and disposed here and shown again after a successful
        // creation.
        IViewPart view = page.findView("com.bravoria.test.ft.wswplugin.dp.DatapoolPart");
        if( null != view ) {
            dpOpenInView = true;
            try {
                page.hideView(view);
                ((DatapoolView)view).dispose();
            } catch( Exception exc ) {
                debug.trace("Exception while hiding view:"+ exc.getMessage() );
            }
        }
        
        // If the script is loaded into an editor window, it must be closed, leaving
        // the user to re-open the script.
        closeScript( scriptFile );
        
        // The encoding returned here is used for the script and later applied to its helper file.
        String scriptEncoding = PluginUtil.setRecordEncoding( scriptFile, scriptFile.getProject() );
        
        // If a map exists, get the old size.  If we're overwriting an exisiting script,
        // we must force a map reload.
        java.io.File map = null;
        // Stays -1 when the map name is not of the map file type, and becomes 0 for a map-type
        // name that is empty; both values are below the threshold used after creation.
        long oldMapSize = -1;
        int fileType = FileManager.getFileType( FileManager.getFileSuffix(mapName) );
        // 4 is the map file type
        if (fileType == 4) {
            if( null != mapName && !mapName.equals("") ) map = new java.io.File( datastore, mapName );
            oldMapSize = map != null ? map.length() : 0;
        }

        // Before doing the deed, if using ClearCase, and if the script exists in the view,
        // make a last-minute basic check to see if the view is still in place.  The
        // user may have destroyed it!
        //
        if ( 1 == ClearCase.GetCMType() && addToClearCase) {
            // The parent directory is checked rather than the script, because the script may not
            // exist yet.
            String scriptDirectory = new java.io.File(scriptLocation).getParent();
            ClearCaseState state = ClearCase.getInstance().getState(scriptDirectory);
            if ( !state.isInView() ) addToClearCase = false;
        }
        
        // Final these vars because they're going into an inner class.
        final boolean fCloseDisplays = closeDisplays;
        final IFile fScriptFile = scriptFile;
        final boolean fAddToClearCase = addToClearCase;
        final String  fDatastore = datastore;
        final boolean fssModeEnabled = ssModeEnabled;
        
        // If the save recording mode was made through a wizard ui check box
        if( saveModeChange ) {
            if( FtDebug.DEBUG ) debug.debug("Save the new setting to preferences"); 
            // The new mode is saved as the default before the service runs, so it applies to this
            // creation and to later ones.
            MergedOption option = MergedOptions.getOption( "rt.visual_script_enable" );
            option.overrideDefaultValue( fssModeEnabled );
            MergedOptions.store();
        }
        
        // Resource refresh callbacks stay ignored while the script is generated; the runnable's
        // finally block turns them back on even if creation fails.
        rational_ide.getIDE().setIgnoreResourceRefreshCallbacks(true);      
        rational_ide.getIDE().setOperationCompleted();
        // Run the NewScript operation inside the wizard container.
        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException {
                
                String scriptName = RftUIPlugin.getScriptName( fScriptFile );
                // Get preference for CCReserved status.
                IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
                // The reserve preference is read in the runnable and passed to the service as its
                // reserved-checkout argument.
                boolean bCCReserved = store.getBoolean( "com.bravoria.test.ft.wswplugin.use.clearcase.reserve" );
                
                IDEModes ideModes = IDEModes.getInstance();
                UIFeedback feedback = new UIFeedback(monitor);
                rational_ide ide = rational_ide.getIDE();
                try {
                    NewScriptService nss = new NewScriptService(uiMessage,feedback, ideModes, ide);
                    
                    // Keyword scripts also pass the keyword, its datastore, file and steps; both
                    // calls use "java" and the same creation flags.
                    if( NewScriptWizard.this.isKeywordScript ) {
                    	if(FtDebug.DEBUG) debug.trace("Create a new Keyword script");
                    	
                    	scriptdef = nss.createKeywordScript( NewScriptWizard.this.keyword, fDatastore, 
                    					NewScriptWizard.this.rmtDatastore, NewScriptWizard.this.kwFileName, 
                    					scriptName, mapName, datapoolName, iteratorClass, 
                    					"java", NewScriptWizard.this.createEmpty, fAddToClearCase, bCCReserved, helperSuperClassName, 
                    					fCloseDisplays, scriptEncoding, keywordSteps, !fssModeEnabled );
                    	
                    } else {
                    	if(FtDebug.DEBUG) debug.trace("Create a NON Keyword script");
                    	
                    	scriptdef = nss.create(fDatastore, scriptName, mapName, datapoolName, iteratorClass,
                               "java", NewScriptWizard.this.createEmpty, fAddToClearCase, bCCReserved, helperSuperClassName, 
                               fCloseDisplays, scriptEncoding, !fssModeEnabled);    
                    }
                    // A null definition leaves scriptWasCreated false, so performFinish skips
                    // every follow-up step and returns false.
                    if( scriptdef != null ) {
                        scriptWasCreated = true;
                        PluginUtil.refreshScript( scriptdef, monitor );         
                        monitor.worked(100);                        
                    } 
                }
                catch(IllegalArgumentException e) {}
                finally {
                    // Runs even when the service throws, so the refresh callbacks and the busy
                    // state are restored before the error reaches the container.
                    ide.setIgnoreResourceRefreshCallbacks(false);
                    rational_ide.getIDE().setOperationStarted();
                    monitor.done();
                }                
                
                // Set the encoding of the helper file.
                //
                if( scriptWasCreated ) {            
                	// The helper file path is built from the datastore, the script name and
                	// "java", and the helper gets the same encoding as the script.
                	IResource scriptHelper = RftUIPlugin.getFileResource( 
                				ScriptDefinition.getScriptHelperFile
                						(datastore, RftUIPlugin.getScriptName(fScriptFile), "java") );
                	PluginUtil.setFileResourceEncoding( scriptHelper, scriptEncoding, monitor );                                 
                }
            }
        };

        try {
            // Forked and not cancelable; a failure inside the runnable comes back as
            // InvocationTargetException.
            getContainer().run(true, false, op);
        } catch (InterruptedException e) {
        } catch (InvocationTargetException e) {
            debug.stackTrace("record failed", e, 0);

            // See if a custom "stop recording" exception snuck through.  If so, don't
            // throw back up a red error string.
            Throwable t = e.getTargetException();
            // A CM interruption is passed over silently; any other cause is shown as an error
            // dialog with the throwable's detail.
            if ( (t instanceof RationalCMInterruptedException) ) ;
            else {
               String sError = Message.fmt("wsw.newscriptwizard.problems");
               uiMessage.showThrowableAsErrorDetail(sError, t);
            }
        }

        if (scriptWasCreated) {
          RftUIPlugin.activatePerspective();
          
          // Now that the recording is done, update the test explorer.  Let Eclipse
          // update the IResources.
          try {
              // The whole workspace is refreshed so that the new script, helper and map files show
              // up as resources before the views update.
              RftUIPlugin.getWorkspace().getRoot().refreshLocal( IResource.DEPTH_INFINITE, null);
          }
          catch (CoreException c) { 
              if (FtDebug.DEBUG)
                  debug.error("Core Exception caught while refreshing workspace::" + c.getMessage());
          }
          
          TestExplorerPart.update(scriptFile);
          ScriptAssetPart.update();
          
          //
          // Check the map size to see if it's right. Not always in sync during test.
          boolean scriptOpen = false;

          // Only a map larger than 600 bytes before creation is handed to the map reopen service,
          // together with the new definition.
          if( oldMapSize > 600 ) {              	  
        	  OpenMapAfterRecordingService oms = new OpenMapAfterRecordingService(uiMessage);
        	  oms.run(datastore, scriptLocation, scriptdef, oldMapSize);
          }

          // Only a named, non-local datapool that was open in an editor before creation is
          // reopened.
          if (dpOpenInEditor) RftUIPlugin.openFile( dpFile );
          
          // The script model is opened in preference to the script file when it exists; the open
          // result becomes the return value.
          if(  null != scriptModel && scriptModel.exists() ) 
               scriptOpen = RftUIPlugin.openFile( scriptModel );
          else
               scriptOpen = RftUIPlugin.openFile( scriptFile );   
           
          if( dpOpenInView )
          {
              try
              {
                  // The active page is fetched again because the one found earlier may have
                  // changed while the script was being created.
                  page = RftUIPlugin.getActivePage();
                  if( null != page )
                      page.showView("com.bravoria.test.ft.wswplugin.dp.DatapoolPart");
              }
              catch(PartInitException e)
              {
              }
          }
		  
          rational_ide.getIDE().setOperationCompleted();
          
		  //Refresh Keyword Library View
		  if( isKeywordScript ) {
            // Runtime failures while refreshing the keyword view are ignored, so they cannot
            // change the result.
            try {
                if( ikeyObj != null )
                    ikeyObj.refreshKeywordView();
            } catch( RuntimeException re ) {}
		  }          
          return scriptOpen;
        }
        // Reached when no script was created, after the busy state was set again in the runnable's
        // finally block.
        rational_ide.getIDE().setOperationCompleted(); 
        return false;
    }
    
    /**
     * Looks only at the active editor of each window's active page; a text editor on a script with
     * the same full workspace path is closed with saving, and other editors are left open.
     */
    protected void closeScript( IFile newScript ) {
        
        String newScriptPath = newScript.getFullPath().toString();
        IWorkbenchWindow[] windows = RftUIPlugin.getWorkbenchWindows();
        for (int i = 0; i < windows.length; i++) {
            IWorkbenchPage page = windows[i].getActivePage();
            if( page != null ) {
                IEditorPart editor = page.getActiveEditor();
                if (editor instanceof ITextEditor) {
                   ITextEditor textEditor = (ITextEditor)editor;
                    IEditorInput input = textEditor.getEditorInput();
                    if (input instanceof IFileEditorInput) {
                        IFileEditorInput fileInput = (IFileEditorInput)input;
                        if( PluginUtil.isScript( fileInput.getFile() ) ) {
                            IFile openScript = fileInput.getFile();
                            if (openScript != null) {
                                String openScriptPath = openScript.getFullPath().toString();
                                if (openScriptPath.equals(newScriptPath)) textEditor.close(true);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Releases the static flag before the base class handles the cancel.
     */
    public boolean performCancel()
    {
        NewScriptWizard.unsetWizardOpenFlag();
    	return super.performCancel();
    }
    
    public void dispose()
    {
    	// Also releases the flag, so a wizard closed without cancel still frees it.
    	NewScriptWizard.unsetWizardOpenFlag();    
    	super.dispose();
    }
    
}
