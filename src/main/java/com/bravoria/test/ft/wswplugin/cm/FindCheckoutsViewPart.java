package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dp.OpenDatapoolAction;
import com.bravoria.test.ft.wswplugin.map.OpenMapAction;
import com.bravoria.test.ft.wswplugin.project.Datastore;
import com.bravoria.test.ft.wswplugin.rational_ide;
import com.bravoria.test.ft.wswplugin.script.OpenScriptAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/** 
 * The view part that gets & displays the list of checked-out
 * scripts, datapools and supporting files from Clearcase in
 * a given <b>datastore</b>.
 */
public class FindCheckoutsViewPart extends ViewPart implements IMenuListener {

	private static final String TAG_ITEM = "item";

	private static final String TAG_ELEMENT = "element";

	private static final String TAG_PATH = "path";

	/* current string to show in the status line */
	private String m_sStatusString;

	private Menu m_contextMenu;

	// Actions
	private CheckinCMAction m_checkinAction;

	private UncheckoutAction m_uncheckoutAction;

	private CompareToPreviousAction m_compareToPreviousAction;

	private OpenScriptAction m_openScriptAction;

	private OpenMapAction m_openMapAction;

	private OpenDatapoolAction m_openDatapoolAction;

	/** Cursor to display during CM refresh operation
	 */
	protected Cursor m_waitCursor = null;

	protected List<IResource> m_findCheckoutsList;

	private Table m_table;

	protected TableViewer m_findCheckoutsViewer = null;

	/**
	 * A new instance of FindCheckoutsViewPart.
	 */
	public FindCheckoutsViewPart() {
		Display d = RftUIPlugin.getShell().getDisplay();
		m_findCheckoutsList = new LinkedList<IResource>();
		m_waitCursor = new Cursor(d, SWT.CURSOR_WAIT);
	}

	/** Create the table for this view, attaching the given
	 * header listener.
	 *
	 * @param parent Composite to attach to
	 * @param headerListener SelectionListener for column headers
	 */
	void createTable(Composite parent, SelectionListener headerListener) {
		m_table = new Table(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION);
		m_table.setLinesVisible(true);
		/* table header layout */
		TableLayout tableLayout = new TableLayout();
		// Relative widths 4:20:30 for the icon, item name and datastore columns.
		tableLayout.addColumnData(new ColumnWeightData(4));
		tableLayout.addColumnData(new ColumnWeightData(20));
		tableLayout.addColumnData(new ColumnWeightData(30));
		m_table.setLayout(tableLayout);
		m_table.setHeaderVisible(true);
		TableColumn tc;
		// Column indexes 0, 1 and 2 must match the column constants in FindCheckoutsSorter.
		tc = new TableColumn(m_table, SWT.NONE, 0);
		tc.setText(Message.fmt("wsw.cm.find_checkouts_view_part.icon_title"));
		tc.addSelectionListener(headerListener);
		tc.setResizable(true);
		tc = new TableColumn(m_table, SWT.NONE, 1);
		tc.setText(Message.fmt("wsw.cm.find_checkouts_view_part.item_name"));
		tc.addSelectionListener(headerListener);

		tc = new TableColumn(m_table, SWT.NONE, 2);
		tc.setText(Message
				.fmt("wsw.cm.find_checkouts_view_part.datastore_name"));
		tc.addSelectionListener(headerListener);
	}

	/** Handle selection changed event on a selection in this view.
	 * @param event Selection change event
	 */
	public void handleSelectionChanged(SelectionChangedEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event
				.getSelection();
		updateStatusLine(selection);
		/* setup the gray & menu states for all now */
		CMGrayer grayer = CMGrayer.getInstance();
		boolean bIsEmpty = selection.isEmpty();
		if (bIsEmpty) {
			m_checkinAction.setEnabled(false);
			m_uncheckoutAction.setEnabled(false);
		} else {
			// An empty selection disables checkin and uncheckout without asking the grayer.
			// Otherwise each action is enabled only if the grayer allows it for the whole
			// selection.
			CMGrayer.getInstance().setGrayState(selection);
			m_checkinAction.setEnabled(grayer.canCheckin(selection));
			m_uncheckoutAction.setEnabled(grayer.canUncheckout(selection));
		}
		m_compareToPreviousAction.aboutToShow(!bIsEmpty);
		/* let the other actions handle it */
		m_openMapAction.selectionChanged(selection);
		m_openScriptAction.selectionChanged(selection);
		m_openDatapoolAction.selectionChanged(selection);
	}

