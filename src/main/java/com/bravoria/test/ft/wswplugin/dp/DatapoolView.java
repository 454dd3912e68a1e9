/*
 * Shows and edits the datapool that belongs to the script being worked on, and follows the user as
 * they switch scripts or pick a datapool. createPartControl configures the inherited datapool
 * part, loads the first datapool through updateView(true, ...) and registers a part listener and a
 * selection listener; dispose removes both. After that, selections in the script asset tree,
 * selections in the simplified script editor and editors brought to the front all call
 * updateView(false, ...). That call works out the datapool file from the active script's
 * definition, skips the reload when the script and name are unchanged, and otherwise offers to
 * save before reloading. previousScript, previousDpName, lastActiveEditor and datapool carry state
 * between these callbacks.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.common.DP;
import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;
import com.ibm.rational.test.ft.visualscript.common.TopLevelWindowGroup;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.Datapool;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.dp.actions.CopyAction;
import com.bravoria.test.ft.wswplugin.dp.actions.CutAction;
import com.bravoria.test.ft.wswplugin.dp.actions.PasteAction;
import com.bravoria.test.ft.wswplugin.dp.editor.DatapoolViewPart;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.wswplugin.rational_ide;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * A ViewPart for examining RFT data pools.
 * 
 */
public class DatapoolView extends DatapoolViewPart implements ISelectionListener {
	
	private static final FtDebug debug = new FtDebug("wswplugin"); 

	/**
	 * Kept so updateView and partClosed can show or hide the whole view; it is null until
	 * createPartControl runs.
	 */
	private Composite parent;
	private IDatapool datapool ;
	/**
	 * One factory serves the view for its whole life; each switch clears its datapool and hands it
	 * back to the superclass before reloading.
	 */
	private FtDatapoolFactory myDpFactory;
	/**
	 * Together with previousDpName this records the script and datapool last shown, so repeated
	 * events for the same pair cause no reload and no save prompt.
	 */
	private IFile previousScript;
	private String previousDpName;
	private FtDatapoolAdapter ftDatapoolAdapter = null;
	
    /**
     * The script editor seen most recently; it keeps its value when no editor is found, and
     * notifyEdit and partClosed rely on it.
     */
    private IEditorPart lastActiveEditor = null;

   /**
     * Create the view.
     * 
     * @param parent
     *            the parent composite being created.
     */
    public void createPartControl(Composite parent) {
    	this.parent = parent;
    	myDpFactory = new FtDatapoolFactory();
    	// These settings are made before updateView, because on the first call updateView runs
    	// super.createPartControl.
    	super.setSharedInstance(true);
    	super.setDatapoolFactory(myDpFactory);
    	super.setVendorID("com.bravoria.test.ft.wswplugin.datapool.vendorid"); 
	    // When the superclass has no file yet, null is passed so updateView falls back to the
	    // dataset name in the script's definition.
	    String dpName = super.getDatapoolFile()==null ? null:super.getDatapoolFile().getName();
	    updateView(true, dpName);
    	getSite().getPage().addPartListener( partListener );
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
		.addSelectionListener(this);
    }
    
