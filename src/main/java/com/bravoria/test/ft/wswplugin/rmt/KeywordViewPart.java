/*
 * Shows the keywords of a connected project area in an Eclipse tree view and lets the user log on,
 * page through keyword sets, search, and record or associate scripts for a keyword.
 * createPartControl builds a project-area combo, a search field and the tree, then makeActions,
 * the menus and the double-click hook, which all read and write the same viewer, combo and content
 * provider fields. The static RQMConnect class holds the connection shared by every action: logon
 * fills the combo, a combo change selects the area and reloads the tree, and paging follows the
 * URLs RQMConnect reports. makeActions must run after the widgets exist, because it sets the
 * search field's editable state.
 */
package com.bravoria.test.ft.wswplugin.rmt;

import com.ibm.rqm.keyword.library.RQMConnect;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.project.AssociateKeyword;
import com.bravoria.test.ft.wswplugin.rmt.KeywordViewContentProvider.KeywordNode;
import com.bravoria.test.ft.wswplugin.rmt.KeywordViewContentProvider.KeywordStepNode;
import com.bravoria.test.ft.wswplugin.script.NewScriptAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreePathViewerSorter;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.part.ViewPart;

public class KeywordViewPart extends ViewPart {
    private TreeViewer viewer;
    private Action rqmLogon;
    private Action refreshKeywords;
    private Action getPrevKeywords;
    private Action getNextKeywords;
    private Action recordScript;
    private Action associateScript;
    private Action showAssociatedScripts;
    private Action showSteps;
    private Action doubleClickAction;
    private Text searchText;
    private Label searchLabel;
    private Combo projectAreasCombo;
    private Label projectAreaLabel;
    /**
     * Holds the search tag and project area that the listeners and paging actions set before the
     * tree input changes.
     */
    private KeywordViewContentProvider contentProvider;

    /**
     * Wizard dialog whose button bar holds only a Help button, when the wizard offers help, and a
     * Cancel button, replacing the usual Back, Next and Finish buttons.
     */
    public class RQMLoginWizardDialog extends WizardDialog {

        private Button helpButton;
        private SelectionAdapter cancelListener;
        private IWizard wizard;

