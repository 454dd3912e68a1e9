/*
 * Shows the test assets of the script in the active editor as a workbench view. A TreeViewer fed
 * by ScriptAssetContentProvider lists four topics whose entries are opened, inserted, renamed or
 * deleted through actions built here. createPartControl wires the viewer, context menu,
 * double-click handling, a part listener and a workspace listener, and each refresh goes through
 * update(IFile, boolean). That method reloads the provider, reapplies expansion, selection and
 * scroll positions, and enables or disables the script actions. Editor activation or closing,
 * matching resource deltas and the static update methods all trigger it, while saveState and
 * restoreState carry the expansion flags across sessions.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dp.AssocScriptFileAction;
import com.bravoria.test.ft.wswplugin.dp.DatapoolDriverAction;
import com.bravoria.test.ft.wswplugin.dp.OpenDPAssetAction;
import com.bravoria.test.ft.wswplugin.dp.RemoveDpAssocAction;
import com.bravoria.test.ft.wswplugin.map.OpenMapAction;
import com.bravoria.test.ft.wswplugin.rational_ide;
import com.bravoria.test.ft.wswplugin.script.InsertTestObjectAction;
import com.bravoria.test.ft.wswplugin.script.InsertVPAction;
import com.bravoria.test.ft.wswplugin.script.RecordIntoAction;
import com.bravoria.test.ft.wswplugin.script.SaveScriptAsAction;
import com.bravoria.test.ft.wswplugin.script.ScriptEditor;
import com.bravoria.test.ft.wswplugin.superscript.ChangeSuperScriptAction;
import com.bravoria.test.ft.wswplugin.superscript.OpenSuperScriptAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The part is its own ISelectionProvider for the actions built with this, while the site gets the
 * viewer itself as its selection provider.
 */