    /**
     * Returns true only when the user agrees to save a dirty, writable datapool. Every other path,
     * including a missing table or file, a clean or read-only datapool, or a "no" answer, still
     * marks the table clean, so later checks no longer see those edits as pending.
     */
    public boolean askToSave() {
    	if (super.getTable() != null && super.getDatapoolFile() != null && super.isDirty() && !super.isReadOnly()) {
    		boolean result = (new UIMessage()).askYesNoQuestion(Message.fmt("wsw.datapoolview.asksave", super.getDatapoolFile().getName()));
    		if (result) {
    			save();
    			markClean();
				return true;
    		}
    		
    	}
		markClean();
		return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IViewPart#init(org.eclipse.ui.IViewSite)
     */
    public void init(IViewSite site) throws PartInitException {
    	super.init(site);
    	// Sends the workbench Copy, Paste and Cut commands to actions built around the table
    	// returned at this point; updateActionBars makes the new handlers take effect.
    	IActionBars actionBars = getActionBars();
        CopyAction copyaction = new CopyAction(getTable());
        PasteAction pasteaction = new PasteAction(getTable());
        CutAction cutaction = new CutAction(getTable());
        actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyaction);
        actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), pasteaction);
        actionBars.setGlobalActionHandler(ActionFactory.CUT.getId(), cutaction);
        actionBars.updateActionBars();
    }
    
    public void dispose() {
    	// Undoes the two registrations made in createPartControl, so closed views get no further
    	// events.
    	getSite().getPage().removePartListener( partListener );    
    	getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(this);
    	super.dispose();
    }
    

    // here's where all the fun of updating the datapool viewer takes place...
    
    private void updateView(boolean create, String dpName) {
    	// Step 1: Find a script, or give up
    	IEditorPart editor=RftUIPlugin.getEditor();
    	// With no regular script editor open, the simplified script editor is used instead.
    	if (editor==null) {
    	   editor=RftUIPlugin.getSimplifiedScriptEditor();
    	   
    	}
        if (editor!=null && !editor.equals(lastActiveEditor))
        	lastActiveEditor = editor;
		
		String datastore = "";
		
		// The simplified script comes first and the regular script is the fallback, the same order
		// used for the editor above.
		IFile script=RftUIPlugin.getSimplifiedScript();		
		if (script==null) {
			script = RftUIPlugin.getScript();
		}
		ScriptDefinition scriptDef = null;
		if (script!=null)
		  scriptDef = RftUIPlugin.getScriptDef(script);

		// retrieve the datapool filename, and create the File handle
		
		if (scriptDef==null)
			return;
		// The datastore directory is the parent against which the relative datapool name is
		// resolved.
		datastore = scriptDef.getDatastore();
		
		
   	    // A name passed in from a selection takes priority over the script's own dataset. For
   	    // example, with dpName null and a dataset named "dp/Orders", the file becomes new
   	    // File(datastore, "dp/Orders").
   	    if (dpName==null)
              dpName = scriptDef!=null ? scriptDef.getDatasetName():"";
		 	    
        File dataFile = ( dpName==null || dpName.equals("" )) ? null : new File(datastore,dpName);

        // if anything goes wrong, give up
        debug.debug("dpViewPart updateView dataFile="+dataFile);
        
        // A missing or non-existent file leaves a "no datapool" description and hides the view's
        // contents, without touching the previously loaded table.
        if ((dataFile == null) || !dataFile.exists()) {
        	setContentDescription(Message.fmt("wsw.datapoolview.no_datapool"));
		
			if (parent!=null && !parent.isDisposed())
				parent.setVisible( false );
			return;
		}
        
        // at this point, we have a valid data pool file, we know its
        // datastore (project) and datapool file name (relative)
        
        
        // perform a special "first time only" setup:
        // get datapool factory/viewpart components set up
        
        if (create) {
        	// On the first call the file is set before the underlying controls are built, so they
        	// are created with this datapool.
        	super.setDatapoolFile(dataFile);        
            super.createPartControl(parent);
        } else {
	        // if the view is up, and the user hasn't actually switched to another script
	        // or datapool, no need to change anything
			if (parent!=null && !parent.isDisposed() && 
				parent.isVisible() && script!=null && previousScript!=null &&
				script.getLocation() != null && previousScript.getLocation() != null &&
			    script.getLocation().toOSString().equals( previousScript.getLocation().toOSString()) &&
			    ( ( dpName==null && previousDpName==null ) ||
			      ( dpName!=null && dpName.equals(previousDpName) ) ) )
					return;

			// something changed, have dp viewpart "unload" current content
	        askToSave();
	        
	        // The switch happens only after askToSave has dealt with the old table. The factory's
	        // datapool is cleared and the factory is set again before reload, so the new file is
	        // loaded rather than the cached one.
	        super.setDatapoolFile(dataFile);
	        myDpFactory.setDatapool(null);
	        super.setDatapoolFactory(myDpFactory);
	        
	        reload();
        }
		// regardless of whether this is first time, or a switch, remember what
		// was shown last
        previousScript=script;        
        previousDpName=dpName;
        // The loaded datapool is taken from the factory, and an adapter from DatapoolUtil is
        // registered to listen for changes to it.
        datapool = myDpFactory.getDatapool();
        
        if (datapool != null) {
        	ftDatapoolAdapter = DatapoolUtil.getDatapoolAdapter(datapool);
        	datapool.addDatapoolListener(ftDatapoolAdapter);
        }
		
        // the description of the view is the datapool name, and we
        // want to look good if it is our synthetic datapool

		String desc="";
		if (scriptDef==null) {
			desc = Message.fmt("wsw.scriptassetpart.notascript");
			if (parent!=null && !parent.isDisposed())
				parent.setVisible( false );			
		} else if (dpName==null || dpName.equals("")) {
			desc=Message.fmt("wsw.datapoolview.no_datapool");
			if (parent!=null && !parent.isDisposed())
				parent.setVisible( false );			
		} else {
			// A private datapool named after the script plus the suffix FileManager gives for 22
			// is shown with the local datapool label. For example, script "Order" with datapool
			// "Order.<suffix>" gets that label; any other datapool shows its file name without the
			// directory.
			if (FileManager.isPrivateDatapool(datastore, dpName) && 
				FileManager.stripDirectory(dpName).equals(scriptDef.getScriptName()+"."+FileManager.getFileSuffix(22))) {
				desc=Message.fmt("wsw.local_datapool");
			} else {
				desc = FileManager.stripDirectory(dpName);			
			}
			if (parent!=null && !parent.isDisposed())
				parent.setVisible( true );
		}

		// the description of the view is the datapool name
		setContentDescription(desc);		
    }
    
    /**
     * Save data pool contents.
     */
    public void save()
    {
        // Saves only when a table exists, the file is writable and the table is dirty.
        if( getTable() != null )
        {
            File file = getDatapoolFile();

            if( (file != null) && file.canWrite() && super.isDirty() ) {
                super.save();
                super.markClean();
                try {
                	// The saved file is refreshed in the workspace so other views notice the
                	// change. getFileForLocation returns null for locations outside the workspace,
                	// and CoreException is only logged.
                	IResource resource = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(
                			new Path(getDatapoolFile().toString()));
                	debug.debug(" resource1 = " + resource);
                	if (resource != null) {
	                	resource.refreshLocal(IResource.DEPTH_ZERO, null);
                	}
                } catch (CoreException e) {
                	debug.debug(e.getMessage());
                }
            }

        }
    }
    
    /**
     * Offers a checkout when the datapool is about to be edited. The script file comes from the
     * input of the last active form or text editor; without such an editor, or with no dataset in
     * the script, nothing happens.
     */
    public void notifyEdit() {
    	IFile file = null;
    	if (lastActiveEditor instanceof FormEditor){
    		FormEditor formEditor = (FormEditor)lastActiveEditor;
    		file = ((FileEditorInput)formEditor.getEditorInput()).getFile();
    	}else if(lastActiveEditor instanceof ITextEditor){
    		ITextEditor textEditor = (ITextEditor)lastActiveEditor;
    		file = ((FileEditorInput)textEditor.getEditorInput()).getFile();
    	}

		if (file==null)
			return;
		ScriptDefinition scriptDef = RftUIPlugin.getScriptDef(file);
		if (scriptDef.getDatasetName()==null)
			return;
		
		// wizard return codes: 1 = cancelled, 3 = checked out
		if (scriptDef.isPrivateDataset()) {
			// A private dataset is checked out through the script file itself, and after a
			// checkout the explorer entry for the script is refreshed.
			CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
			int rc = wizard.run(file);
			if (rc==1)
				return;
			if (rc==3) {
				TestExplorerPart.update(file);
			}			   
		} else {
			String dpName = scriptDef!=null ? scriptDef.getDatasetName():"";
			// A shared datapool is identified by the project's file-system location and the
			// dataset name, and checkout stops early if either is empty.
			String datastore = file!=null ? file.getProject().getLocation().toOSString():"";
			if (datastore.equals("") || dpName.equals(""))
				return;
			CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
			int rc = wizard.run( datastore, dpName );
			if (rc==1)
				return;
			if (rc==3) {
				// The datapool name is turned into a project resource so that the explorer
				// refreshes the datapool entry rather than the script.
				IResource res = RftUIPlugin.getFileResource(dpName, file.getProject());
				TestExplorerPart.update(res);
			}			
		}

    	
    }
    
    /**
     * Reacts to two kinds of selection: a Datapool node in the script asset tree, or a test
     * element in the simplified script editor. In both cases the view reloads only when the chosen
     * name differs from previousDpName.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection newSelection) {
    	String dpName = null;
		if (part instanceof ScriptAssetPart) {
			if (newSelection instanceof TreeSelection) {
				TreeSelection ts = (TreeSelection) newSelection;
				if (ts.getFirstElement() instanceof Datapool) {
					dpName = ((Datapool) ts.getFirstElement()).getName();
				}
				if (dpName!=null && !dpName.equals(previousDpName)) {
					updateView(false,dpName);
				}
			}
    	} else if ( part instanceof FormEditor){
    	    rational_ide.getIDE();
    	    FormEditor fe = RftUIPlugin.getSimplifiedScriptEditor();
    	    if ( fe!=null && fe instanceof FormEditor ){
    			IFile file = RftUIPlugin.getSimplifiedScript();
    	    	if (file!=null)
    	    		RftUIPlugin.getScriptDef(file);
    	    	TestElement selection = RftUIPlugin.getScriptSelection();
    	    	if ( selection==null ) {
    	    		return;
    	    	}
    	    	// walk up to the nearest top level window group that has a datapool
    	    	TestElementGroup te = (TestElementGroup) selection.eContainer();
    	    	if (selection instanceof TopLevelWindowGroup)
    	    		te = (TestElementGroup) selection;
    	    	else {  		
	    	    	while (te != null && (!(te instanceof TopLevelWindowGroup) || ((TopLevelWindowGroup)te).getDp().isEmpty()))  {
	    	    		te = (TestElementGroup)te.eContainer();
	    	    	}
    	    	}
    	    	// When a matching group is found, the first entry in its datapool list names the
    	    	// datapool to show.
    	    	if( te != null && !((TopLevelWindowGroup)te).getDp().isEmpty() ) {
    	        	dpName = ((TopLevelWindowGroup)te).getDp().get(0).getDatapoolName();
    	        	if ( dpName != null && !dpName.equals(previousDpName) ) 
    	                updateView(false,dpName);
    	    	}
    	    }
    	 }
	}

    
    /**
     * Tracks the workbench page so that bringing the script editor forward refreshes the view and
     * closing the view or its editor cleans up.
     */
    private IPartListener partListener = new IPartListener() {

		public void partActivated( IWorkbenchPart part ) {
		}
  
		public void partBroughtToTop( IWorkbenchPart part ) {
			// Only the current script editor triggers an update, and a null name makes updateView
			// use that script's own dataset; updateView returns early if nothing changed.
			IEditorPart editor = RftUIPlugin.getEditor();
			if (part instanceof IEditorPart && editor != null) {
				if (part.equals(editor)) {
				    updateView(false, null);
				}
			}
		}
       
		public void partClosed( IWorkbenchPart part ) {
			// Closing this view or the tracked editor offers a save and then unloads the datapool
			// from the shared DatapoolFactory.
			if (part != null && (part == DatapoolView.this || part.equals(lastActiveEditor))) {
				// Closing this view or the tracked script editor prompts to save and unloads the
				// current datapool.
				askToSave();
				if (datapool != null)
					DatapoolFactory.get().unload(datapool);
			}
			// When the tracked editor itself closes, the view forgets it, clears its description
			// and hides its contents.
			if (part instanceof IEditorPart && lastActiveEditor!=null && lastActiveEditor.equals(part)){
				lastActiveEditor=null;
				setContentDescription("");
				if (parent!=null && !parent.isDisposed())
					parent.setVisible( false );
			}
		}
		public void partDeactivated( IWorkbenchPart part ) {
		}
		public void partOpened( IWorkbenchPart part ) {}
    	
    };

    protected void setContentDescription(String description) {
        super.setContentDescription(description);
    }
}
