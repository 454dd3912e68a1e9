/*
 * Shows a three-column table of property name, expected or baseline value, and actual value, built
 * from two MaskedPropertySets with one row per property key, sorted by key and with differing
 * values drawn in red. Only the value column can be edited: metadata properties open a dialog,
 * others use a property display component. Because this sheet is the editor's CellEditorListener,
 * each finished edit is written back into data1. A separate right component, made by
 * getDataPropertyComponent, shows the detailed data difference; saveData reads left data from it
 * and toolbar calls are passed on to it. Call setData first, since the other methods read the
 * rows, cells, data1 and data2 it fills.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestDataTable;
import com.bravoria.test.ft.vp.ITestDataTableRegion;
import com.bravoria.test.ft.vp.impl.IMaskedProperty;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.MaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataTableHeaders;
import com.bravoria.test.ft.vp.impl.TestDataTableKeys;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataTableRegions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This <code>MetadataComparatorSheet</code> class shows data comparison on
 * a test object to its baseline including key properties
 * and Data property such as text in textbox or items in a list.
 * Comparator and data maintenance functions are also provided in this class.
 *
 */
public class MetadataComparatorSheet extends JPanel implements CellEditorListener
{
	private final static FtDebug debug = new FtDebug("ui");	// debugging

	/**
	 * testData1 is read by the value renderer for element-list comparisons, and by getTableRowAt,
	 * which pushes metadata edits into it when it is a TestDataTable.
	 */
	TestData testData1 = null;		// testData for baseline
	TestData testData2 = null;		// current testData

	/**
	 * data1 is the set that edits and saveData write back into; data2 is only read.
	 */
	private MaskedPropertySet data1 = null;			// saves data in current baseline UI
	private MaskedPropertySet data2 = null;			// saves current Data

	/**
	 * Together with isBaseline, this decides whether editors return editable components and
	 * whether saveData copies rows back into data1.
	 */
	boolean isEditable = true;
	DirtyBit dirtyBit = null;
	private JDialog dialog = null;
	private JFrame	frame = null;
	/**
	 * When true, the value renderer keeps default colors and never marks differences.
	 */
	boolean masked = false;

	//digital UI controls at left
	private JTable table = null;
	/**
	 * Holds the same row arrays handed to the model, in the same sorted order; renderers and the
	 * editor index it by view row, so it only lines up while rows are neither sorted nor
	 * reordered.
	 */
	Object[][] cells = null;
	private JScrollPane pane1= new JScrollPane();
	private DefaultTableModel model;

	//panel UI controls at right
	private Component right = null;

	private JPanel display = null;
	/**
	 * Set by setBaseline and by getDataPropertyComponent; editing in the value column is only kept
	 * when both this and isEditable are true.
	 */
	boolean isBaseline = false;		// Are we at the period of calling SetBaseline() Comparator

	// Constants
	private final static String COLUMNHEADERS = "columnHeaders";
	private final static String ROWHEADERS = "rowHeaders";
	private final static String COLUMNKEYS = "columnKeys";
	private final static String ROWKEYS = "rowKeys";
	private final static String COMPAREREGIONS = "compareRegions";

	// Whether the preferred size has already been set in addNotify()
	boolean tableSizeAdjusted = false;
    
