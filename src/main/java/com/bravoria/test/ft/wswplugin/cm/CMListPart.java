/*
 * Builds the selection area of a CM wizard page: it turns workbench resources into selection
 * items, lists them in a checkbox table, and can show the files of the highlighted item in a
 * second, detail table. createControl sets the order of work. It fills the SelectionTable from the
 * selection, then builds the top viewer, then builds the detail viewer only when the preference
 * asks for details or some item reports a problem. The SelectionTable is the shared state: both
 * viewers' listeners look items up in it, record the current item or file there, and then ask the
 * owning BasePage to revalidate. refreshControl later brings both viewers back in line with it.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.plugin.AbstractUIPlugin;

//////////////////////////////////////////////////////////////////////////////
//
// CMListPart
//
//  Implements a data viewer for a list part in the control hierarchy
//////////////////////////////////////////////////////////////////////////////
class CMListPart implements IListPart
{
	///////////////////////////////////////
	// Data
	///////////////////////////////////////
	protected Cursor m_waitCursor = null;       				// An HourGlass
	/**
	 * Created by createScriptViewer and later handed to the SelectionTable by refreshControl, so
	 * refreshControl is meant to run after createControl.
	 */
	protected TableViewer  m_selectionTableViewer = null;		// Table Viewer
	/**
	 * Stays null unless createDetailViewer gets past its current-item check, so every use below
	 * tests it first.
	 */
	protected TableViewer  m_itemViewer = null;				   	// Table Viewer
	/**
	 * Sole holder of the items and of the current item; the listeners and refreshControl all read
	 * and write it.
	 */
	protected SelectionTable m_selectionTable;				  	// Data for the viewer
	/**
	 * Created together with m_itemViewer, so code that has checked m_itemViewer for null uses this
	 * label without a check of its own.
	 */
	Label  m_labelFiles;										// Label for the sub table

	protected BasePage m_basePage;							  	// Owning wizard page

	/**
	 * Read only while createScriptViewer builds the columns, so its setter must run before
	 * createControl.
	 */
	protected String m_sCheckboxHeader = "";					// Label to be used for Checkbox column
	protected int m_nCheckboxHeaderSize = 10;				  	// Size for Checkbox column
	protected int m_nMode;										// Mode given to createControl
	protected boolean m_bAddAll = false;						// Projects are added even when already listed
	protected boolean m_bAddVisuals = false;					// Datastore items list the application visuals
	protected UIFeedback m_feedback = new UIFeedback();		// Monitor handed to the items

	/**
	 * These indexes both place the columns and read cell text back in the selection listener; the
	 * two uses must stay in step.
	 */
	static final int CHECKBOX_COLUMN = 0;						// UI: column positions
	static final int STATE_COLUMN = 1;
	static final int ELEMENT_COLUMN = 2;
	static final int DATASTORE_COLUMN = 3;

	static final int DETAIL_STATE_COLUMN = 0;				  	// UI: Detail column positions
	static final int DETAIL_FILE_NAME_COLUMN = 1;
	static final int DETAIL_PATH_COLUMN = 2;

	static final int MINIMUM_WIDTH = 1;							// Minimum width for table columns

	/**
	 * The state column shows the source-control state of each item, which only ClearCase can give.
	 */
	static boolean stateNeedsToBeShown() {
		return ClearCase.isClearCaseInstalled();
	}

	///////////////////////////////////////
	// Functions
	///////////////////////////////////////

	// Constructor
	//
	CMListPart(BasePage basePage)
	{
		m_basePage          = basePage;
		m_selectionTable    = new SelectionTable();
		Display display     = RftUIPlugin.getShell().getDisplay();
		// One wait cursor per part; createControl shows it on every shell while the tables are
		// filled.
		m_waitCursor        = new Cursor( display, SWT.CURSOR_WAIT );
	}

	// isHijacked
	//
	public boolean isHijacked()
	{
		// These queries forward to the SelectionTable, so their answers depend on what
		// createControl has added to it.
		return m_selectionTable.isHijacked();
	}

	// canOperate
	//
	public boolean canOperate()
	{
		return m_selectionTable.canOperate();
	}
	// getErrorString
	//
	public String getErrorString()
	{
		return m_selectionTable.getErrorMessage();
	}

	// getSelectedItem
	//
	private ISelectionItem getSelectedItem()
	{
		return m_selectionTable.getSelectedItem();
	}

	// getSelectionList
	//
	public List getSelectionList()
	{
		return m_selectionTable.getSelectionList();
	}

	// addElementsToSelectionTable
	//
	private int addElementsToSelectionTable(IStructuredSelection sset, int mode)
	{
		// Count of number of elements added to table
		int elementsAdded = 0;

		// Counting rules: each file counts once, and a script whose datastore is not under CM
		// counts twice. Each project counts once, and folders never count. Example: one such
		// script plus one plain file gives 3.
		Iterator iter = sset.iterator();
		while ( iter.hasNext() )
		{
			Object next = iter.next();
			// Entries that are not IResource are skipped and are not counted.
			if (next instanceof IResource)
			{
				// The items in the workbench are so-called IResource's
				IResource resource = (IResource)next;
				switch ( resource.getType() )
				{

				case IResource.FILE :
					if ( PluginUtil.isScript(resource) )
					{
						ScriptDefinition scriptDef = RftUIPlugin.getScriptDef(resource);
						if ( scriptDef != null )
						{
							String datastore = scriptDef.getDatastore();
							// The CM state is checked on the datastore's definition file, not on
							// the script.
							String dsFile = DatastoreDefinition.get(datastore).getDatastoreDefinitionFileName();
							// A datastore not yet under CM has to be added along with the script
							if ( !ClearCase.getInstance().getState(dsFile).isUnderCM() ) {
								// This counts the datastore even when its item is already in the
								// table; only the add is skipped for duplicates.
								elementsAdded++;
								// Several scripts may share one datastore; this keeps it to a
								// single row.
								if ( !hasDatastoreBeenAdded(datastore) ) {
									// The datastore row gets the add operation here instead of the
									// caller's mode.
									m_selectionTable.add( new DatastoreItem(datastore, new File(datastore).getName(), ISelectionItem.ADDTOCM_OPERATION, m_feedback) );
								}
							}
							m_selectionTable.add( new ScriptItem(scriptDef, resource.getProject().getName(), mode, m_feedback) );
						}
					}
					else
					{
						m_selectionTable.add( new FileItem(resource, mode, m_feedback) );
					}
					elementsAdded++;
					break;

				case IResource.FOLDER :
					// Folders become rows only for an update and are ignored otherwise.
					if ( mode == ISelectionItem.UPDATE_OPERATION) {
						m_selectionTable.add( new FolderItem(resource, mode, m_feedback) );
					}
					break;

				case IResource.PROJECT :
					elementsAdded++;
					// For an update the project is always added; in other modes only when no item with
					// the project's last path segment exists yet, unless add-all is set.
					if (mode == ISelectionItem.UPDATE_OPERATION) {
						m_selectionTable.add(new DatastoreItem(resource, mode, m_bAddVisuals, m_feedback));
					} else {
						if ( m_bAddAll || !hasDatastoreBeenAdded(resource.getLocation().toOSString()) ) {
							m_selectionTable.add(new DatastoreItem(resource, mode, m_bAddVisuals, m_feedback));
						}
					}
					break;
				}
			}
		}

		return elementsAdded;
	}

	private boolean hasDatastoreBeenAdded( String datastore )
	{
		// Keeps the text after the last separator, e.g. "ws/Proj" gives "Proj"; with no separator,
		// lastIndexOf is -1, so the whole string is kept.
		String datastoreName = datastore.substring( datastore.lastIndexOf(File.separatorChar) + 1, datastore.length() );
		// An existing datastore item is expected to carry this name both as datastore and as
		// element.
		ISelectionItem result = m_selectionTable.findByName(datastoreName, datastoreName );
		if ( result == null ) {
			return false;
		}
		return true;
	}

	// setCheckboxHeaderSize
	//
	public void setCheckboxHeaderSize(int size)
	{
		m_nCheckboxHeaderSize = size;
	}

	// setCheckboxHeaderString
	//
	public void setCheckboxHeaderString(String string)
	{
		m_sCheckboxHeader = string;
	}

	public void setAddAll(boolean bAddAll)
	{
		m_bAddAll = bAddAll;
	}

	public void setAddVisuals(boolean bAddVisuals)
	{
		m_bAddVisuals = bAddVisuals;
	}

	// updateSelectionTable: the table is filled again from the selection, so every row follows
	// the current add-all and visuals settings.
	public void updateSelectionTable(IStructuredSelection sset)
	{
		m_selectionTable.clear();
		addElementsToSelectionTable(sset, m_nMode);
		refreshControl(m_nMode);
	}

	public void requestMastership()
	{
		m_selectionTable.requestMastership();
	}

	public boolean shouldDisplayRequestMastership()
	{
		return m_selectionTable.shouldDisplayRequestMastership();
	}

	// createScriptViewer
	//
	protected void createScriptViewer(Composite composite, int mode)
	{
		Label label = new Label(composite, 0x4000);  // SWT.LEFT
		label.setText( Message.fmt("wsw.selected_elements") );

		GridData labelGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

		label.setLayoutData(labelGD);

		//Create the checkbox tableviewer
		m_selectionTableViewer  = new CheckboxTableViewer(composite,
											SWT.CHECK |
										    SWT.V_SCROLL |
										    SWT.BORDER |
										    SWT.FULL_SELECTION );
		// The listener maps the first selected row back to its item and makes that item current.
		// It then refills the detail table, relabels it, shows or hides it, and revalidates the
		// page.
		m_selectionTableViewer.addSelectionChangedListener( new ISelectionChangedListener() {
				public void selectionChanged( SelectionChangedEvent changed )
				{
					if (m_selectionTable == null) {
						return;
					}

					TableItem[] items = null;
					items = m_selectionTableViewer.getTable().getSelection();
					if (items == null || items.length == 0) {
						return;
					}

					// Only the first row is used; the table has no SWT.MULTI style, so at most one
					// row is selected.
					String elementName = items[0].getText(ELEMENT_COLUMN);
					if (elementName == null) {
						return;
					}

					String datastoreName = items[0].getText(DATASTORE_COLUMN);
					// The datastore and element texts together identify the item; if no item
					// matches, nothing changes.
					ISelectionItem selectedItem = m_selectionTable.findByName(datastoreName, elementName);
					if( selectedItem == null ) {
						return;
				    }

					m_selectionTable.setSelectedItem(selectedItem);

					if (m_itemViewer != null)
					{
						// Old detail rows are removed before the new item adds its own; otherwise
						// both sets would be shown.
						BaseItem.removeFromViewer(m_itemViewer);
						selectedItem.addToViewer(m_itemViewer);
					}

					String message = Message.fmt("wsw.label_files", elementName);
					if (m_labelFiles != null)
					{
						m_labelFiles.setText(message);
					}

					// Hides the detail label and table for items that have no details.
					setVisibility(selectedItem);
					m_basePage.validatePage();
				}
			});

		GridData gd = new GridData( GridData.FILL_BOTH );
		// Preferred height of 90 pixels; FILL_BOTH lets the table grow past it.
		gd.heightHint = 90;
		m_selectionTableViewer.getTable().setLayoutData(gd);

		// Need to establish the columns before filling the table elements
		TableLayout tableLayout = new TableLayout();
		// The Checkbox column is sized however the panel specifies it
		tableLayout.addColumnData( new ColumnWeightData(m_nCheckboxHeaderSize,MINIMUM_WIDTH, false ) );
		// Widths are shared by weight. With the default checkbox size of 10, the total is 55, and
		// the element column gets 25/55 of the width, about 45%.
		tableLayout.addColumnData( new ColumnWeightData(5,                    MINIMUM_WIDTH, false ) );
		tableLayout.addColumnData( new ColumnWeightData(25,					  MINIMUM_WIDTH, false ) );
		tableLayout.addColumnData( new ColumnWeightData(15,					  MINIMUM_WIDTH, false ) );

		Table table = m_selectionTableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayout(tableLayout);

		// Make the column headers.
		TableColumn tableColumn = new TableColumn(
			m_selectionTableViewer.getTable(), SWT.NONE, CHECKBOX_COLUMN);
		tableColumn.setResizable(true);
		tableColumn.setText( m_sCheckboxHeader );

		tableColumn = new TableColumn(
			m_selectionTableViewer.getTable(), SWT.NONE, STATE_COLUMN);
		tableColumn.setText( Message.fmt("wsw.cmlist.state") );
		tableColumn.setResizable(true);

		tableColumn = new TableColumn(
			m_selectionTableViewer.getTable(), SWT.NONE, ELEMENT_COLUMN);
		// The element column's heading depends on the mode.
		tableColumn.setText(m_selectionTable.getDisplayName(mode));
		tableColumn.setResizable(true);

		tableColumn = new TableColumn(
			m_selectionTableViewer.getTable(), SWT.NONE, DATASTORE_COLUMN);
		tableColumn.setText(Message.fmt("wsw.cmlist.datastore_name"));
		tableColumn.setResizable(true);

		// createControl has already filled the SelectionTable, so every item becomes a row here.
		m_selectionTable.addToViewer(m_selectionTableViewer);
		table.setFocus();
	}

	// createDetailViewer
	//
	protected void createDetailViewer(Composite composite, int mode)
	{
		// With no current item the method builds nothing, and the detail fields stay null.
		ISelectionItem currentItem = getSelectedItem();
		if ( currentItem == null )
		{
			return;
		}
		String elementName = currentItem.getElementName();

		// Create the label at the top
		m_labelFiles = new Label(composite, 0x4000);  // SWT.LEFT
		String message = Message.fmt("wsw.label_files", elementName);
		m_labelFiles.setText(message);

		GridData labelGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

		m_labelFiles.setLayoutData(labelGD);

		// Create the table viewer
		m_itemViewer  = new TableViewer(composite,
										SWT.V_SCROLL |
										SWT.BORDER |
										SWT.FULL_SELECTION );

		// Takes the file name from the first selected row, finds the matching detail in the
		// current item, and records it as the selected file. The page is revalidated even when
		// nothing matched.
		m_itemViewer.addSelectionChangedListener( new ISelectionChangedListener() {
				public void selectionChanged( SelectionChangedEvent changed )
				{
					TableItem[] items = null;
					items = m_itemViewer.getTable().getSelection();
					if (items == null || items.length == 0) {
						return;
					}

					// Index 1 is DETAIL_FILE_NAME_COLUMN.
					String FileName = items[0].getText(1);
					ISelectionItem selectedElement = m_selectionTable.getSelectedItem();
					if (selectedElement != null) {
						ItemDetail item = selectedElement.findByName(FileName);
						if (item != null) {
							selectedElement.setSelectedFile( item );
						}
					}

					m_basePage.validatePage();
				}
			});

		GridData gd = new GridData( GridData.FILL_BOTH );
		gd.heightHint = 75;
		m_itemViewer.getTable().setLayoutData(gd);

		// Need to establish the columns before filling the table elements
		TableLayout tableLayout = new TableLayout();

		// Detail widths are shared in the ratio 7:20:30.
		tableLayout.addColumnData( new ColumnWeightData(7, MINIMUM_WIDTH, false ) );
		tableLayout.addColumnData( new ColumnWeightData(20, MINIMUM_WIDTH, false ) );
		tableLayout.addColumnData( new ColumnWeightData(30, MINIMUM_WIDTH, false ) );

		Table table = m_itemViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayout(tableLayout);

		// Make the column headers.
		//
		// First column: blank.
		new TableColumn( m_itemViewer.getTable(),  SWT.NONE, DETAIL_STATE_COLUMN);

		// Second column: state.
		TableColumn tableColumn = new TableColumn(
			m_itemViewer.getTable(), SWT.NONE, DETAIL_STATE_COLUMN);
		tableColumn.setText( Message.fmt("wsw.cmlist.state") );
		tableColumn.setResizable(true);

		// Third column: file name.
		tableColumn = new TableColumn(
			m_itemViewer.getTable(), SWT.NONE, DETAIL_FILE_NAME_COLUMN);
		tableColumn.setText( Message.fmt("wsw.cmlist.file_name") );
		tableColumn.setResizable(true);

		// Fourth column: datastore
		tableColumn = new TableColumn(
			m_itemViewer.getTable(), SWT.NONE, DETAIL_PATH_COLUMN);
		tableColumn.setText( Message.fmt("wsw.cmlist.datastore") );
		tableColumn.setResizable(true);

		currentItem = getSelectedItem();
		if ( currentItem == null )
		{
			return;
		}

		// Visibility is set before the rows are added, so an item without details never shows an
		// empty table.
		setVisibility(currentItem);
		currentItem.addToViewer(m_itemViewer);
	}

	void setVisibility(ISelectionItem currentItem)
	{
		// Does nothing until the detail viewer exists, which keeps the label and table hidden or
		// shown together.
		boolean doesHaveDetails = currentItem.getDoesHaveDetails();
		// Set label and hidden visibility
		if (m_itemViewer != null)
		{
			Control ctrl = m_itemViewer.getControl();
			m_labelFiles.setVisible(doesHaveDetails);
			ctrl.setVisible(doesHaveDetails);
		}
	}

	// refreshControl
	//
	public void refreshControl(int mode)
	{
		// Update the Selections table
		m_selectionTable.refreshViewer( m_selectionTableViewer, mode );

		if (m_itemViewer != null)
		{
			// Remove all the items from the detail viewer.
			// We will re-add the section that is currently selected.
			// We should not change the selection
			ISelectionItem oldItem = getSelectedItem();
			BaseItem.removeFromViewer(m_itemViewer);

			ISelectionItem newItem = getSelectedItem();
			// The label is rewritten only when the two reads give different items.
			if (newItem != null && newItem != oldItem)
			{
				String message = Message.fmt("wsw.label_files", newItem.getElementName() );
				m_labelFiles.setText(message);
			}

			// With no current item the detail table and label are emptied; otherwise the item
			// refills the table for this mode.
			if( newItem == null )
			{
		         m_itemViewer.getTable().removeAll();
		         m_labelFiles.setText("");
		    }
		    else
		    {
		         newItem.refreshViewer( m_itemViewer, mode );
		    }
		}
	}

	protected void setDisplayCursor(Cursor cursor)
    {
		Display display = RftUIPlugin.getShell().getDisplay();
		// The cursor goes on every shell of the display; passing null brings back the default
		// cursor.
		Shell[] shells = display.getShells();
		for (int i = 0; i < shells.length; i++)
		{
			shells[i].setCursor(cursor);
		}
	}

	// createControl
	//
	public void createControl(Composite parent, int mode, IStructuredSelection sset)
	{
	 	// Create a composite as the main container with a top section and
		// a bottom section
		Composite container = new Composite(parent, SWT.NONE);
		// The wait cursor lives as long as the part's controls
		container.addDisposeListener( new DisposeListener() {
				public void widgetDisposed( DisposeEvent e )
				{
					m_waitCursor.dispose();
				}
			});
		GridLayout topLayout = new GridLayout();
		topLayout.numColumns = 1;

		// Get the cursor set for the duration of this call
		RftUIPlugin.getShell().getDisplay();
		// The wait cursor covers both the fill and the building of the viewers; the last line of
		// this method restores it.
		setDisplayCursor(m_waitCursor);

		// Fill the selection table with items
		m_nMode = mode;
		addElementsToSelectionTable(sset, mode);

		// Must come after the fill, because this call adds the table's items as rows.
		createScriptViewer(container, mode);

		// Create the detail if the user wants details or if problems exist
	    IPreferenceStore store = ((AbstractUIPlugin) RftUIPlugin.getDefault()).getPreferenceStore();
		boolean showDetail = store.getBoolean(IRftUIConstants.CLEARCASE_SHOW_DETAILS);
		// A problem on any item forces the detail table even when the preference is off.
		boolean hadDetail  = m_selectionTable.isProblemWithAnyItem();

		if (showDetail || hadDetail)
		{
			createDetailViewer(container, mode);
		}

		container.setLayout(topLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// Fixes the preferred width to the page width so the column weights have a stable base.
		gridData.widthHint = BasePage.PAGE_WIDTH;
		container.setLayoutData(gridData);

		// Restore the cursor
		setDisplayCursor(null);
	}

}