	/** Handle a double-click event in this view.
	 * @param event Double-click event
	 */
	public void handleDoubleClick(DoubleClickEvent event) {
		IStructuredSelection s = (IStructuredSelection) event.getSelection();
		Object element = s.getFirstElement();
		// Only the first selected element decides the action. A map opens in the map editor, a
		// dataset opens as a datapool, and any other file is treated as a script.
		if (element instanceof IFile) {
			if (PluginUtil.isMap((IResource) element)) {
				m_openMapAction.run();
			} else if (PluginUtil.isDataset((IResource) element)) {
				m_openDatapoolAction.run();
			} else {
				m_openScriptAction.run();
			}
		}
	}

	public void createPartControl(Composite parent) {
		SelectionListener headerListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int nColumn = m_table.indexOf((TableColumn) e.widget);
				FindCheckoutsSorter oldSorter = (FindCheckoutsSorter) m_findCheckoutsViewer
						.getSorter();
				// A click on a different column installs a fresh sorter in forward order. A click
				// on the same column flips its direction in place, which the viewer cannot detect,
				// so it is refreshed explicitly.
				if (oldSorter == null || nColumn != oldSorter.getColumnNumber()) {
					m_findCheckoutsViewer.setSorter(new FindCheckoutsSorter(
							nColumn));
				} else {
					oldSorter.toggleReversed();
					m_findCheckoutsViewer.refresh();
				}
			}
		};
		createTable(parent, headerListener);

		m_findCheckoutsViewer = new TableViewer(m_table);
		m_findCheckoutsViewer
				.setContentProvider(new FindCheckoutsContentProvider());
		m_findCheckoutsViewer
				.setLabelProvider(new FindCheckoutsLabelProvider());

		// Set the sorter for the table
		int nCol = FindCheckoutsSorter.SCRIPT_COLUMN;
		m_findCheckoutsViewer.setSorter(new FindCheckoutsSorter(nCol));
		m_findCheckoutsViewer.setInput(m_findCheckoutsList);

		MenuManager menuMgr = new MenuManager("#FindCheckoutsViewPart");
		// The menu is emptied before each showing, so menuAboutToShow rebuilds it every time from
		// the current selection.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(this);
		m_contextMenu = menuMgr.createContextMenu(m_table);
		m_table.setMenu(m_contextMenu);

		IWorkbenchPartSite site = getSite();
		site.setSelectionProvider(m_findCheckoutsViewer);
		/* make all actions for this viewpart */
		makeActions();
		/* chain up my listener handlers */
		m_findCheckoutsViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						handleSelectionChanged(event);
					}
				});

		m_findCheckoutsViewer
				.addDoubleClickListener(new IDoubleClickListener() {
					public void doubleClick(DoubleClickEvent event) {
						handleDoubleClick(event);
					}
				});
		RftUIPlugin.getHelpSystem().setHelp(m_findCheckoutsViewer.getControl(),
				"com.bravoria.test.ft.wswplugin.findcheckoutsviewpart");
	}

	public void dispose() {
		if (m_contextMenu != null && !m_contextMenu.isDisposed())
			m_contextMenu.dispose();
		if (m_waitCursor != null && !m_waitCursor.isDisposed())
			m_waitCursor.dispose();
		super.dispose();
	}

	/** 
	 * Initialize this viewpart with the viewsite & the memento.
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		// init runs before createPartControl, so restored resources are already in
		// m_findCheckoutsList when the viewer later takes that list as input.
		restoreState(memento);
	}

	private ISelectionProvider getSelectionProvider() {
		return m_findCheckoutsViewer;
	}

	/** Find and display the checkouts in the given selection.
	 * If no scripts or files are selected, all are displayed for the given selection.
	 * 
	 * @param selection Scripts, datapools, supportfiles that are selected.
	 */
	public void findCheckoutsInternal(ISelection selection) {
		rational_ide.getIDE();
		/* disable all mouse/kbd entry */
		setDisplayCursor(m_waitCursor);
		IStructuredSelection sselection = (IStructuredSelection) selection;
		try {
			addElementsToFindCheckoutsList(sselection);
			// A second manager is built from the same selection, here only to produce the status
			// line text.
			FindCheckoutsMgr mgr = getFindCheckoutsMgr(sselection);
			m_sStatusString = mgr.buildStatusString();
			updateStatusLine(null);
		} catch (Exception e) {
			/* report the error in the status line */
			m_sStatusString = e.toString();
			updateStatusLine(null);
		} finally {
			// Passing null restores the default cursor in every shell.
			setDisplayCursor(null);
		}
	}

	/** Set the cursor in all shells for the default display
	 * @param c Cursor to set
	 */
	protected void setDisplayCursor(Cursor c) {
		Shell[] shells = RftUIPlugin.getShell().getDisplay().getShells();
		for (int i = 0; i < shells.length; ++i) {
			shells[i].setCursor(c);
		}
	}

	/** Find checkouts for a given selection.
	 * 
	 * @param selection Scripts, datapools, supportfiles that are selected.
	 */
	public static void findCheckouts(ISelection selection) {
		IWorkbenchPage page = RftUIPlugin.getActivePage();
		if (page == null)
			return;
		/* activate the find checkouts view so selecting it is not required */
		activateSearchResultView();
		/* find the find checkouts view */
		IViewPart view = page
				.findView("com.bravoria.test.ft.wswplugin.cm.FindCheckoutsViewPart");
		if (view == null)
			return;
		/* find checkouts in the item */
		FindCheckoutsViewPart findCheckoutsView = null;
		// Only an instance of this class is acted on; any other part registered under the id is
		// ignored.
		if (view instanceof FindCheckoutsViewPart) {
			findCheckoutsView = (FindCheckoutsViewPart) view;
		} else {
			/* not a find checkouts view part, nothing to do */
			return;
		}
		findCheckoutsView.findCheckoutsInternal(selection);
	}

	/* Helpers */
	/** Find the checked-out files from a selection.
	 * @param selection Scripts, datapools, supportfiles that are selected.
	 * @return FindCheckoutsMgr manages a list of datastore items.
	 * @see FindCheckoutsMgr
	 */
	FindCheckoutsMgr getFindCheckoutsMgr(IStructuredSelection selection) {
		Iterator elements = selection.iterator();
		FindCheckoutsMgr mgr = new FindCheckoutsMgr();
		while (elements.hasNext()) {
			Object o = elements.next();
			if (o instanceof IResource) {
				IResource resource = (IResource) o;
				/* find the datastore */
				String sPath = resource.getLocation().toOSString();
				String sDatastore = DatastoreDefinition
						.getDatastorePathForFile(new File(sPath));
				IResource projectCandidate = null;
				boolean bIsDatastore = false;
				IWorkspace workspace = RftUIPlugin.getWorkspace();
				projectCandidate = workspace.getRoot()
						.getContainerForLocation(new Path(sDatastore));
				bIsDatastore = Datastore.isDatastore(projectCandidate);
				// Only resources whose datastore is a recognized datastore project and lies inside
				// a ClearCase view contribute an item. Elements that are not IResource are
				// skipped.
				if (bIsDatastore
						&& ClearCase.getInstance().isDirInView(sDatastore)) {
					FindCheckoutsItem item = new FindCheckoutsItem(sDatastore,
							sPath, projectCandidate.getName());
					mgr.add(item);
				}
			}
		}
		return mgr;
	}

	/**
	 * Adds checked out files to the list of find checkouts clients
	 */
	public void addElementsToFindCheckoutsList(IStructuredSelection selection) {
		ArrayList<File> arrListScripts = new ArrayList<File>(20);
		ArrayList<File> arrListFiles = new ArrayList<File>(20);
		/* re-initialize the list */
		m_findCheckoutsList = new LinkedList<IResource>();
		/* get the file paths */
		FindCheckoutsMgr findCheckoutsMgr = getFindCheckoutsMgr(selection);
		findCheckoutsMgr.findCheckouts(arrListScripts, arrListFiles);
		IWorkspace workspace = RftUIPlugin.getWorkspace();
		IResource res = null;
		int i;
		for (i = 0; i < arrListScripts.size(); i++) {
			File file = arrListScripts.get(i);
			String sPath = file.getAbsolutePath();
			// Paths outside the workspace have no IFile and are dropped. Scripts are listed before
			// other files.
			res = workspace.getRoot().getFileForLocation(new Path(sPath));
			if (res != null) {
				m_findCheckoutsList.add(res);
			}
		}
		for (i = 0; i < arrListFiles.size(); i++) {
			File file = arrListFiles.get(i);
			String sPath = file.getAbsolutePath();
			res = file.isDirectory() ? (IResource) workspace.getRoot().getContainerForLocation(new Path(sPath))
					: workspace.getRoot().getFileForLocation(new Path(sPath));
			if (res != null) {
				m_findCheckoutsList.add(res);
			}
		}
		// The viewer must be handed the new list, because the list reference changed above.
		m_findCheckoutsViewer.setInput(m_findCheckoutsList);
	}

	private void makeActions() {
		ISelectionProvider provider = getSelectionProvider();
		// Actions
		m_checkinAction = new CheckinCMAction(provider);
		m_uncheckoutAction = new UncheckoutAction(provider);
		m_compareToPreviousAction = new CompareToPreviousAction(provider);
		m_openScriptAction = new OpenScriptAction(this.getSite().getPage());
		m_openDatapoolAction = new OpenDatapoolAction(this.getSite().getPage());
		m_openMapAction = new OpenMapAction(provider);
		/* set initial gray states off of first selected file */
		IStructuredSelection selection = (IStructuredSelection) m_findCheckoutsViewer
				.getSelection();
		if (selection.isEmpty()) {
			m_checkinAction.setEnabled(false);
			m_uncheckoutAction.setEnabled(false);
			// The compare action starts disabled only when nothing is selected.
			m_compareToPreviousAction.setEnabled(false);
		}
		// add action ToolBar item buttons
		IToolBarManager tbm = getViewSite().getActionBars().getToolBarManager();
		tbm.add(m_checkinAction);
		tbm.add(m_uncheckoutAction);
		tbm.add(m_compareToPreviousAction);
		// false updates only the toolbar items that changed.
		tbm.update(false);
	}

	/** Refresh the currently active find checkouts view on the currently active page.
	 */
	public static void refresh() {
		IWorkbenchPage page = RftUIPlugin.getActivePage();
		if (page == null)
			return;
		/* find the find checkouts view */
		IViewPart view = page
				.findView("com.bravoria.test.ft.wswplugin.cm.FindCheckoutsViewPart");
		if (view == null)
			return;
		/* find checkouts in the item */
		FindCheckoutsViewPart findCheckoutsView = null;
		if (view instanceof FindCheckoutsViewPart) {
			findCheckoutsView = (FindCheckoutsViewPart) view;
		} else {
			/* not a find checkouts view part, nothing to do */
			return;
		}
		findCheckoutsView.refreshInternal();
	}

	/** Re-evaluate the checkout state of every listed resource, drop
	 * those no longer checked out by the current user, and update the view.
	 */
	public void refreshInternal() {
		ListIterator<IResource> elements = m_findCheckoutsList.listIterator();
		IResource resource = null;
		while (elements.hasNext()) {
			resource = elements.next();
			String sPath = resource.getLocation().toOSString();
			/* Re-evaluate the state */
			if (!ClearCase.getInstance().getState(sPath).isCheckedOutSelf()) {
				elements.remove();
			}
		}
		// Resetting the input makes the viewer show the pruned list.
		m_findCheckoutsViewer.setInput(m_findCheckoutsList);
	}

	/** Activate the view part
	 *
	 * @return boolean true if the view part is shown
	 */
	public static boolean activateSearchResultView() {
		/* Activate the view part */
		try {
			// A PartInitException or a null view part both report false.
			if (RftUIPlugin.getActivePage().showView(
					"com.bravoria.test.ft.wswplugin.cm.FindCheckoutsViewPart") != null)
				return true;
		} catch (PartInitException e) {
			return false;
		}
		return false;
	}

	/**
	 * Fills the context menu with the actions contributed by this workbench part.
	 */
	public void menuAboutToShow(IMenuManager imenuMgr) {
		MenuManager menuMgr = (MenuManager) imenuMgr;
		IStructuredSelection selection = (IStructuredSelection) m_findCheckoutsViewer
				.getSelection();
		/* update the gray status of all in case maps/selection changes since last time */
		CMGrayer grayer = CMGrayer.getInstance();
		m_checkinAction.aboutToShow(grayer.canCheckin(selection));
		m_uncheckoutAction.aboutToShow(grayer.canUncheckout(selection));
		m_compareToPreviousAction.aboutToShow(!selection.isEmpty());
		menuMgr.add(new Separator(
				"com.bravoria.test.ft.findcheckoutsviewpart.menu.group.cm"));
		if (!selection.isEmpty()) {
			Object element = selection.getFirstElement();
			/* Let the right add actions act as appropriate */
			if (element instanceof IFile) {
				if (PluginUtil.isMap((IResource) element)) {
					menuMgr
							.appendToGroup(
									"com.bravoria.test.ft.findcheckoutsviewpart.menu.group.cm",
									m_openMapAction);
				} else if (PluginUtil.isDataset((IResource) element)) {
					menuMgr
							.appendToGroup(
									"com.bravoria.test.ft.findcheckoutsviewpart.menu.group.cm",
									m_openDatapoolAction);
				} else {
					menuMgr
							.appendToGroup(
									"com.bravoria.test.ft.findcheckoutsviewpart.menu.group.cm",
									m_openScriptAction);
				}
			}
		}
		menuMgr.appendToGroup(
				"com.bravoria.test.ft.findcheckoutsviewpart.menu.group.cm",
				m_checkinAction);
		menuMgr.appendToGroup(
				"com.bravoria.test.ft.findcheckoutsviewpart.menu.group.cm",
				m_uncheckoutAction);
		menuMgr
				.appendToGroup(
						"com.bravoria.test.ft.findcheckoutsviewpart.menu.group.cm",
						m_compareToPreviousAction);
		// This marker lets other contributions add entries after the view's own group.
		menuMgr.add(new GroupMarker("additions"));
	}

	/**
	 * Updates the status line with the current status string.
	 * @param selection Contains the current selection
	 */
	private void updateStatusLine(IStructuredSelection selection) {
		IStatusLineManager m = getViewSite().getActionBars()
				.getStatusLineManager();
		m.setMessage(m_sStatusString);
	}

	/**
	 * Restores the listed resources that are still checked out
	 * from the given memento.
	 */
	private void restoreState(IMemento memento) {
		IWorkspaceRoot root = RftUIPlugin.getWorkspace().getRoot();
		// No memento is given on first open, so the list stays empty.
		if (memento == null)
			return;
		IMemento childMem = memento.getChild(TAG_ITEM);
		if (childMem != null) {
			IMemento[] elementMem = childMem.getChildren(TAG_ELEMENT);
			for (int i = 0; i < elementMem.length; i++) {
				String sResource = elementMem[i].getString(TAG_PATH);
				// Saved paths are workspace-relative, as written by saveState. Missing resources
				// and files no longer checked out by the current user are dropped silently.
				IResource resource = root.findMember(sResource);
				if (resource != null) {
					String sPath = resource.getLocation().toOSString();
					if (ClearCase.getInstance().getState(sPath)
							.isCheckedOutSelf()) {
						m_findCheckoutsList.add(resource);
					}
				}
			}
		}
	}

	/**
	 * @see IViewPart#saveState
	 */
	public void saveState(IMemento memento) {
		IMemento itemMem = memento.createChild(TAG_ITEM);
		for (Iterator<IResource> i = m_findCheckoutsList.iterator(); i
				.hasNext();) {
			IResource r = i.next();
			IMemento elementMem = itemMem.createChild(TAG_ELEMENT);
			// Full workspace paths are stored so restoreState can resolve them with findMember.
			elementMem.putString(TAG_PATH, r.getFullPath().toString());
		}
	}

	/* (non-Javadoc)
	 * Asks this part to select and reveal the specified object
	 */
	public void selectReveal(ISelection selection) {
		// true also scrolls the table so the selection is visible.
		m_findCheckoutsViewer.setSelection(selection, true);
	}

	/**
	 * Passes the focus request to the viewer's control.
	 */
	public void setFocus() {
		m_findCheckoutsViewer.getTable().setFocus();
	}
}