    /**
	 * Constructor
	 * @param isEditable	Whether this is editable
	 * @param db			From which DirtyBit manager can be created
	 */
	public MetadataComparatorSheet(boolean isEditable, DirtyBit db)
	{
		super();
		this.isEditable = isEditable;
		this.dirtyBit = db;

		setLayout(new BorderLayout());
		table = new JTable();
		pane1.setViewportView(table);
		pane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(pane1, BorderLayout.CENTER);
		// Column 1, the expected or baseline value, is the only editable column; property names
		// and actual values are read-only.
		model = new DefaultTableModel()
		{
			public boolean isCellEditable(int row, int col)
			{
				if(col == 1) return true;
				else return false;
			}
		};
		table.setModel(model);

		// This column order fixes the indices 0, 1 and 2 that the renderers, the editor and every
		// cells[row][n] lookup rely on.
		model.addColumn(Message.fmt("vp.ui.metadatacomparatorsheet.property"));
		model.addColumn(Message.fmt("vp.ui.expectedvalue"));
		model.addColumn(Message.fmt("vp.ui.actualvalue"));
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setCellSelectionEnabled(false);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setShowGrid(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);

		// Adjust the properties table
		TableColumnModel colModel = table.getColumnModel ();
		TableColumn col1 = colModel.getColumn(0);
		TableColumn col2 = colModel.getColumn(1);
		TableColumn col3 = colModel.getColumn(2);

		// Renderer for the Property column
		col1.setCellRenderer(new DefaultTableCellRenderer()
		{
			public void setValue(Object value)
			{
				if(value instanceof ValueComparatorObject)
				{
					ValueComparatorObject vco = (ValueComparatorObject) value;
					vco.getLeftObject();
					setText(vco.getProperty().toString());
				}
				else super.setValue(value);
			}
		});

		// Renderer for the Value column, showing differences in red
		col2.setCellRenderer(new DefaultTableCellRenderer()
		{
			private ValueObject current = null;
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
			{
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

				if(MetadataComparatorSheet.this.masked) return this;

				// The comparison result comes from the row's ValueComparatorObject in cells, not
				// from the value being rendered, so column 2 can share this renderer.
				ValueComparatorObject vco = (ValueComparatorObject) cells[row][0];
				boolean eq = true;
				ValueObject vo = vco.getLeftObject();
				Object o = vo != null ? vo.getObject() : null;

				// Element lists are compared through the test data objects
				if ((o != null) && (o instanceof TestDataElementList))
					eq = RegisteredConverters.doCompare (testData1, testData2) == 100;
				else
				{
					eq = vco.getEqual();
					// A masked property always counts as equal, so it is never drawn red.
					if(vco.getMasked()) eq = true;
				}

				// Red marks a difference; otherwise the system text color is used, or the
				// highlight text color when the row is selected but the cell has no focus.
				if(!eq) this.setForeground(Color.red);
				else if(!isSelected) this.setForeground(new Color(SystemColor.textText.getRGB()));
				else if(!hasFocus) this.setForeground(new Color(SystemColor.textHighlightText.getRGB()));
				else this.setForeground(new Color(SystemColor.textText.getRGB()));
				return this;
			}
 			public void setValue(Object value)
			{
				if(value instanceof ValueObject)
				{
					ValueObject vo = (ValueObject)value;
					setText(vo.getDescription());
				}
				else super.setValue(value);
 			}
		});

		
			col2.setCellEditor(new DefaultCellEditor(new JTextField()){
	
			private ValueComparatorObject current = null;
	
			public int getClickCountToStart()
			{
				// Zero means every mouse event meets DefaultCellEditor's click-count test, so
				// editing starts on the first click.
				return 0;	// Wake up on editing immediately
			}
	
			public Object getCellEditorValue()
			{
				// Relies on getTableCellEditorComponent having set current for the edited row; the
				// updated left object becomes the cell value.
				return current.updateLeftObject();
			}
	
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col)
			{
				// Cleared first so a fallback path below never leaves the previous row's object in
				// place.
				current = null;	// For safety
	
				// Invalid rows and columns other than the value column get the plain text field
				// editor.
				if(row < 0 || col != 1) return super.getTableCellEditorComponent(table, value, isSelected, row, col);
				current = (ValueComparatorObject) cells[row][0];
	
				if(current == null) return super.getTableCellEditorComponent(table, value, isSelected, row, col);
				Object prop = current.getProperty();
				ValueObject vo = current.getLeftObject();
				String propString = prop.toString();
	
				// Table metadata properties are edited in a dialog
				if((propString.equals(MetadataComparatorSheet.COLUMNHEADERS) ||
					propString.equals(MetadataComparatorSheet.ROWHEADERS) ||
					propString.equals(MetadataComparatorSheet.COLUMNKEYS) ||
					propString.equals(MetadataComparatorSheet.ROWKEYS) ||
					propString.equals(MetadataComparatorSheet.COMPAREREGIONS)) && vo != null)
				{
					boolean tempIsEditable = false;
					DirtyBit localDirtyBit = null;
					if(MetadataComparatorSheet.this.isEditable && MetadataComparatorSheet.this.isBaseline)
					{
						tempIsEditable = true;
						localDirtyBit = MetadataComparatorSheet.this.dirtyBit;
					}
					else
					{
						tempIsEditable = false;
						localDirtyBit = new DirtyBit();
					}
					return vo.getDialogDisplay(propString, getFrame(), getParentDialog(), tempIsEditable, localDirtyBit);
				}
				else
				{
					Object obj = vo.getPropertyDisplay(propString, getFrame(), (javax.swing.JDialog) getParentDialog(), MetadataComparatorSheet.this.isEditable, MetadataComparatorSheet.this.dirtyBit);
	
					// Only a text field or combo box in editable baseline mode becomes the editor,
					// and the sheet is marked dirty as soon as editing starts; otherwise a
					// read-only label shows the current description from cells[row][1].
					if(MetadataComparatorSheet.this.isEditable && MetadataComparatorSheet.this.isBaseline && (obj instanceof JTextField || obj instanceof JComboBox) )
					{
						MetadataComparatorSheet.this.dirtyBit.makeDirty();
						return (Component) obj;
					}
					else
					{
						String desc = ((ValueObject) cells[row][1]).getDescription();
						return new JLabel(desc);
					}
				}
			}
		});
		// Without this listener the edited value is not written back to the column
		col2.getCellEditor().addCellEditorListener(this);
		