        /**
         * The wizard is kept so createButtonsForButtonBar can ask it about help; the cancel
         * listener sends the custom Cancel button's clicks to the dialog's own cancelPressed
         * handling.
         */
        RQMLoginWizardDialog(Shell parent, IWizard newWizard) {

                super(parent, newWizard);
                wizard = newWizard;
                cancelListener = new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {
                        RQMLoginWizardDialog.this.cancelPressed();
                    }
                };         
            
            
        }
        
        
        /**
         * Dialog.createButton adds a grid column for each button it makes, so Help gets its own
         * column; the columns are allowed to differ in width.
         */
        protected void createButtonsForButtonBar(Composite parent) {
           // only help (if available) and cancel buttons
           ((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;
            if (wizard.isHelpAvailable()) {
                helpButton = createButton(parent, IDialogConstants.HELP_ID,
                        IDialogConstants.HELP_LABEL, false);
            }
            createCancelButton(parent);
        }
        
        /**
         * Built by hand rather than with createButton, so the grid column that createButton would
         * add is added here first; the CANCEL_ID data tags it like the dialog's standard Cancel
         * button.
         */
        private Button createCancelButton(Composite parent) {
            ((GridLayout) parent.getLayout()).numColumns++;
            Button button = new Button(parent, SWT.PUSH);
            button.setText(IDialogConstants.CANCEL_LABEL);
            setButtonLayoutData(button);
            button.setFont(parent.getFont());
            button.setData(new Integer(IDialogConstants.CANCEL_ID));
            button.addSelectionListener(cancelListener);
            return button;
        }
        
    }

    /**
     * The widgets are disposed first, then RQMConnect.init() is called and the connection info is
     * dropped; a new instance of the view gets a fresh RQMConnectionInfo from the field
     * initializer.
     */
    public void dispose() {
        super.dispose();
        RQMConnect.init();
        info = null;
    }
    
    /**
     * Read once when the class loads; it decides whether the record action appears in the context
     * menu.
     */
    private static final boolean isWindows = OperatingSystem.isWindows();
    /**
     * This one instance is passed to the login wizard on every logon from this view.
     */
    private RQMConnectionInfo info = new RQMConnectionInfo();
    
    
    /**
     * Empties the combo first, so a null or empty map from RQMConnect leaves it with no items.
     * Otherwise the map's values, not its keys, become the items in iteration order; for example,
     * two entries with values "A" and "B" give the items ["A", "B"].
     */
    public void fillProjectAreas() {
    
        projectAreasCombo.removeAll();
        String area;
        Map<String , String> projectAreas = RQMConnect.getProjectAreas();
        if( projectAreas == null || projectAreas.size() == 0){
            return;
        }        
        // The array is sized to the map, and each value fills one slot through toString.
        String projectAreaNames[] = new String[projectAreas.size()];
        if(projectAreas!=null){
            Iterator itr = projectAreas.values().iterator();
             int i=0;
            while(itr.hasNext()){
                
                area = itr.next().toString();
                projectAreaNames[i] = area;
                i++;
            }
        }
        projectAreasCombo.setItems(projectAreaNames);
        
    }
    
    /**
     * Widgets are built top to bottom in a one-column grid: the search group, then the tree
     * filling the remaining space. The listeners created here use viewer and contentProvider,
     * which are assigned further down, but they only run later when events fire. The actions and
     * menus are set up last because they need the viewer and the search field.
     */
    public void createPartControl(Composite parent) {
        GridLayout formLayout = new GridLayout(1, false);
      
        parent.setLayout(formLayout);
         
        Composite searchGroup = new Composite(parent, SWT.BORDER);
        // Two columns give one label-and-control row for the project area and one for the search
        // text.
        GridLayout searchLayout = new GridLayout(2, false);
        
        searchLayout.horizontalSpacing=20;
        searchGroup.setLayout(searchLayout);
        searchGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        projectAreaLabel = new Label(searchGroup, SWT.NONE);
        projectAreaLabel.setText(Message.fmt("wsw.rmt.keywordviewpart.projectarea"));
        
        projectAreasCombo = new Combo(searchGroup, SWT.FLAT | SWT.BORDER | SWT.READ_ONLY);
         GridData data1 = new GridData(GridData.FILL_HORIZONTAL);
         data1.widthHint = 150;
         projectAreasCombo.setLayoutData(data1);
       
        projectAreasCombo.addModifyListener(new ModifyListener() {
            
            // With items but no selection, the first item is selected and nothing is loaded in
            // this call. With a selection, the area name becomes the tree input and is passed to
            // RQMConnect.selectProjectArea, and the paging actions then follow the URLs RQMConnect
            // reports. With no items, the tree is cleared.
            public void modifyText(ModifyEvent event){
                Combo combo = (Combo)event.getSource();
                if(combo.getItemCount()>0){ 
                    if(combo.getSelectionIndex()<0){
                        combo.select(0);
                    }else{
                        viewer.setInput(combo.getText());
                        RQMConnect.selectProjectArea(combo.getText());
                        setPrevNextKWIconState();
                    }
                }else{
                    viewer.setInput(null);
                }
            }
        });
       
        
        searchLabel = new Label(searchGroup, SWT.NONE);
        searchLabel.setText(Message.fmt("wsw.rmt.keywordviewpart.searchkeywordslabel"));
        searchLabel.setToolTipText(Message.fmt("wsw.rmt.keywordviewpart.searchdesc"));
        
        searchText = new Text(searchGroup, SWT.FLAT | SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = 150;
        searchText.setLayoutData(data);
        searchText.setToolTipText(Message.fmt("wsw.rmt.keywordviewpart.searchdesc"));
        searchText.addModifyListener(new ModifyListener() {
            
            // Typing only stores the tag in the content provider; the tree is not reloaded until
            // Enter is pressed or refresh runs.
            public void modifyText(ModifyEvent event) {
                                
                contentProvider.setSearchTag(searchText.getText());                 
            }});
        
        // adding key listener for search text field 
        searchText.addKeyListener(new KeyAdapter() {
            // Enter on either the main keyboard or the keypad resets the input to the current area
            // name, so the stored search tag takes effect.
            public void keyReleased(KeyEvent e){
                if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
                    //send refresh
                    viewer.setInput(projectAreasCombo.getText());
                }
                super.keyReleased(e);
            }
        });
        
        viewer = new TreeViewer(parent, SWT.SINGLE | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        GridData viewerData = new GridData();
        viewerData.grabExcessHorizontalSpace = true;
        viewerData.grabExcessVerticalSpace = true;
        viewerData.horizontalAlignment = GridData.FILL;
        viewerData.verticalAlignment = GridData.FILL;
        viewer.getControl().setLayoutData(viewerData);
        
        new DrillDownAdapter(viewer);
        contentProvider = new KeywordViewContentProvider();
        viewer.setContentProvider(contentProvider);
        viewer.setLabelProvider(new KeywordViewLabelProvider());
        // only the top-level elements are sorted
        viewer.setComparator(new TreePathViewerSorter() {
            // Elements with a non-null parentPath are left in content-provider order, because
            // their array is returned untouched.
            public void sort(final Viewer viewer, final TreePath parentPath, final Object[] elements) {
                if (parentPath == null)
                    super.sort(viewer, parentPath, elements);
            }
        });
       
        makeActions();
        hookContextMenu();
        hookDoubleClickAction();
        contributeToActionBars();
        // Ties the tree control to its help context for context-sensitive help.
        RftUIPlugin.getHelpSystem().setHelp(viewer.getControl(), "com.bravoria.test.ft.wswplugin.KeywordView");

    }
    
    /**
     * Each paging action is enabled only while RQMConnect has a URL for that direction. It is
     * called right after the input changes in the combo listener and in the refresh and paging
     * actions.
     */
    private void setPrevNextKWIconState(){
       
        if(RQMConnect.getNextKeywordsURL() != null){
            getNextKeywords.setEnabled(true);
        }
        else{
            getNextKeywords.setEnabled(false);
        }
        
        if(RQMConnect.getPrevKeywordsURL() != null) {
            getPrevKeywords.setEnabled(true);
        }
        else{
            getPrevKeywords.setEnabled(false);
        }
    }
    
    
    /**
     * removeAllWhenShown empties the menu before every showing, so its items are rebuilt for the
     * current selection. This listener adds items only when the first selected element is a
     * keyword; a step or an empty selection gets nothing from it.
     */
    private void hookContextMenu() {
        MenuManager menuMgr = new MenuManager("#PopupMenu");
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                ISelection selection = viewer.getSelection();
                Object obj = ((IStructuredSelection) selection).getFirstElement();
                if (obj instanceof KeywordNode) {
                    fillContextMenu(manager);
                }
            }
        });
        Menu menu = menuMgr.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
        getSite().registerContextMenu(menuMgr, viewer);
    }

    /**
     * The pull-down menu and the toolbar hold the same Action objects, so enabling or disabling
     * one action updates both places.
     */
    private void contributeToActionBars() {
        IActionBars bars = getViewSite().getActionBars();
        fillLocalPullDown(bars.getMenuManager());
        fillLocalToolBar(bars.getToolBarManager());
    }

    private void fillLocalPullDown(IMenuManager manager) {
        manager.add(rqmLogon);
        manager.add(new Separator());
        manager.add(refreshKeywords);
        manager.add(getPrevKeywords);
        manager.add(getNextKeywords);
    }

    /**
     * Recording is offered only on Windows. The "additions" group is the standard Eclipse slot
     * where contributions registered through registerContextMenu are placed.
     */
    private void fillContextMenu(IMenuManager manager) {
        manager.add(showSteps);
        if(isWindows) {
            manager.add(recordScript);
        }
        manager.add(associateScript);
        manager.add(showAssociatedScripts);
        manager.add(new Separator());
        
        manager.add(new Separator("additions"));
    }

    private void fillLocalToolBar(IToolBarManager manager) {
        manager.add(rqmLogon);
        manager.add(refreshKeywords);
        manager.add(getPrevKeywords);
        manager.add(getNextKeywords);
        manager.add(new Separator());
   
    }

    /**
     * Puts the view back into its logged-out state: tooltip reset, refresh and paging disabled,
     * combo emptied, search cleared and read-only, and the tree input set to null.
     */
    private void initUI(){
        rqmLogon.setToolTipText(Message.fmt("wsw.rmt.keywordviewpart.logontorqm"));
        refreshKeywords.setEnabled(false);
        getPrevKeywords.setEnabled(false);
        getNextKeywords.setEnabled(false);
        //clear Project Areas
        projectAreasCombo.clearSelection();
        projectAreasCombo.removeAll();
        // initialize fields 
        searchText.setText("");
        searchText.setEditable(false);
         //clear tree view 
        viewer.setInput(null);
      
    }
    
    /**
     * create() must come before setting the title, because the shell exists only after it. The
     * result is the dialog's return code, which the logon action compares with OK.
     */
    private int logonToRQM(){
        RQMLoginWizard wizard = new RQMLoginWizard(info);
       
        WizardDialog dialog = new WizardDialog(RftUIPlugin.getShell(), wizard);
        dialog.create();
        dialog.getShell().setText(Message.fmt("wsw.tool_title"));
        return dialog.open();
   }

    
    
    /**
     * Each action works on the first selected element, or on the combo text, when it runs. The
     * initial enabled state of refresh and search is taken from whether RQMConnect is already
     * connected when the view opens.
     */
    private void makeActions() {
        refreshKeywords = new Action () {
            public void run() 
            {
                viewer.setInput(projectAreasCombo.getText());
                setPrevNextKWIconState();
            }
        };
        refreshKeywords.setText(Message.fmt("wsw.rft.keywordviewpart.refreshkeywords"));
        refreshKeywords.setToolTipText(Message.fmt("wsw.rft.keywordviewpart.refreshkeywords"));
        refreshKeywords.setImageDescriptor(RftUIImages.KEYWORD_REFRESH);
        refreshKeywords.setEnabled(false);
        
        // Create the getPrev keywords action
        getPrevKeywords = new Action() {
            // The input becomes the action's own label text instead of the area name, so the area
            // name is handed to the content provider separately before the input changes.
            public void run(){
                contentProvider.setProjectArea(projectAreasCombo.getText());
                viewer.setInput(getPrevKeywords.getText());
                setPrevNextKWIconState();
            }
        };
        getPrevKeywords.setText(Message.fmt("wsw.rft.keywordviewpart.prevkeywords"));
        getPrevKeywords.setToolTipText(Message.fmt("wsw.rft.keywordviewpart.prevkeywords"));
        getPrevKeywords.setImageDescriptor(RftUIImages.KEYWORD_PREVSETS);
        getPrevKeywords.setEnabled(false);
        
        //Create the getNext keywords action
        getNextKeywords = new Action() {
            public void run(){
                contentProvider.setProjectArea(projectAreasCombo.getText());
                viewer.setInput(getNextKeywords.getText());
                setPrevNextKWIconState();
            }
        };
        getNextKeywords.setText(Message.fmt("wsw.rft.keywordviewpart.nextkeywords"));
        getNextKeywords.setToolTipText(Message.fmt("wsw.rft.keywordviewpart.nextkeywords"));
        getNextKeywords.setImageDescriptor(RftUIImages.KEYWORD_NEXTSETS);
        getNextKeywords.setEnabled(false);
        
        // Create the rqmLogon action
        rqmLogon = new Action() {
            // Four outcomes: OK and connected fills the areas and enables refresh and search; OK
            // but not connected resets the UI; cancelled while not connected also resets it;
            // cancelled while a connection already exists leaves the current state alone.
            public void run() {
                int status = logonToRQM();
                if(status == WizardDialog.OK){
                    if(RQMConnect.connectedToRQM()){
                        //set the status on , can search and refresh.
                        fillProjectAreas();
                        rqmLogon.setToolTipText(Message.fmt("wsw.rmt.keywordviewpart.loggedin"));
                        refreshKeywords.setEnabled(true);
                        searchText.setEditable(true);
                       
                    }else{
                        initUI();
                        
                    }
                } else{
                    //Cancelled
                    if(!RQMConnect.connectedToRQM()){
                        initUI();
                    }
          
                }
            }
        };
        rqmLogon.setText(Message.fmt("wsw.rmt.keywordviewpart.logontorqm"));
        rqmLogon.setToolTipText(Message.fmt("wsw.rmt.keywordviewpart.logontorqm"));
        rqmLogon.setImageDescriptor(RftUIImages.CONNECTED_TO_RQM);
        // A connection made before this view opened is reflected right away.
        if(RQMConnect.connectedToRQM()){
            rqmLogon.setToolTipText(Message.fmt("wsw.rmt.keywordviewpart.loggedin"));
            refreshKeywords.setEnabled(true);
            searchText.setEditable(true);
        }else{
            rqmLogon.setToolTipText(Message.fmt("wsw.rmt.keywordviewpart.logontorqm"));
            refreshKeywords.setEnabled(false);
            searchText.setEditable(false);

            searchText.setText("");
            
        }

        // Create the recordScript action
        recordScript = new Action() {
			// Collects the names of the selected keyword's step children in tree order; for
			// example, steps "Open" and "Login" give keywordSteps ["Open", "Login"]. The datastore
			// location is mapped to its workspace container, cast to a project, and given to the
			// new-script action along with the keyword's display text. If there is no datastore,
			// project stays null.
			public void run() {
			    IProject project = null;
			    ArrayList<String> steps = new ArrayList<String>();
			    String dataStore = rational_ft_impl.getDatastore();

			    ISelection selection = viewer.getSelection();
			    Object obj = ((IStructuredSelection) selection).getFirstElement();

			    if (obj instanceof KeywordNode) {
			        KeywordStepNode[] treeobjects = ((KeywordNode)obj).getChildren();
			        String keywordSteps[] = new String[treeobjects.length];
			        for (int i = 0; i < treeobjects.length; i++) {
			        	steps.add(treeobjects[i].getName());
			        	keywordSteps[i] = treeobjects[i].getName();
			        }
                    if(dataStore != null) {
                        project = (IProject) RftUIPlugin.getWorkspace().getRoot().getContainerForLocation(new Path(dataStore));
                    }

                    NewScriptAction newScript = new NewScriptAction(false, dataStore, null, project, obj.toString(), null, keywordSteps);
                    newScript.run();
                }

            }
        };
        recordScript.setText(Message.fmt("rmt.keywordsash.ftcontext.record"));
        recordScript.setImageDescriptor(RftUIImages.RECORDSCRIPT_ICON);
        
        // Create the associate action
        associateScript = new Action() {
			// Associates a script with the selected keyword through its name and id, resolving the
			// project from the datastore as the record action does. The keyword is then updated in
			// the viewer so its label is redrawn after the association.
			public void run() {
                IProject project = null;
                String dataStore = rational_ft_impl.getDatastore();

                ISelection selection = viewer.getSelection();
                Object obj = ((IStructuredSelection) selection).getFirstElement();
                if (obj instanceof KeywordNode) {
                    KeywordNode keyword = (KeywordNode)obj;                   
                    if(dataStore != null) {
                        project = (IProject) RftUIPlugin.getWorkspace().getRoot().getContainerForLocation(new Path(dataStore));
                    }
                   AssociateKeyword.associateScriptAndRQMKeyword(project, keyword.toString(), keyword.getId(),"com.ibm.rqm.adapter.rft"); 
                   viewer.update(keyword, null);
                }
			}
		};
		associateScript.setText(Message.fmt("rmt.keywordsash.ftcontext.associate"));
		associateScript.setImageDescriptor(RftUIImages.ASSOCIATE_WITH_RMT_ICON);
		
		// Create the showAssociatedScripts action
        showAssociatedScripts = new Action() {
            // Asks RQMConnect for the scripts linked to the keyword's id and shows them in a
            // dialog titled with the keyword's text.
            public void run() {
                ISelection selection = viewer.getSelection();
                Object obj = ((IStructuredSelection) selection).getFirstElement();
                if (obj instanceof KeywordNode) {
                    KeywordNode treeObj = (KeywordNode) obj;
                    List<HashMap<String , String>> scripts = RQMConnect.scriptsAssociatedWithKeyword(treeObj.getId());
                    ShowAssociatedScriptsDialog scriptsDialog = new ShowAssociatedScriptsDialog(viewer.getControl().getShell(), treeObj.toString(), scripts);
                    scriptsDialog.open();
                } 
            }
        };
        showAssociatedScripts.setText(Message.fmt("rmt.keywordsash.ftcontext.showassociatedscripts"));
        showAssociatedScripts.setImageDescriptor(RftUIImages.ASSOCIATED_SCRIPTS);
		
		// Create the showSteps action
		showSteps = new Action() {
			// Marks the keyword for reload and removes any existing child items, so expanding it
			// asks the content provider for the steps again. Index 0 exists because the selection
			// just yielded a keyword.
			public void run() {
			    ISelection selection = viewer.getSelection();
			    Object obj = ((IStructuredSelection) selection).getFirstElement();
			    if (obj instanceof KeywordNode) {
			        KeywordNode keyword = (KeywordNode)obj;
			        keyword.setReload(true);
                    TreeItem item = viewer.getTree().getSelection()[0];
			      if ( item.getItemCount() > 0){
                      item.removeAll();
                  }
                    viewer.setExpandedState(keyword, true);
                    viewer.update(obj, null);
			    }
			}
		};
		showSteps.setText(Message.fmt("rmt.keywordsash.ftcontext.showsteps"));
		showSteps.setImageDescriptor(RftUIImages.KEYWORD_REFRESH);
    
        // Double-clicking a collapsed keyword marks it for reload, clears its children and expands
        // it. Double-clicking an expanded keyword only collapses it, with no reload. The toggle
        // reads the expanded state after any clearing.
        doubleClickAction = new Action() {
            public void run() {
                ISelection selection = viewer.getSelection();
                Object obj = ((IStructuredSelection) selection).getFirstElement();
                if (obj instanceof KeywordNode) {
                    KeywordNode keyword = (KeywordNode) obj;

                    if (!viewer.getExpandedState(keyword)) {
                        keyword.setReload(true);
                        TreeItem item = viewer.getTree().getSelection()[0];
                        item.removeAll();
                    }

                    viewer.setExpandedState(keyword, !viewer.getExpandedState(keyword));
                    viewer.update(obj, null);
                }
            }
        };
    }

    /**
     * doubleClickAction is created in makeActions, which createPartControl calls before this hook.
     */
    private void hookDoubleClickAction() {
        viewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                doubleClickAction.run();
            }
        });
    }

    /**
     * Gives keyboard focus to the tree when the view is activated.
     */
    public void setFocus() {
        viewer.getControl().setFocus();
    }
}