public class ScriptAssetPart extends ViewPart implements
		IMenuListener, ISelectionProvider,
		IResourceChangeListener {
	/**
	 * Listeners added through addSelectionChangedListener; the viewer's selection events are
	 * re-sent to them with this part as the source.
	 */
	private Vector selectionListeners = new Vector();

	private static final FtDebug debug = new FtDebug("wswplugin");

	private TreeViewer viewer;
	private Menu fContextMenu;
	private InsertAssetAction insertAssetAction;
	private OpenAssetAction openAssetAction;
	private OpenMapAction openMapAction;
	private OpenDPAssetAction openDatapoolAction;
	private PropertyDialogAction propertyDialogAction;
	private AssocScriptFileAction changeDatapoolAction;
	private RemoveDpAssocAction removeDpAssocAction;
	private UpdateHelperAction updateHelperAction;
	private RenameAssetAction renameAssetAction;
	private DeleteAssetAction deleteAssetAction; 
	private RecordIntoAction recordIntoAction;
	private SaveScriptAsAction saveScriptAsAction;
	private InsertVPAction insertVPAction;
	private InsertTestObjectAction insertTestObjectAction;
	private HighlightTestObjectAction highlightTestObjectAction;
	private InterfaceSummaryAction interfaceSummaryAction;
	private DatapoolDriverAction datapoolDriverAction;
	private OpenSuperScriptAction openSuperScriptAction;
	private ChangeSuperScriptAction changeSuperScriptAction;

	private ScriptAssetContentProvider scriptAssetContentProvider;
	private ScriptAssetLabelProvider scriptAssetLabelProvider;
	private IMemento memento;
	
	/**
	 * Registered in createPartControl and removed in dispose; only editor parts cause a refresh on
	 * activation or close.
	 */
	private IPartListener partListener = new IPartListener() {
		public void partActivated(IWorkbenchPart part) {
			if(part instanceof IEditorPart) {
				updateView();
			}
		}

		public void partBroughtToTop(IWorkbenchPart part) {
			if (FtDebug.DEBUG) debug.info("ScriptAssetPart:partListener - entering partBroughtToTop");
			if(part == null) {
				return;
			}
			// Stays -1 unless a simplified script editor exists and the part is a FormEditor, so
			// other editors reach the view only through the ScriptEditor test.
			int activePageIndex = -1;
			
			if (RftUIPlugin.getSimplifiedScriptEditor() != null && part instanceof FormEditor){
				activePageIndex = ((FormEditor)part).getActivePage();
			}
			
			// Page index 1 is the case the log text names as the Java tab of the simplified
			// editor.
			if (activePageIndex == 1 || part instanceof ScriptEditor) { 
				if (FtDebug.DEBUG) debug.info("ScriptAssetPart:partListener - Active editor either RFT Script Editor or Java tab of Simplified Script Editor");   
				final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				// showView runs later on the UI thread, after this listener has returned; a
				// failure there is only logged.
				getSite().getShell().getDisplay().asyncExec(new Runnable() {
					public void run() {
						try {
							page.showView("com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart");
							if (FtDebug.DEBUG) debug.info("ScriptAssetPart:partListener - Script Explorer shown");
						} catch(Exception e) {
							debug.stackTrace("Unable to open the Script Explorer", e, 2);
						}
					}
				});				
			}
			if (FtDebug.DEBUG) debug.info("ScriptAssetPart:partListener - exiting partBroughtToTop");
		}

		public void partClosed(IWorkbenchPart part) {
			if(part instanceof IEditorPart) {
				updateView();
			}
		}

		public void partDeactivated(IWorkbenchPart part) {
		}

		public void partOpened(IWorkbenchPart part) {
		}		
	};

	public ScriptAssetPart() {
	}

	/**
	 * Without a license this returns before the viewer exists, so viewer stays null; setFocus,
	 * saveState and update test for that.
	 */
	public void createPartControl(Composite parent) {
		
		if(!RftUIPlugin.isLicenseAvailable(false)) {
			if (FtDebug.DEBUG) debug.verbose("ScriptAsset  , license not available .. not creating the part, closing editors");
		    return;
		}

		// SWT.MULTI allows several selected items, which is why update saves and restores the
		// whole selection list.
		Tree tree = new Tree(parent, SWT.MULTI);
		tree.setLayoutData(new GridData(GridData.FILL_BOTH));

		viewer = new TreeViewer(tree);

		scriptAssetContentProvider = new ScriptAssetContentProvider(viewer);
		viewer.setContentProvider(scriptAssetContentProvider);
		scriptAssetLabelProvider = new ScriptAssetLabelProvider();
		viewer.setLabelProvider(scriptAssetLabelProvider);
		// Hash lookup speeds the element-to-item lookups that setExpandedState and setSelection
		// perform by element.
		viewer.setUseHashlookup(true);

		MenuManager menuMgr = new MenuManager("ScriptAssetMenu");
		// The menu is emptied before each showing and refilled by menuAboutToShow, so its entries
		// follow the current selection.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(this);
		fContextMenu = menuMgr.createContextMenu(tree);
		viewer.getTree().setMenu(fContextMenu);
		// Must follow viewer creation: PropertyDialogAction takes its shell from the tree through
		// getShell.
		makeActions();

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				SelectionChangedEvent forwarded = new SelectionChangedEvent(ScriptAssetPart.this, event.getSelection());
				// Copying to an array lets a listener add or remove listeners while this loop
				// runs.
				Object[] listeners = selectionListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					((ISelectionChangedListener) listeners[i]).selectionChanged(forwarded);
				}
			}
		});

		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				handleDoubleClick(event);
			}
		});
		
		getSite().setSelectionProvider(viewer);

		// Every action enabled or disabled in update is created here, so these lines must stay
		// ahead of the update call below.
		openMapAction = new OpenMapAction(viewer);
		openDatapoolAction = new OpenDPAssetAction(viewer);
		changeDatapoolAction = new AssocScriptFileAction();
		removeDpAssocAction = new RemoveDpAssocAction();
		changeSuperScriptAction = new ChangeSuperScriptAction(viewer);
		recordIntoAction = new RecordIntoAction();
		insertTestObjectAction = new InsertTestObjectAction();
		insertVPAction = new InsertVPAction();
		updateHelperAction = new UpdateHelperAction(viewer);
		saveScriptAsAction=new SaveScriptAsAction();
		datapoolDriverAction = new DatapoolDriverAction();
		// -1 asks the viewer to expand every level; update then sets each topic's expanded state
		// explicitly.
		viewer.setAutoExpandLevel(-1);
		getSite().getPage().addPartListener(partListener);
		
		rational_ide.getIDE();
		// A memento handed to init is consumed once: restoreState applies the saved flags and
		// scroll positions and loads the script itself.
		if(memento != null) {
			restoreState(memento);
			memento =null;
		} else {
			// With no saved state the script loads with doTreeState false, so the default flags of
			// true expand every topic.
			IFile file = RftUIPlugin.getScript();
			update(file,false);				
		}
		// Bring up help with F1
		RftUIPlugin.getHelpSystem().setHelp(
			viewer.getControl(),
			"com.bravoria.test.ft.wswplugin.scriptexplorer");

		// Hook up delete action with delete key.
		IActionBars actionBars= getViewSite().getActionBars();
		// The Delete key in this view runs deleteAssetAction through the workbench's global delete
		// handler.
		actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(),deleteAssetAction);
		// add resource change listener
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
	}

	/**
	 * The Delete key with no modifier held runs deleteAssetAction, and only while that action is
	 * enabled for the current selection.
	 */
	final void handleKeyPressed(org.eclipse.swt.events.KeyEvent event) {
		if (event.character == SWT.DEL && event.stateMask == 0 && deleteAssetAction.isEnabled())
			deleteAssetAction.run();
	}

	/**
	 * Undoes the registrations made in createPartControl before the superclass releases the part.
	 */
	public void dispose() {
		// The menu is null when createPartControl returned early for lack of a license.
		if ((fContextMenu != null) && !fContextMenu.isDisposed())
			fContextMenu.dispose();
		
		getSite().getPage().removePartListener(partListener);
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		for(int i = 0; i < selectionListeners.size(); i++) {
			removeSelectionChangedListener((ISelectionChangedListener)(selectionListeners.get(i)));
		}
		
		super.dispose();
	}
	
	/**
	 * Asking the part for ISelectionProvider gives the viewer, not the part, matching what the
	 * site was given.
	 */
	public Object getAdapter(Class key) {
		if(key.equals(ISelectionProvider.class)) {
				return viewer;
		}else{
			return super.getAdapter(key);
		}
	}

	/**
	 * Re-reads the current script from the plugin and refreshes while keeping expansion, selection
	 * and scroll position.
	 */
	private void updateView() {
		IFile file = RftUIPlugin.getScript();		
		update(file,  true);		
	}		
	
	/**
	 * Expansion flags for the four topics, shared by update, saveState and restoreState; they
	 * start true so topics open expanded.
	 */
	boolean expendVP = true;
	boolean expendTO = true;
	boolean expendDP = true;
	boolean expendSS = true;

	/**
	 * Memento keys: expansion is stored as integer 1 or 0, scroll positions as decimal strings.
	 */
	final static String TAG_VPT = "VPT";
	final static String TAG_TOT = "TOT";
	final static String TAG_DPT = "DPT";
	final static String TAG_SST = "SST";
	final static String TAG_VERTICAL_POSITION = "verticalPosition";
	final static String TAG_HORIZONTAL_POSITION = "horizontalPosition";

	/**
	 * A null file falls back to the simplified script; when both are null the tree is hidden, a
	 * message is shown and the script actions are disabled.
	 */
	public void update(IFile file, boolean doTreeState) {
		if(file == null) {
			file=RftUIPlugin.getSimplifiedScript();
		}
		if (file != null) {
			// The viewer is null when no license was found, leaving nothing to fill.
			if (viewer == null) {
				return;
			}

			ITestAssetTopic vpt = scriptAssetContentProvider.getVerificationPointTopic();
			ITestAssetTopic tot = scriptAssetContentProvider.getTestObjectTopic();
			ITestAssetTopic dpt = scriptAssetContentProvider.getDatapoolTopic();
			ITestAssetTopic sst = scriptAssetContentProvider.getSuperScriptTopic();
			
			List selected = new ArrayList();
			int verticalPosition = 0;
			int horizontalPosition = 0;
			ScrollBar verticalBar = null;
			ScrollBar horizontalBar = null;
			// State is captured before setTestAssets replaces the content. The verification point
			// and datapool flags change only when the topic has children: if every verification
			// point was deleted while expanded, expendVP stays true and the topic reopens expanded
			// when one is added again.
			if(doTreeState) {
				if (vpt.hasChildren()) 
					expendVP = viewer.getExpandedState(vpt);
				if (dpt.hasChildren()) 
					expendDP = viewer.getExpandedState(dpt);			
				expendTO = viewer.getExpandedState(tot);
				expendSS = viewer.getExpandedState(sst);
				
				// The selected elements are copied out now and set back by element once the new
				// content is in place.
				selected.addAll(Arrays.asList(((IStructuredSelection) viewer.getSelection()).toArray()));
				verticalBar = viewer.getTree().getVerticalBar();
				verticalPosition = verticalBar != null? verticalBar.getSelection() : 0;
				horizontalBar = viewer.getTree().getHorizontalBar();
				horizontalPosition = horizontalBar != null? horizontalBar.getSelection() : 0;
			}
			
			// The topic references taken above are reused after this reload to restore their
			// expanded state.
			scriptAssetContentProvider.setTestAssets(file);				
			
			setContentDescription(scriptAssetContentProvider.getShortScriptName());
			// Set after the reload so the remembered flags override the expand-all level for the
			// four topics.
			viewer.setExpandedState(dpt,expendDP);
			viewer.setExpandedState(vpt,expendVP);
			viewer.setExpandedState(tot,expendTO);
			viewer.setExpandedState(sst,expendSS);
			if(doTreeState){
				viewer.setSelection(new StructuredSelection(selected.toArray()));
				// Scroll positions are restored last, after content and expansion have changed the
				// tree's extent.
				if(verticalBar != null)
					verticalBar.setSelection(verticalPosition);	
				if(horizontalBar != null)
					horizontalBar.setSelection(horizontalPosition);
			}
			viewer.getTree().setVisible(true);

			openMapAction.setEnabled(true);
			changeDatapoolAction.setEnabled(true);
			// The only action whose enablement depends on content: it is usable only while the
			// provider reports a datapool.
			removeDpAssocAction.setEnabled(scriptAssetContentProvider.datapoolExist());
			changeSuperScriptAction.setEnabled(true);
			insertTestObjectAction.setEnabled(true);
			recordIntoAction.setEnabled(true);			
			saveScriptAsAction.setEnabled(true);
			insertVPAction.setEnabled(true);
			updateHelperAction.setEnabled(true);
			datapoolDriverAction.setEnabled(true);
		} else {
			// No script is open: hide the tree, show the message and disable the script actions.
			setContentDescription(Message.fmt("wsw.scriptassetpart.notascript"));
			viewer.getTree().setVisible(false);
			
			openMapAction.setEnabled(false);
			changeDatapoolAction.setEnabled(false);
			removeDpAssocAction.setEnabled(false);
			changeSuperScriptAction.setEnabled(false);
			insertTestObjectAction.setEnabled(false);
			recordIntoAction.setEnabled(false);
			saveScriptAsAction.setEnabled(false);
			insertVPAction.setEnabled(false);
			updateHelperAction.setEnabled(false);
			datapoolDriverAction.setEnabled(false);
		}
	}

	/**
	 * Walks every page of every workbench window and refreshes only those whose perspective id
	 * matches the test perspective.
	 */
	public static void update(){
		IWorkbenchWindow[] windows = RftUIPlugin.getDefault().getWorkbench().getWorkbenchWindows();
		for (int i = 0; i < windows.length; i++) {
			IWorkbenchPage[] pages = windows[i].getPages();
			for (int j = 0; j < pages.length; j++) {
				if(pages[j].getPerspective().getId().equals("com.bravoria.test.ft.wswplugin.TestPerspective")) {
					update(pages[j]);
				}
			}
		}
	}
	
	/**
	 * Refreshes only when the view is open in the page, the active editor qualifies and its input
	 * file is a script or visual script. When a simplified script editor exists, any active editor
	 * passes the editor-type test.
	 */
	public static void update(IWorkbenchPage page) {
		IViewPart view = page.findView("com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart");		
		if (view != null) {
			IEditorPart editor = page.getActiveEditor();
			if(editor != null && (editor instanceof ITextEditor || RftUIPlugin.getSimplifiedScriptEditor() != null)) {
				IEditorInput input = editor.getEditorInput();
				if(input instanceof IFileEditorInput) {
					IFile file = ((IFileEditorInput)input).getFile();
					if(PluginUtil.isScript(file) || PluginUtil.isVisualScript(file)) {
						ScriptAssetPart aptview = (ScriptAssetPart) view;
						aptview.update(file, true);
					}
				}
			}
		}
	}
	
	public ISelection getSelection() {
		return viewer.getSelection();
	}

	/**
	 * Builds a new provider each call around the tree's shell, so the viewer must already exist.
	 */
	private IShellProvider getShell() {
		return new SameShellProvider(viewer.getTree().getShell());
	}

	/**
	 * Acts on the first selected element only: it runs the matching open action, then toggles
	 * expansion if the element can expand.
	 */
	void handleDoubleClick(DoubleClickEvent event) {
		IStructuredSelection s = (IStructuredSelection)event.getSelection();
		Object element= s.getFirstElement();

		// Datapool and SuperScript are tested before the generic ITestAsset case so they get their
		// own open actions.
		if (element instanceof Datapool) {
			openDatapoolAction.run();
		}else if(element instanceof SuperScript) {
			openSuperScriptAction.run();
		}
		else if (element instanceof ITestAsset) {	    
			openAssetAction.run();
		}
		// Independent of the open actions above, so a double-clicked topic opens or closes.
		if (viewer.isExpandable(element)) {
			viewer.setExpandedState(element, !viewer.getExpandedState(element));
		}
	}

	/**
	 * These actions take the part, so they read the selection through getSelection; they must be
	 * created before the menu is first shown.
	 */
	private void makeActions() {
		openAssetAction = new OpenAssetAction(this);
		insertAssetAction = new InsertAssetAction(this);
		renameAssetAction= new RenameAssetAction(this);
		deleteAssetAction = new DeleteAssetAction(this);
		highlightTestObjectAction = new HighlightTestObjectAction(this);
		interfaceSummaryAction = new InterfaceSummaryAction(this);
		openSuperScriptAction = new OpenSuperScriptAction(this);
		propertyDialogAction = new PropertyDialogAction(getShell(), this);
	}

	/**
	 * Builds the menu from the first selected element; an empty selection leaves the menu empty.
	 * Object maps get open and properties, datapools get open, properties and a delete only when
	 * private, and super scripts get open and properties. Other assets get open, insert, rename
	 * and delete, plus highlight and interface summary for test objects and properties for
	 * verification points.
	 */
	public void menuAboutToShow(IMenuManager menu) {
		
		IStructuredSelection	selection = (IStructuredSelection) viewer.getSelection();
		if (selection.isEmpty())
			return;

		Object element = selection.getFirstElement();
		if (element instanceof ITestAsset) {	    

			if (element instanceof ObjectMap) {	    
				menu.add(openAssetAction);
				menu.add(propertyDialogAction);
			}
			else if(element instanceof Datapool){
				menu.add(openDatapoolAction);  
				// Whether deletion is offered is asked of the provider, not of the selected
				// element.
				if(scriptAssetContentProvider.isPrivateDatapool())
					menu.add(deleteAssetAction);  
				menu.add(propertyDialogAction);
			}else if(element instanceof SuperScript){
				menu.add(openSuperScriptAction);
				menu.add(propertyDialogAction);
			}
			else {
				menu.add(openAssetAction);
				menu.add(insertAssetAction);
				menu.add(renameAssetAction);
				if(element instanceof TestObject) {
					menu.add(highlightTestObjectAction);
					menu.add(new Separator("com.bravoria.test.ft.scriptassetpart.menu.group1"));
					menu.add(interfaceSummaryAction);
				}
				menu.add(new Separator("com.bravoria.test.ft.scriptassetpart.menu.group1"));
				menu.add(deleteAssetAction);
				if(element instanceof VerificationPoint) {
					menu.add(propertyDialogAction);
				}	    
			}
		}

		// Topic checks are separate from the asset branch above and add each topic's own insert or
		// association actions.
		if (element instanceof VerificationPointTopic) {
			menu.add(insertVPAction);
		}

		if (element instanceof TestObjectTopic) {
			menu.add(insertTestObjectAction);	
			menu.add(openMapAction);
		}

		if(element  instanceof DatapoolTopic) {	   			
			menu.add(changeDatapoolAction);
			menu.add(removeDpAssocAction);
		}
		if(element instanceof SuperScriptTopic) {
			menu.add(changeSuperScriptAction);
		}

	}
   
	public void setFocus() {
		if (viewer != null)
			viewer.getTree().setFocus();
	}
	
	/**
	 * If the control was never built, the memento received at init is passed through so earlier
	 * saved state survives. Otherwise the current expansion and scroll offsets are written: an
	 * expanded verification point topic and a collapsed test object topic give VPT=1 and TOT=0.
	 */
	public void saveState(IMemento memento) {
		if(viewer == null) {
			if(this.memento != null) {
				memento.putMemento(this.memento);
			}
			return;
		}
		
		ITestAssetTopic vpt = scriptAssetContentProvider.getVerificationPointTopic();
		ITestAssetTopic tot = scriptAssetContentProvider.getTestObjectTopic();
		ITestAssetTopic dpt = scriptAssetContentProvider.getDatapoolTopic();
		ITestAssetTopic sst = scriptAssetContentProvider.getSuperScriptTopic();
		
		// Same rule as in update: empty topics keep their remembered flag rather than reporting
		// the tree's state.
		if (vpt.hasChildren()) 
			expendVP = viewer.getExpandedState(vpt);
		if (dpt.hasChildren()) 
			expendDP = viewer.getExpandedState(dpt);			
		expendTO = viewer.getExpandedState(tot);
		expendSS = viewer.getExpandedState(sst);
		
		memento.putInteger(TAG_VPT,expendVP? 1: 0);
		memento.putInteger(TAG_TOT,expendTO? 1: 0);
		memento.putInteger(TAG_DPT,expendDP? 1: 0);
		memento.putInteger(TAG_SST,expendSS? 1: 0);
		int position = 0;
		Tree tree = viewer.getTree();
		ScrollBar bar = tree.getVerticalBar();
		position = bar != null? bar.getSelection() : 0; 
		memento.putString(TAG_VERTICAL_POSITION, String.valueOf(position));
		bar = tree.getHorizontalBar();
		position = bar != null? bar.getSelection() : 0;
		memento.putString(TAG_HORIZONTAL_POSITION, String.valueOf(position));
	}
	
	/**
	 * The memento may be null on a first open; it is kept until createPartControl can apply it.
	 */
	public void init(IViewSite site,IMemento memento) throws PartInitException{
		super.init(site,memento);
		this.memento = memento;
	}
	
	/**
	 * A missing key makes getInteger return null, and the resulting exception sets that flag to
	 * true; any stored value other than 1 gives false.
	 */
	public void restoreState(IMemento memento) {
		
		int temp = 1;
		try {
			temp = memento.getInteger(TAG_VPT).intValue();
			expendVP = temp == 1;
		}
		catch(Exception e) {
			expendVP = true;
		}
		try {
			temp = memento.getInteger(TAG_TOT).intValue();
			expendTO = temp == 1;
		}
		catch(Exception e) {
			expendTO = true;
		}	
		try {
			temp = memento.getInteger(TAG_DPT).intValue();
			expendDP = temp == 1;
		}
		catch(Exception e) {
			expendDP = true;
		}
		try {
			temp = memento.getInteger(TAG_SST).intValue();
			expendSS = temp == 1;
		}
		catch(Exception e) {
			expendSS = true;
		}
		
	   IFile file = RftUIPlugin.getScript();		
	   // doTreeState is false, so the flags just read are applied instead of being overwritten
	   // from the current tree.
	   update(file,  false);	
	   
	   Tree tree = viewer.getTree();
	   ScrollBar bar = tree.getVerticalBar();
	   if(bar != null) {
		   try{
			   String posStr = memento.getString(TAG_VERTICAL_POSITION);
		   	   // A missing position string makes the Integer constructor throw
		   	   // NumberFormatException, which leaves the bar where it is.
		   	   int position = (new Integer(posStr)).intValue();
		   	   bar.setSelection(position);
		   }
		   catch(NumberFormatException e) {
		   }
		   
	   }
	   bar = tree.getHorizontalBar();
	   if(bar != null) {
		   try{
			   String posStr = memento.getString(TAG_HORIZONTAL_POSITION);
		   	   int position = (new Integer(posStr)).intValue();
		   	   bar.setSelection(position);
		   }
		   catch(NumberFormatException e) {
		   }
		   
	   }
	}
	/**
	 * Backed by a Vector, so adding the same listener twice makes it receive each event twice;
	 * remove takes out one occurrence.
	 */
	public void addSelectionChangedListener(ISelectionChangedListener arg0) {
		selectionListeners.add(arg0);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener arg0) {
		selectionListeners.remove(arg0);
	}

	public void setSelection(ISelection arg0) {
		System.out.println("selection is " + arg0);
	}
	
	/**
	 * Refreshes the view after a workspace change touches an asset file of the current script.
	 * Only POST_CHANGE events are handled, and the script falls back to the simplified script as
	 * in update.
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		
		if(event.getType() != IResourceChangeEvent.POST_CHANGE) {
			return;
		}
		IFile file = RftUIPlugin.getScript();
		if(file == null)
			file = RftUIPlugin.getSimplifiedScript();
		if(file == null)
			return;
		// The stripped script name is used as a prefix, so for a script named Login a file named
		// Login2 with a matching suffix also triggers a refresh.
		final String scriptName = FileManager.stripFileSuffix(file.getName());
		IResourceDelta delta = event.getDelta();
		if(delta == null)
			return;
		try {
			IResourceDeltaVisitor visitor = new IResourceDeltaVisitor() {
				private boolean viewUpdated = false;
												
				// After the first match, viewUpdated makes every later visit return false, so the
				// walk stops descending and at most one refresh is queued per event.
				public boolean visit(IResourceDelta delta) throws CoreException {
					if(viewUpdated) {
						return false;
					}
					IResource resource = delta.getResource();
					if(resource == null) {
						return false;
					}
					String fileExt = resource.getFileExtension();
					String fileName = FileManager.stripFileSuffix(resource.getName());										
					// Resources without an extension, such as folders and projects, fall through
					// to return true so their children are still visited.
					if(fileExt != null && !"".equals(fileExt) && fileName != null) {
						if(fileName.startsWith(scriptName)) {
							// asset file kinds belonging to the current script
							if((FileManager.getFileSuffix(3))
									.equals(fileExt)
								|| (FileManager.getFileSuffix(42))
									.equals(fileExt)
								|| (FileManager.getFileSuffix(6))
									.equals(fileExt)
								|| (FileManager.getFileSuffix(5))
									.equals(fileExt)){
								if(!viewUpdated) {
									viewUpdated = true;									
									// Resource events can arrive off the UI thread, so the refresh
									// is posted to the display thread.
									Display.getDefault().asyncExec(new Runnable() {
										public void run() {
								    		updateView();																							
										}
									});
								}
							}
						}
					}
					// Non-matching resources return true so the visitor keeps walking into their
					// children.
					return true;
				}
			};
			delta.accept(visitor);
		} catch (CoreException e1) {
		}		
	}									
}
