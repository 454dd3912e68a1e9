/*
 * A workbench view that lists checked-out files found in ClearCase datastores. The static
 * findCheckouts shows the view and passes a selection to findCheckoutsInternal. That method maps
 * the selected resources to datastores that are in a view and collects their checkouts through
 * DatastoreCM. It puts the matching workspace files into m_findCheckoutsList, sets that list as
 * the viewer input, and shows the datastore names on the status line. The list is the shared
 * state: restoreState fills it during init before createPartControl uses it as input, each search
 * replaces it, refreshInternal prunes it, and saveState writes it out. Clicking a column header
 * swaps or reverses the FindCheckoutsSorter, and selection changes set which actions are enabled.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.DatastoreCM;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.Datastore;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.help.ViewContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.ViewPart;

public class FindCheckoutsViewPart extends ViewPart implements IMenuListener 
{
// STATIC FIELDS
  private static final String TAG_ITEM = "item";           //$NON-NLS-1$
  /**
   * Memento keys: saveState writes one item child holding one element child per listed resource,
   * each storing that resource's workspace full path under the path key.
   */
  private static final String TAG_ELEMENT = "element";     //$NON-NLS-1$
  private static final String TAG_SELECTION = "selection"; //$NON-NLS-1$
  private static final String TAG_PATH = "path";           //$NON-NLS-1$

// INSTANCE FIELDS
  /* (non-Javadoc)
   *
   * The viewer - a TableViewer which handles the display
   *
   */
  protected TableViewer        m_findCheckoutsViewer = null;
  
  /**
   * Status line text
   */
  private String m_sStatusString;
  
  /**
   * Created by createTable and wrapped by the viewer; the sort listener uses its indexOf to turn a
   * clicked header into a sorter column number.
   */
  Table m_table;
  private Menu m_contextMenu;
  
  
  /**
   * Created once in the constructor on the shell's display, and set on every shell while a search
   * runs.
   */
  protected Cursor m_waitCursor = null;

  /**
   * The three actions are created in makeActions and all take the viewer as their selection
   * provider.
   */
  private UncheckoutAction m_uncheckoutAction;
  private CompareToPreviousAction m_compareToPreviousAction;
  private CheckinCMAction m_checkinCMAction;

  /**
   * List of objects loaded in the viewer. It is created in the constructor
   * and must not be null.
   */
  protected List m_findCheckoutsList;
  
// CONSTRUCTORS
    
   public FindCheckoutsViewPart()
   {
     super();
     Display shellDisplay = null;
     /* (non-Javadoc)
      * Make sure the list is not null.
      */
     Shell shell = RftUIPlugin.getShell();
     // RftUIPlugin.getShell must already return a shell when the view is constructed, because the
     // cursor needs its display.
     shellDisplay = shell.getDisplay();
     
     // Created here because init calls restoreState, which adds to this list before
     // createPartControl builds the viewer.
     m_findCheckoutsList = new LinkedList();
     m_waitCursor = new Cursor(shellDisplay, SWT.CURSOR_WAIT);
   }
   