		// Delegates to column 1's renderer, so actual values get the same red and system coloring,
		// which is still decided from cells[row][0]; the text comes from that renderer's setValue,
		// which shows the ValueObject description.
		col3.setCellRenderer(new DefaultTableCellRenderer(){
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col){
				TableCellRenderer tcr = table.getColumnModel().getColumn(1).getCellRenderer();
				Component retcomp = ((DefaultTableCellRenderer) tcr).getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
				return retcomp;
			}
	
			public void setValue(Object value)
			{
				if(value instanceof ValueObject)
				{
					ValueObject vo = (ValueObject)value;
					vo.getObject();
					setText(vo.getDescription());
				}
				else super.setValue(value);
			}
		});
	}

	/**
	 * Constructor. Delegates to the other constructor, then sets the data for it
	 * @param td1			Baseline test data for this testObject
	 * @param td2			Current test data for this testObject
	 * @param isEditable	Whether this is editable
	 * @param db			Whether DirtyBit manager to be passed through.
	 * @param masked		Whether the data is masked
	 */
	public MetadataComparatorSheet(TestData td1, TestData td2, boolean isEditable, DirtyBit db, boolean masked)
	{
		this(isEditable, db);
		setData(td1, td2, masked);
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#addNotify()
	 */
	public void addNotify() {
		super.addNotify();
		// Runs only on the first addNotify, so later re-parenting keeps the size set then: width
		// 400, height the table height plus 36.
		if (!tableSizeAdjusted) {
			tableSizeAdjusted = true;
			int size = JfcUtilities.getTableHeight(table);
			setPreferredSize(new Dimension (400, size + 36));
			table.sizeColumnsToFit(4);
		}
	}
	
	/**
	 * Obtain parent Dialog
	 */
	final JDialog getParentDialog()
	{
		// The found dialog is cached; if no RegisteredDialog or JDialog ancestor exists, null is
		// returned and the search repeats on the next call.
		if(dialog != null) return dialog;
		Component parent;
		for(parent = getParent(); parent != null; parent = parent.getParent())
			if(parent instanceof RegisteredDialog || parent instanceof JDialog) break;
		dialog = (JDialog) parent;
		return dialog;
	}

	/**
	 * Obtain parent Frame
	 */
	public JFrame getFrame()
	{
		// Cached like getParentDialog: walks the ancestors up to the first JFrame, returning null
		// and not caching when there is none.
		if(frame != null) return frame;
		Component parent;
		for(parent = this.getParent(); parent != null; parent = parent.getParent())
			if(parent instanceof JFrame) break;
		frame = (JFrame) parent;
		return frame;
	}

	//SetBaseline
	public void setBaseline(boolean isBaseline)
	{
		// Besides setting the flag, renames column 1's header to the baseline label.
		this.isBaseline = isBaseline;
		TableColumnModel colModel = table.getColumnModel ();
		TableColumn col2 = colModel.getColumn(1);
		col2.setHeaderValue(Message.fmt("vp.ui.baselinevalue"));
	}


	/**
	 * Get the ValueComparatorObject from within the table data
	 * @return dataObject ValueComparatorObject with key "data"
	 */
	private ValueComparatorObject getValueComparatorObjectFromData()
	{
		// Linear search for the row whose key is the String "data", ignoring case; returns null
		// when no row matches or the table is empty.
		ValueComparatorObject dataObject = null;
		for(int i = 0; i < table.getRowCount(); ++i)
		{
			Object key = ((ValueComparatorObject) table.getValueAt(i, 0)).getProperty();
			if (key != null && key instanceof String && ((String) key).equalsIgnoreCase("data"))
			{
				dataObject = (ValueComparatorObject) table.getValueAt(i, 0);
				break;
			}
		}

		return dataObject;
	}

	//getDataPropertyComponent
	public Component getDataPropertyComponent(boolean isBaseline)
	{
		// Side effect: changes isBaseline for later edits and saves too.
		this.isBaseline = isBaseline;
		int row = table.getRowCount();

		//create the datarenderer
		if ((data1 != null || data2 != null) && row > 0) {
			ValueComparatorObject dataObject = getValueComparatorObjectFromData();
			if (dataObject == null) {	// fall back to the first row
				dataObject = (ValueComparatorObject) table.getValueAt(0, 0);
			}
			right = dataObject.getDataDifferenceDisplay(getFrame(), getParentDialog(), isEditable, dirtyBit, isBaseline);
		} else {
			right = null;
		}
		// An empty panel instead of null lets callers always add the result to a container.
		if(right == null) return new JPanel();
		return right;
	}

	//setDataPropertyComponent
	public void setDataPropertyComponent(Component c)
	{
		right = c;
	}

	//setDataProperty
	public void setDataProperty(Object obj)
	{
		// Stores obj, unmasked, under the key of the "data" row or else the first row, so the
		// table needs at least one row when data1 is set.
		if(data1 != null){
			ValueComparatorObject dataObject = getValueComparatorObjectFromData();
			if (dataObject == null) {	// fall back to the first row
				dataObject = (ValueComparatorObject) table.getValueAt(0, 0);
			}
			Object key = dataObject.getProperty();
			data1.addProperty(key, obj, false);
		}
	}

	/**
	 * save Data comparator
	 */
	public void saveData()
	{
		// removeEditor takes away the active editor without firing editingStopped, so the loop
		// below reads the cell values as they stand.
		if (table.isEditing())
		{
			table.removeEditor();
		}

		// Each row is rebuilt through getTableRowAt, which also applies metadata edits to
		// testData1, and put back into data1 with its masked flag.
		if (isEditable && isBaseline && (data1 != null))
		{
			int row = table.getRowCount();

			for(int i = 0; i < row; ++i)
			{
				MaskedProperty mp = getTableRowAt(i);
				data1.addProperty(mp.getProperty(), mp.getValue(), mp.getMasked());
			}
		}


		// Only for a TextComparator is the getLeftData result stored, through setDataProperty; for
		// the other types it is discarded.
		if (right instanceof MaskedPropertyComparatorTreeTableSheet) {
			((MaskedPropertyComparatorTreeTableSheet)right).getLeftData();
		}

		if (right instanceof MaskedObjectComparatorSheet) {
			((MaskedObjectComparatorSheet) right).getLeftData();
		}

		if (right instanceof TextComparator) {
			setDataProperty(((TextComparator) right).getLeftData());
		}

		if(right instanceof ComparatorTestDataTable)
			((ComparatorTestDataTable) right).getLeftData();

		if (right instanceof ComparatorTestDataTree) {
			((ComparatorTestDataTree) right).getLeftData();
		}

		if (right instanceof EnumerationComparator) {
			((EnumerationComparator) right).getLeftData();
		}

		table.repaint();
	}

	/**
	 *	Saves pending edits and returns the baseline data
	 */
	public MaskedPropertySet getLeftData()
	{
		// saveData runs first so data1 holds the table's edits and the right component's text
		// before it is returned.
		saveData();
		return data1;
	}

	public MaskedPropertySet getRightData()
	{
		return data2;
	}

	// Sets data from the property sets of the test data objects
	public void setData(TestData td1, TestData td2, boolean masked)
	{
		testData1 = td1;
		testData2 = td2;
		this.masked = masked;
		// A null TestData gives a null property set, which setData below treats as an absent side.
		setData(testData1 != null ? testData1.getPropertySet() : null, testData2 != null ? testData2.getPropertySet() : null);
	}
	/**
	 * Fills the table with the properties of both sets, sorted by property name
	 */
	public void setData(MaskedPropertySet d1, MaskedPropertySet d2)
	{
		if (table.isEditing())
		{
			table.removeEditor();
		}
		DefaultTableModel mod = (DefaultTableModel) table.getModel();
		// remove the existing rows
		int row = table.getRowCount();
		// Row 0 is removed each time because the remaining rows shift up after every removal.
		for(int i = 0; i < row; ++i)
			mod.removeRow(0);

		//This is array of Object[], the first column contains ValueComparatorObject,
		//the second column contains ValueObject of data value and the third column contains ValueObject of data value
		data1 = d1;
		data2 = d2;
		cells = null;
		// With both sets null the table stays empty and cells stays null, so no renderer or editor
		// can index it.
		if(d1 == null && d2 == null) return;

		Vector row1 = new Vector();

		// First let's go through data set 1, adding rows that match values or are unique
		int count = 0;
		Enumeration en1 = d1 != null ? d1.getProperties() : null;
		Enumeration en2 = d2 != null ? d2.getProperties() : null;
		// First pass: every property of d1, paired with the value of the same key in d2, or null
		// when d2 lacks it; the masked flag comes from d1.
		while(en1 != null && en1.hasMoreElements())
		{
			IMaskedProperty prop = (IMaskedProperty) en1.nextElement();
			Object key = prop.getProperty();
			Object vobject = prop.getValue();
			Object val = null;

			// Find corresponding property return value in set 2

			IProperty p2 = d2 != null ? d2.getProperty(prop.getProperty()) : null;	//There are null cases for d2 at refresh
			val = p2 != null ? p2.getValue() : null;

			Object[] list = new Object[3];
			list[0] = new ValueComparatorObject(key, new ValueObject(vobject), new ValueObject(val), prop.getMasked());
			list[1] = ((ValueComparatorObject) list[0]).getLeftObject();
			list[2] = ((ValueComparatorObject) list[0]).getRightObject();
			row1.add(list);
			++count;
		}

		// Then add the properties that only exist in data set 2
		while(en2 != null && en2.hasMoreElements())
		{
			IProperty prop = (IMaskedProperty) en2.nextElement();
			if(d1 != null) if(d1.getProperty(prop.getProperty()) != null) continue;
			Object vobject = null;
			Object val = prop.getValue();
			Object[] list = new Object[3];
			list[0] = new ValueComparatorObject(prop.getProperty(), new ValueObject(vobject), new ValueObject(val));
			list[1] = ((ValueComparatorObject) list[0]).getLeftObject();
			list[2] = ((ValueComparatorObject) list[0]).getRightObject();
			row1.add(list);
		}

		//add rows to the table.
		mod = (DefaultTableModel) table.getModel();
		count = row1.size();
		cells = new Object[count][3];
		for(int i = 0; i < count; ++i) cells[i] = (Object[]) row1.elementAt(i);
		Object tmp = null;
		// Exchange sort: whenever gt says an earlier key ranks above a later one, the rows swap,
		// so keys end in ascending order under gt. With n rows this makes n(n-1)/2 comparisons.
		for(int i = 0; i < row1.size() - 1; ++i)
			for(int j = i + 1; j < count; ++j)
				if(JfcUtilities.gt(((ValueComparatorObject) cells[i][0]).getProperty(), ((ValueComparatorObject) cells[j][0]).getProperty()))
				{
					tmp = cells[i];
					cells[i] = cells[j];
					cells[j] = (Object[]) tmp;
				}

		// Rows are added in sorted order, so model row i always matches cells[i].
		for(int i = 0; i < count; ++i) mod.addRow(cells[i]);
	}

	/**
	 * Table cell editing complete
	 */
 	public void editingStopped(ChangeEvent e)
	{
		if(table == null) return;
		if(!isEditable || !isBaseline || data1 == null) return;
		// The selected row is taken as the edited row; with no selection nothing is written.
		int row = table.getSelectedRow();
		if(row < 0) return;

		ValueObject vo = (ValueObject) table.getValueAt(row, 1);
		// The ValueObject is updated from the edit, stored as the row's left object, then rebuilt
		// into a MaskedProperty and written into data1.
		Object data = vo.updateObject();	//Update data from its cell edit value
		((ValueComparatorObject) table.getValueAt(row, 0)).setLeftObject(vo);
		MaskedProperty mprop = getTableRowAt(row);
		data1.addProperty(mprop.getProperty(), mprop.getValue(), mprop.getMasked());
		table.repaint();
	}

	public void editingCanceled(ChangeEvent e)
	{
		// Cancelling is handled like stopping, so the value left in the editor is still written
		// back.
		editingStopped(e);
	}

	/**
	 * Get Masked Property value at ith row
	 */
	private MaskedProperty getTableRowAt(int row)
	{
		ValueComparatorObject vco = (ValueComparatorObject) table.getValueAt(row, 0);
		Object property = vco.getProperty();
		ValueObject vo = (ValueObject) table.getValueAt(row, 1);
		// updateObject turns the cell's edited state into the stored value.
		Object obj = vo.updateObject();

		// Need to get the masked info from the old "data1". The table does not keep it.
		boolean masked = data1.getProperty(property) != null && data1.getProperty(property).getMasked();

		MaskedProperty mprop = new MaskedProperty(property, obj, masked);
		// For a table baseline, the metadata edits also reach testData1: header changes rewrite
		// header-based comparison regions, key columns are replaced, and regions are cleared and
		// set again; the right table display is then refreshed.
		if(testData1 instanceof TestDataTable)
		{
			TestDataTable tdt = (TestDataTable) testData1;
			if (property.toString().equals(COLUMNHEADERS))
			{
					if (obj instanceof TestDataTableHeaders) {
						Object[] headers = ((TestDataTableHeaders)obj).getHeaders();
						// Regions are rewritten before changeColumnHeaders, so
						// changeColumnForHeader looks up column indices against the headers the
						// table has before the change.
						changeComparisonRegionsForHeader(tdt, headers);
						tdt.changeColumnHeaders(headers);
					}
			}
			if (property.toString().equals(COLUMNKEYS)) {
				if (obj instanceof TestDataTableKeys) {
					tdt.setKeyColumns(((TestDataTableKeys)obj).getKeys());
				}
			}
			if (property.toString().equals(COMPAREREGIONS)) {
				if (obj instanceof TestDataTableRegions) {
					TestDataTableRegion[] regions = ((TestDataTableRegions)obj).getRegions();
					tdt.removeAllComparisonRegions();
					tdt.setComparisonRegions(regions);
				}
			}
			// update the right side
			if (right!=null && (right instanceof ComparatorTestDataTable)) {
				((ComparatorTestDataTable)right).setMetaData(tdt);
			}
		}
		return mprop;
	}

	/**
	 * refresh display
	 */
	public void refresh()
	{
		table.repaint();
	}

	/**
	 * Functions responding to the jump to first, last, backward, forward requests of the comparator toolbar.
	 * They are passed on to the right side component.
	 */
	public void jumpToFirst()
	{
		// The toolbar methods below do nothing unless the right component is a
		// ComparatorToolbarPanel, or for hideOrShow a MaskedPropertyComparatorTreeTableSheet.
		if(right != null && right instanceof ComparatorToolbarPanel) ((ComparatorToolbarPanel) right).jumpToFirst();
	}

	public void jumpToLast()
	{
		if(right != null && right instanceof ComparatorToolbarPanel) ((ComparatorToolbarPanel) right).jumpToLast();
	}

	public void stepBackward()
	{
		if(right != null && right instanceof ComparatorToolbarPanel) ((ComparatorToolbarPanel) right).stepBackward();
	}

	public void stepForward()
	{
		if(right != null && right instanceof ComparatorToolbarPanel) ((ComparatorToolbarPanel) right).stepForward();
	}

	public void check()
	{
		if(right != null && right instanceof ComparatorToolbarPanel) ((ComparatorToolbarPanel) right).markChecked(true);
	}

	public void uncheck()
	{
		if(right != null && right instanceof ComparatorToolbarPanel) ((ComparatorToolbarPanel) right).markChecked(false);
	}

	public void hideOrShow()
	{
		if(right != null && right instanceof MaskedPropertyComparatorTreeTableSheet) ((MaskedPropertyComparatorTreeTableSheet)right).hideOrShow();
	}
    
    /**
     * This method may be used to update the ComparisonRegion ValueComparatorObject to retain the changes
     * that the user made through the UI
     * @param regions - The TestDataRegions to update the UI
     */
    public void updateComparisonRegion(TestDataTableRegions regions){
    	// Any active editor is removed first so its component does not linger over the row whose
    	// value is replaced below.
    	if (table.isEditing()) table.removeEditor();
	    // Only acts for a table baseline with a compareRegions row; it replaces that row's left
	    // value but not data1, which saveData later updates through getTableRowAt.
	    if(testData1 instanceof TestDataTable)
	    {
		    ValueComparatorObject dataObject = null;
		    ValueObject vo = null;
		    for(int i = 0; i < table.getRowCount(); i++)
		    {
			    ValueComparatorObject vco = (ValueComparatorObject) table.getValueAt(i, 0);
			    Object key = vco.getProperty();
			    if (key != null && key instanceof String && ((String) key).equalsIgnoreCase(COMPAREREGIONS)) {
				    dataObject = vco;
					vo = (ValueObject)table.getValueAt(i, 1);
				    break;
			    }
			}
			if (dataObject==null) return;
			else if (vo!=null){
				vo.setObject(regions);
				dataObject.setLeftObject(vo);
			}
		}
	}
	
	/**
	 * Scans the comparison regions for columns where the column constructed with the header name
	 * exists within the TestDataTable, replaces the comparison region with one that uses the column name.
	 * @param tdt The TestDataTable whose comparison regions we'll be scanning
	 * @param headers The headers to use. 
	 */
    public void changeComparisonRegionsForHeader(ITestDataTable tdt, Object[] headers)
    {
    	// Empty headers leave everything unchanged. Column regions and single-cell regions are
    	// rebuilt with header-named columns; other regions are kept as they are.
    	if(headers.length > 0)
    	{
    		ITestDataTableRegion[] regions = tdt.getComparisonRegions();
    		for(int i=0;i < regions.length;i++)
    		{
    			ITestDataTableRegion region = regions[i];
    			if(region.isColumn())
    			{
    				Column col = changeColumnForHeader(tdt,region.getColumn(), headers);
    				regions[i] = TestDataTableRegion.column(col);
    			}
    			if(region.isCell())
    			{
					Cell cell = region.getCell();
					Column col = changeColumnForHeader(tdt,cell.getColumn(), headers);
					Cell newCell = new Cell(col,cell.getRow());
					regions[i] = TestDataTableRegion.oneCell(newCell);
    			}
    		}
    		// The table's compareRegions row is updated, then the table's regions are replaced.
    		// The array cast needs getComparisonRegions to return a TestDataTableRegion array, and
    		// tdt must be a TestDataTable.
    		updateComparisonRegion(new TestDataTableRegions((TestDataTableRegion[]) regions));
    		((TestDataTable)tdt).removeAllComparisonRegions();
    		((TestDataTable)tdt).setComparisonRegions(regions);
    	}
    }
    
    /**
     * Helper that determines if the passed Column needs to become Header based on the
     * headers provided
     * @param tdt The table the column belongs to
     * @param col The column to check
     * @param headers The headers to use
     * @return The column named after its header, or the passed column
     */
	private Column changeColumnForHeader(ITestDataTable tdt, Column col, Object[] headers){
		// A header-type column is renamed from headers by its index: for index 2 and headers
		// {"Id","Name","Price"} it becomes Column("Price"). A negative or out-of-range index, or a
		// null header, returns the column unchanged.
		if (col.isHeader())
		{
			int colNum = tdt.getColumnIndex(col);
			if (colNum < headers.length && colNum >= 0)
				if (headers[colNum] != null)
					col = new Column(headers[colNum].toString());
		}
		return col;
	}
}