// METHODS   
   
  /**
   * Builds the status line text naming the given datastores.
   */
  String buildStatusString(Iterator iter)
  {
    String       sDS;  // String for current datastore;
    String       sList = "";
    int          i;
    IResource    res;
    
    // i counts the datastores. The first name gets a leading space and later ones get ", ", so
    // datastores A and B give " A, B" with i = 2.
    for (i = 0; iter.hasNext(); i++)
    {
      res = (IResource) iter.next();
      sDS = res.getName();
      if (sList == "")
        sList = sList + " " + sDS;
      else
        sList = sList + ", " + sDS;
    }
    // More than one datastore selects the plural message. With none, sList stays empty and only
    // the singular prefix is returned.
    String rc = i > 1 ? 
      Message.fmt("wsw.cm.findcheckoutsviewpart.datastores") : 
      Message.fmt("wsw.cm.findcheckoutsviewpart.datastore");
    return rc + sList;
  }

  void createTable(Composite parent, SelectionListener selectionListener)
  {
    m_table =new Table(parent, SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL|SWT.FULL_SELECTION);
    m_table.setLinesVisible(true);
    TableLayout layout = new TableLayout();
    // The weights 4:20:30 size the icon, name and datastore columns. Their indices 0, 1 and 2
    // match TYPE_COLUMN, SCRIPT_COLUMN and DATASTORE_COLUMN in the sorter.
    layout.addColumnData(new ColumnWeightData(4));
    layout.addColumnData(new ColumnWeightData(20));
    layout.addColumnData(new ColumnWeightData(30));

    m_table.setLayout(layout);
    m_table.setHeaderVisible(true);

    TableColumn column = new TableColumn(m_table, SWT.NONE, 0);
    column.setText(Message.fmt("wsw.cm.find_checkouts_view_part.icon_title"));
    // All three headers share one listener, which tells them apart by column index.
    column.addSelectionListener(selectionListener);
    
    // The icon column keeps a fixed width.
    column.setResizable(false);
    column = new TableColumn(m_table, SWT.NONE, 1);
    column.setText(Message.fmt("wsw.cm.find_checkouts_view_part.item_name"));
    column.addSelectionListener(selectionListener);
    column = new TableColumn(m_table, SWT.NONE, 2);
    column.setText(Message.fmt("wsw.cm.find_checkouts_view_part.datastore_name"));
    column.addSelectionListener(selectionListener);
  }

  /**
   * Handles selection in the viewer.
   */
  public void handleSelectionChanged(SelectionChangedEvent event) {
    IStructuredSelection selection = (IStructuredSelection)event.getSelection();
    // updateStatusLine ignores the selection and shows m_sStatusString again.
    updateStatusLine(selection);

    // enable the actions
    CMGrayer grayer = CMGrayer.getInstance();
    // An empty selection disables check-in and uncheckout without asking CMGrayer; otherwise
    // CMGrayer decides each one.
    if (selection.isEmpty()) {
      m_checkinCMAction.setEnabled(false);
      m_uncheckoutAction.setEnabled(false);
    }
    else {
      m_checkinCMAction.setEnabled(grayer.canCheckin(selection));
      m_uncheckoutAction.setEnabled(grayer.canUncheckout(selection));
    }
    // The compare action is only told whether anything is selected.
    m_compareToPreviousAction.aboutToShow(!selection.isEmpty());
  }

  /**
   * This is a callback that will allow us
   * to create the viewer and initialize it.
   */
  public void createPartControl(Composite parent)
  {
    createTable(parent, new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event)
      {
        // Clicking the current sort column toggles its direction and needs an explicit refresh.
        // Clicking another column installs a new ascending sorter, and setSorter re-sorts by
        // itself.
        TableColumn selectedColumn = (TableColumn)event.widget;
        int nSelectedColumn = m_table.indexOf(selectedColumn);
        FindCheckoutsSorter sorter = (FindCheckoutsSorter) m_findCheckoutsViewer.getSorter();
        if (sorter != null && nSelectedColumn == sorter.getColumnNumber())
        {
          sorter.toggleReversed();
          m_findCheckoutsViewer.refresh();
        }
        else
        {
          sorter = new FindCheckoutsSorter(nSelectedColumn);
          m_findCheckoutsViewer.setSorter(sorter);
        }
      }
    });
    // The listener above reads m_findCheckoutsViewer only when a header is clicked, so assigning
    // it here, after the table exists, is early enough.
    m_findCheckoutsViewer = new TableViewer(m_table);
    m_findCheckoutsViewer.setContentProvider(new FindCheckoutsContentProvider());
    m_findCheckoutsViewer.setLabelProvider(new FindCheckoutsLabelProvider());
    // The first sort is by name, ascending.
    m_findCheckoutsViewer.setSorter(new FindCheckoutsSorter(FindCheckoutsSorter.SCRIPT_COLUMN));
    // The input is the list as it stands now, which may already hold entries from restoreState.
    m_findCheckoutsViewer.setInput(m_findCheckoutsList);
    
    // enable the "view" context menu
    MenuManager menuMgr = new MenuManager("#FindCheckoutsViewPart"); //$NON-NLS-1$
    // The menu is emptied before each showing, so menuAboutToShow rebuilds all of its contents
    // every time.
    menuMgr.setRemoveAllWhenShown(true);
    menuMgr.addMenuListener(this);
    
    
    m_contextMenu = menuMgr.createContextMenu(m_table);
    m_table.setMenu(m_contextMenu);
    getSite().setSelectionProvider(m_findCheckoutsViewer);
      
    // The actions are made before the selection listener is added, so handleSelectionChanged never
    // meets null action fields.
    makeActions();
    m_findCheckoutsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent event) {
        handleSelectionChanged(event);
      }
    });
    // register with the help manager for on-line help
    WorkbenchHelp.setHelp(m_findCheckoutsViewer.getControl(), new ViewContextComputer(this, IRftUIConstants.PLUGIN_ID + ".findcheckoutsviewpart")); //$NON-NLS-1$
  }

  /* (non-Javadoc)
   *
   * Cleans up support objects
   *
   */
  public void dispose()
  {
    // The context menu and the wait cursor are disposed here before the part itself.
    if (m_contextMenu != null && !m_contextMenu.isDisposed())
      m_contextMenu.dispose();
    if (m_waitCursor != null && !m_waitCursor.isDisposed())
      m_waitCursor.dispose();
    super.dispose();
  }

  public void init(IViewSite site, IMemento memento) throws PartInitException {
    // super.init runs first so the site is set; restoreState then fills the list before
    // createPartControl uses it as input.
    super.init(site, memento);
    restoreState(memento);
  }
  
  private ISelectionProvider getSelectionProvider()
  {
    return m_findCheckoutsViewer;
  }
  
  /**
   * Populate the findCheckouts list, page, and the viewer from the selection
   */

  public void findCheckoutsInternal(ISelection sel)
  {
    // The wait cursor goes on every shell, and the finally block resets them to the default cursor
    // even if the search throws.
    setDisplayCursor(m_waitCursor);
    IStructuredSelection selection = (IStructuredSelection)sel;
    try {
      addElementsToFindCheckoutsList(selection);
      // The selection is mapped to datastores a second time, here only to build the status text.
      m_sStatusString = buildStatusString(getDatastoreList(selection));
      // Passing null is enough because updateStatusLine reads only m_sStatusString.
      updateStatusLine(null);
    } catch (Exception e) {
      // report the error in the status line
      m_sStatusString = e.toString();
      updateStatusLine(null);
    } finally {
      setDisplayCursor(null);
    }
  }
  
  public static void findCheckouts(ISelection sel)
  {
    // Returns quietly when there is no active page or the view cannot be found.
    IWorkbenchPage page = RftUIPlugin.getActivePage();
    if (page == null)
      return;

    // Make sure the Find Checkouts view exists and is shown.
    activateSearchResultView();

    IViewPart view = page.findView(IRftUIConstants.ID_FIND_CHECKOUTS);
    if (view == null)
      return;

    if (view instanceof FindCheckoutsViewPart)
      ((FindCheckoutsViewPart) view).findCheckoutsInternal(sel);
  }

  /**
   *  Set cursor for entire display
   */
  protected void setDisplayCursor(Cursor c) {
    // Covers every shell of the display, not only the workbench window; null restores the default
    // cursor.
    Shell[] shells = RftUIPlugin.getShell().getDisplay().getShells();
    for (int i= 0; i < shells.length; i++)
      ((Control) shells[i]).setCursor(c);
  }
  
  Iterator getDatastoreList(IStructuredSelection selection)
  {
    Iterator       iterSel;        // selection iterator
    Object         objSel;         // An object in the selection
    IContainer     container;       // Container wrapper for ds
    // A set, so several selected files in one datastore add that datastore once; the iteration
    // order is not fixed.
    HashSet        ds = new HashSet();
    
    for (iterSel = selection.iterator(); iterSel.hasNext(); )
    {
      objSel = iterSel.next();
      if (objSel instanceof IResource) {
        // Each selected resource's file-system location is mapped to its datastore directory,
        // which is then turned back into a workspace container.
        String selFileName = ((IResource) objSel).getLocation().toOSString();
        String datastorePathString = DatastoreDefinition.getDatastorePathForFile(new File(selFileName));
        container = (IContainer)
          RftUIPlugin.getWorkspace().getRoot().getContainerForLocation(new Path(datastorePathString));
        // Kept only if the container is a datastore and its directory is in a ClearCase view;
        // selected objects that are not resources are skipped.
        if (Datastore.isDatastore(container) && ClearCase.getInstance().isDirInView(datastorePathString))
          ds.add(container);
      }
    }
    return (ds.iterator());
  }

  public void addElementsToFindCheckoutsList(IStructuredSelection ds)
  {
    // Both lists collect results from every datastore in the selection.
    ArrayList              filesToCheckin = new ArrayList(20);
    ArrayList              foldersToCheckin = new ArrayList(20);
    // A new list replaces the old results, including rows restored from a memento.
    m_findCheckoutsList = new LinkedList();
    String                 sDS;                         // String for current datastore;
    ClearCaseException     cmFailure = null;            // Last failed checkout query
    Iterator datastoresIter = getDatastoreList(ds);

    while (datastoresIter.hasNext())
    {
      IResource             resDS;              // res wrapper for current datastore
      DatastoreCM           dscm;
      
      resDS = (IResource) datastoresIter.next();
      sDS = resDS.getLocation().toOSString();

      String dsName = resDS.getName();

      // Collect the checked-out files and folders of the current datastore if it's under cm
      if (ClearCase.getInstance().getState(sDS).isUnderCM())
      {
        dscm = new DatastoreCM(sDS);

        try
        {
          dscm.findCheckouts(filesToCheckin, foldersToCheckin);
        }
        catch (ClearCaseException e)
        {
          cmFailure = e;
        }
      }
    }

    IFile file = null;
    IWorkspace workspace = RftUIPlugin.getWorkspace();

    // add files that are checked out to the m_findCheckoutsList and viewer
    for (int i = 0; i < filesToCheckin.size(); i++)  {
      File pkgFile = (File)filesToCheckin.get(i);
      IPath path = new Path(pkgFile.getAbsolutePath());
      // getFileForLocation returns null for a location outside the workspace, and such entries are
      // dropped.
      file = workspace.getRoot().getFileForLocation(path);
      if (file != null)
        m_findCheckoutsList.add(file);
    }
    
    file = null;
    for (int i = 0; i < foldersToCheckin.size(); i++)  {
      File file_i = (File)foldersToCheckin.get(i);
      IPath path = new Path(file_i.getAbsolutePath());
      IResource res = file_i.isDirectory() ? (IResource)workspace.getRoot().getContainerForLocation(path)
        : workspace.getRoot().getFileForLocation(path);
      if (res != null)
        m_findCheckoutsList.add(res);
    }
    // setInput is needed because the field now refers to a different list from the one the viewer
    // holds.
    m_findCheckoutsViewer.setInput(m_findCheckoutsList);
    // A failed query is reported after the others' checkouts are listed.
    if (cmFailure != null)
      throw cmFailure;
  }

  /**
   * Creates the actions for this view part.
   */
  private void makeActions() {
    ISelectionProvider sp = getSelectionProvider();
    m_checkinCMAction = new CheckinCMAction(sp);
    m_uncheckoutAction = new UncheckoutAction(sp);
    m_compareToPreviousAction = new CompareToPreviousAction(sp);

    IStructuredSelection selection =
      (IStructuredSelection)m_findCheckoutsViewer.getSelection();
    // The actions start disabled while nothing is selected.
    if (selection.isEmpty()) {
      m_checkinCMAction.setEnabled(false);
      m_uncheckoutAction.setEnabled(false);
      m_compareToPreviousAction.setEnabled(false);
    }

    IContributionManager mgr =
        getViewSite().getActionBars().getToolBarManager();
    mgr.add(m_checkinCMAction);
    mgr.add(m_uncheckoutAction);
    mgr.add(m_compareToPreviousAction);
    mgr.update(false);
  }
  
  /**
   * Refresh the view by verifying that the elements still exist, and are
   * still checked out.
   */
  public static void refresh() {
    // Unlike findCheckouts, this does nothing unless the view is already open on the active page.
    IWorkbenchPage page = RftUIPlugin.getActivePage();
    if (page == null)
      return;
      
    IViewPart view = page.findView(IRftUIConstants.ID_FIND_CHECKOUTS);
    if (view == null)
      return;

    if (view instanceof FindCheckoutsViewPart)
      ((FindCheckoutsViewPart) view).refreshInternal();
  }

  /**
   * Refresh the view by removing the elements that are no longer
   * checked out.
   */
  public void refreshInternal() {
    // Removing through the ListIterator keeps the iteration valid while it drops each resource
    // whose ClearCase state is not isCheckedOutSelf.
    ListIterator lit = m_findCheckoutsList.listIterator();
    IResource resource = null;
    while (lit.hasNext()) {
      resource = (IResource)lit.next();
      IPath path = resource.getLocation();
      String pn = path.toOSString();
      if (!ClearCase.getInstance().getState(pn).isCheckedOutSelf())
        lit.remove();
    }
    // Setting the same list again makes the viewer reload it after the removals.
    m_findCheckoutsViewer.setInput(m_findCheckoutsList);
  }

  public static boolean activateSearchResultView() {
    try {
      return (RftUIPlugin.getActivePage().showView(IRftUIConstants.ID_FIND_CHECKOUTS) != null);
    }
    catch (PartInitException e) {
      // A view that fails to initialize is reported as false.
      return false;
    }
  }

  /* (non-Javadoc)
   * Method declared on IMenuListener.
   */
  public void menuAboutToShow(IMenuManager mgr) {
    // The cast holds because createPartControl registered this listener on a MenuManager.
    MenuManager menuManager = (MenuManager)mgr;
    IStructuredSelection selection =
      (IStructuredSelection)m_findCheckoutsViewer.getSelection();

    // Refresh the CM menu in this context menu.
    CMGrayer grayer = CMGrayer.getInstance();
    // Each action is told before display whether CMGrayer allows it for the current selection.
    m_checkinCMAction.aboutToShow(grayer.canCheckin(selection));
    m_uncheckoutAction.aboutToShow(grayer.canUncheckout(selection));
    m_compareToPreviousAction.aboutToShow(!selection.isEmpty());

    // Other plug-ins can contribute their actions here
    menuManager.add(new Separator(IRftUIConstants.ID_FIND_CHECKOUTS_MENU_CM));
    menuManager.appendToGroup(IRftUIConstants.ID_FIND_CHECKOUTS_MENU_CM, m_checkinCMAction);
    menuManager.appendToGroup(IRftUIConstants.ID_FIND_CHECKOUTS_MENU_CM, m_uncheckoutAction);
    menuManager.appendToGroup(IRftUIConstants.ID_FIND_CHECKOUTS_MENU_CM, m_compareToPreviousAction);
    menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
  }

  /**
   * Shows the current status text, naming the searched datastores,
   * in the status line.
   */
  private void updateStatusLine(IStructuredSelection selection) {
    IActionBars bars = getViewSite().getActionBars();

    IStatusLineManager status = bars.getStatusLineManager();
    // The selection argument is not used. The message is null until the first search sets it.
    String msg = m_sStatusString;
    status.setMessage(msg);
    }

  /**
   * Restores the state of this view to its previous state.
   */
  private void restoreState(IMemento memento) {
    IWorkspace workspace = RftUIPlugin.getWorkspace();
    IContainer parent = (IContainer)workspace.getRoot();

    // There is no memento when the view opens without saved state.
    if (memento == null)
      return;

    IMemento item = memento.getChild(TAG_ITEM);
    if (item == null)
      return;
    IMemento[] element = item.getChildren(TAG_ELEMENT);
    for (int i = 0; i < element.length; i++) {
      // Paths are the workspace full paths saveState wrote, resolved from the root; resources that
      // no longer exist are skipped.
      IResource rc = parent.findMember(element[i].getString(TAG_PATH));
      if (rc == null)
        continue;
      // add list elements for files that are checked out
      IPath path = rc.getLocation();
      String pn = path.toOSString();
      // Only entries still reported as isCheckedOutSelf are restored, so files checked in while
      // the view was closed disappear.
      if (ClearCase.getInstance().getState(pn).isCheckedOutSelf())
      {
        m_findCheckoutsList.add(rc);
      }
    }
  }

  /**
   * Saves the state of this view.
   */
  public void saveState(IMemento memento) {
    IMemento item = memento.createChild(TAG_ITEM);
    Iterator it = m_findCheckoutsList.iterator();
    while (it.hasNext()) {
      IResource o = (IResource)it.next();
      IMemento element = item.createChild(TAG_ELEMENT);
      // Stores the workspace full path rather than the file-system location, so restoreState can
      // resolve it with findMember.
      element.putString(TAG_PATH, o.getFullPath().toString());
    }
  }
  
  public void selectReveal(ISelection sel)
  {
    // true also scrolls the table so the selected rows are visible.
    m_findCheckoutsViewer.setSelection(sel, true);
  }
  
  /**
   * Initialize focus
   */
  public void setFocus() {
    Control control = m_findCheckoutsViewer.getTable();
    control.setFocus();
  }
}
