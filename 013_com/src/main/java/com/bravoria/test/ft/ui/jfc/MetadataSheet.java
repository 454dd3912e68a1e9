/*
 * A Swing panel that shows a test data's property set as a two-column table of property names and
 * values, with rows sorted by name. Only the value column can be edited, and only when the sheet
 * is editable. setData fills cells and the model, wrapping each value in a ValueObject that
 * supplies the cell text, the in-place editor and a larger value display. getDataPropertyComponent
 * builds that display for the "data" row into right, and saveData and getData write the rows and
 * right back into the set. For table test data, writing back the header, key and region rows also
 * updates the table data, remapping header-based comparison regions.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestDataTable;
import com.bravoria.test.ft.vp.ITestDataTableRegion;
import com.bravoria.test.ft.vp.impl.IMaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;
import com.bravoria.test.ft.vp.impl.TestDataTableHeaders;
import com.bravoria.test.ft.vp.impl.TestDataTableKeys;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataTableRegions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Listens to the value column's editor, so every stopped or cancelled edit is written into the
 * property set at once.
 */
public class MetadataSheet extends JPanel implements CellEditorListener {

	private final static FtDebug debug = new FtDebug("ui");


    /**
     * Property names that getTableRowAt matches exactly and updateComparisonRegion matches
     * case-insensitively, to push edits into table test data.
     */
    private static final String COLUMNHEADERS = "columnHeaders";
    private static final String ROWHEADERS = "rowHeaders";
    private static final String COLUMNKEYS = "columnKeys";
    private static final String ROWKEYS = "rowKeys";
    private static final String COMPAREREGIONS = "compareRegions";

	private TestData testData = null;
	private MaskedPropertySet data = null;
	/**
	 * Read live by the model's isCellEditable and passed to every value display and editor, so
	 * changing it affects cells edited afterwards.
	 */
	boolean isEditable = true;
    DirtyBit dirtyBit;
	private JFrame  editorFrame = null;
	private JDialog dialog = null;
	private JPanel rightDisplay = null;
	private JTable table = null;
	/**
	 * Holds the same row arrays that were added to the model, in sorted order, so cells[row] lines
	 * up with view row; the editor and setDataProperty index it by table row.
	 */
	Object[][] cells = null;
	/**
	 * Table row of the cell most recently handed to the value column's editor.
	 */
	private int editedRow = -1;

	public void cleanup() {
		testData	= null;
		data	= null;
		dirtyBit	= null;
		cells	= null;
		if (editorFrame != null) {
		  editorFrame.removeAll();
		  editorFrame	= null;
		}
		if (dialog != null) {
		  dialog.removeAll();		 
		  dialog = null;
		}
		if (rightDisplay != null) {
		  rightDisplay.removeAll();		 
		  rightDisplay = null;
		}
		if (table != null) {
		  DefaultTableModel localDefaultTableModel = (DefaultTableModel)table.getModel();
          int rows = table.getRowCount();
          // Always removes row 0, because each removal shifts the remaining rows up; removing by i
          // would skip rows.
          for (int i = 0; i < rows; i++)
			localDefaultTableModel.removeRow(0);
		  table.removeAll();		 
		  table = null;
		}
		
		if (pane1 != null) {
		  pane1.removeAll();		 
		  pane1 = null;
		}
		if (right != null) {
		  // right is only a Component, so only containers can be emptied.
		  if (right instanceof Container) {
			  ((Container) right).removeAll();
		  }
		   right = null;
		}
		model = null;

	}

	private static final Insets insets0 = new Insets(0,0,0,0);
	JButton checkButton = new JButton(UiUtil.createImageIcon("check_16"));
	JButton uncheckButton = new JButton(UiUtil.createImageIcon("uncheck_16"));
	JButton cutButton = new JButton(UiUtil.createImageIcon("cut_16"));
	JButton copyButton = new JButton(UiUtil.createImageIcon("copy_16"));
	JButton pasteButton = new JButton(UiUtil.createImageIcon("paste_16"));
	JButton deleteButton = new JButton(UiUtil.createImageIcon("delete_16"));
	JScrollPane pane1 = new JScrollPane();
	DefaultTableModel model ;


	/**
	 * The value display built by getDataPropertyComponent or set from outside; saveData, the
	 * toolbar actions and isVpAllMasked act on it according to its runtime type.
	 */
	Component right = null;
	private static final String ORDERED = "ordered";

	public MetadataSheet(JFrame frm, boolean isEditable, DirtyBit db) {

		this.editorFrame = frm;
        this.isEditable = isEditable;
        this.dirtyBit = db;
        setLayout(new BorderLayout());
		table = new JTable();
		pane1.setViewportView(table);
		pane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(pane1, BorderLayout.CENTER);

		// Name column is never editable; value column only while the owning sheet's isEditable is
		// true.
		model =
			new DefaultTableModel() {
			public boolean isCellEditable(int row, int column) {
				return (MetadataSheet.this.isEditable && (column == 1));
			}
		};
		table.setModel(model);

		model.addColumn(Message.fmt("vp.ui.metadatasheet.property"));
		model.addColumn(Message.fmt("vp.ui.metadatasheet.value"));
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setCellSelectionEnabled(false);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setShowGrid(true);

		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		JTableHeader header = table.getTableHeader();
		header.setReorderingAllowed(false);

		TableColumn col;

		// Value cells hold ValueObject instances, so the renderer shows their description instead
		// of toString.
		col = table.getColumnModel().getColumn(1);
		col.setCellRenderer(
			new DefaultTableCellRenderer() {
			public void setValue(Object value) {
				if (value instanceof ValueObject) {
					ValueObject vob = (ValueObject) value;
					vob.getObject();
					this.setText(vob.getDescription());
				} else {
					super.setValue(value);
				}
			}
		});

		col.setCellEditor(
			new DefaultCellEditor(new JTextField()) {

			private ValueObject current = null;

			public Component getTableCellEditorComponent(
				JTable table,
				Object value,
				boolean isSelected,
				int row,
				int column) {

				// Marks the data dirty as soon as editing starts, even if the value is left
				// unchanged.
				dirtyBit.makeDirty();

				Component cmp = null;
				current = null;
				editedRow = row;

				if (column == 1) {
					current = (ValueObject) cells[row][1];
					cmp = current.getPropertyDisplay(cells[row][0].toString(), getFrame(), getParentDialog(), MetadataSheet.this.isEditable, dirtyBit);
					// Large editors are not embedded in the cell; the dialog form of the display
					// is returned instead.
					if ((cmp instanceof TestDataTableRegionsTreeTable) ||
						(cmp instanceof GenericPropertyEditor) ||
						(cmp instanceof PropertySheet)) {
						cmp = current.getDialogDisplay(cells[row][0].toString(), getFrame(), getParentDialog(), MetadataSheet.this.isEditable, dirtyBit);
						return cmp;
					}
					// Text fields and combo boxes edit inline; any other display becomes a
					// read-only label with the description.
					if ((cmp instanceof JTextField) || (cmp instanceof JComboBox)) {
						return cmp;
					}
					cmp = new JLabel(current.getDescription());
					return cmp;
				}

				return super.getTableCellEditorComponent(
					table,
					value,
					isSelected,
					row,
					column);
			}

			public int getClickCountToStart() {
				return 0;
			}
			// Refreshes and returns the same ValueObject, so the model cell keeps the wrapper, not
			// a string. Relies on current having been set by a column 1 edit.
			public Object getCellEditorValue() {
				current.updateObject();
				return current;
			}
		});

		// Without this registration editingStopped never runs and inline edits would only reach
		// the set on saveData.
		col.getCellEditor().addCellEditorListener(this);
	}

	/**
	 * Builds the empty table first, then fills it, so setData always finds the model and columns
	 * in place.
	 */
	public MetadataSheet(
		TestData testData, 
		JFrame frm,
		boolean isEditable,
        DirtyBit db) {
		this(frm, isEditable, db);
    	setData(testData);
	}

	/**
	 * Runs once, on the first attach: preferred height is the table's height plus 36 pixels,
	 * preferred width 400.
	 */
	public void addNotify() {
		super.addNotify();
		if (!tableSizeAdjusted) {
			tableSizeAdjusted = true;
			int tableSize = JfcUtilities.getTableHeight(table);
			int viewportHeight = tableSize;
			setPreferredSize(new Dimension(400, viewportHeight + 36));
			table.sizeColumnsToFit(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}
	}
	/**
	 * Picks the row whose name equals "data" ignoring case, else row 0, builds its value display
	 * into right and returns it. If there is no set, or the display is null, an empty panel is
	 * returned.
	 */
	public Component getDataPropertyComponent() {
		ValueObject vob = null;
		int row = 0;
		if (data != null) {
			int totalRows = table.getRowCount();
			for (row = 0; row < totalRows; row++) {
				Object val = table.getValueAt(row, 0);
				if (val != null && val instanceof String && ((String) val).equalsIgnoreCase("data")) {
					vob = (ValueObject) table.getValueAt(row, 1);
					break;
				}
			}
			if (vob == null) {
				if (totalRows == 0) {
					right = null;
					return new JPanel();
				}
				row = 0;
				vob = (ValueObject) table.getValueAt(row, 1);
			}
			right = vob.getValueDisplay(table.getValueAt(row, 0).toString(), getFrame(), getParentDialog(), isEditable, dirtyBit);
		} else {
			right = null;
		}
		if (right == null)
			return new JPanel();
		return right;
	}

	public void setDataPropertyComponent(Component c) {
		right = c;
	}

	/**
	 * Caches the first ancestor that is a RegisteredDialog or JDialog. A null result is not
	 * remembered, so the search repeats on later calls.
	 */
	final JDialog getParentDialog() {

		if (dialog != null)
			return dialog;
		Component parent = getParent();
		while ((parent != null) && (!(parent instanceof RegisteredDialog) && !(parent instanceof JDialog))) {
			parent = parent.getParent();
		}
		dialog = (JDialog) parent;
		return dialog;
	}

	/**
	 * A frame given to the constructor wins; otherwise the nearest JFrame ancestor is found and
	 * cached.
	 */
	public JFrame getFrame() {

		if (editorFrame != null)
			return editorFrame;
		Component parent = getParent();
		while ((parent != null) && !(parent instanceof JFrame)) {
			parent = parent.getParent();
		}

		editorFrame = (JFrame) parent;
		return editorFrame;
	}

	/**
	 * Stores obj under the "data" row's property name, unmasked, then rebuilds the whole table
	 * from the set, which discards any open editor.
	 */
	public void setDataProperty(Object obj) {
		int totalRows = table.getRowCount();
		int row = 0;
		for (row = 0; row < totalRows; row++) {
			Object val = table.getValueAt(row, 0);
			if (val != null && val instanceof String && ((String) val).equalsIgnoreCase("data")) {
				break;
			}
		}
		// With no "data" row the loop ends at totalRows, so the first sorted row receives the
		// value.
		if (row == totalRows)
			row = 0;

		data.addProperty(cells[row][0], obj, false);
		setData(data);
	}
    
	public void saveData() {
		// removeEditor ends editing without stopping the editor, so editingStopped does not fire;
		// the rows are read straight from the model below.
		if (table.isEditing())
			table.removeEditor();

		if (isEditable && this.data != null) {
			int totalRows = table.getRowCount();
			// Each row is rewritten with its refreshed value and its existing mask flag, which
			// getTableRowAt takes from the set.
			for (int i = 0; i < totalRows; i++) {
				MaskedProperty mp = getTableRowAt(i);
				data.addProperty(mp.getProperty(), mp.getValue(), mp.getMasked());
			}

		}
		// The display's getData is called for its effect of pushing its edits back; its return
		// value is used only for MaskedObjectSheet and TextEditor.
		if (right instanceof MaskedPropertyTreeTableSheet) {
			((MaskedPropertyTreeTableSheet) right).getData();
		}
		if (right instanceof MaskedObjectSheet) {
			TestDataElementList data1 = ((MaskedObjectSheet) right).getData();
			// The edited element list's length becomes the list's element count.
			if (testData instanceof TestDataList) {
				((TestDataList) testData).setElementCount(data1.getLength(), false);
			}
		}
		if (right instanceof TestDataTree) {
			((TestDataTree) right).getData();
		}
		if (right instanceof TestDataTable) {
			((TestDataTable) right).getData();
		}
		if (right instanceof TextEditor) {
			Object obj = ((TextEditor) right).getData();
      // Text edits go through setDataProperty, which rebuilds the table after storing.
      setDataProperty(obj);
		}
		if (right instanceof EnumerationEditor) {
			((EnumerationEditor) right).getData();
		}
	}

	/**
	 * Saves pending edits first, so the returned set reflects the table and right.
	 */
	public MaskedPropertySet getData() {
		saveData();
		return data;
	}

	public void setData( TestData data) {
		this.testData = data;
		setData( data != null ? data.getPropertySet() : null);
	}
	
	/**
	 * Clears the model, copies every property into cells, sorts the rows by name and adds them to
	 * the model. A null set leaves the table empty and cells null.
	 */
	private void setData(MaskedPropertySet data) {
		if (table.isEditing())
			table.removeEditor();
		DefaultTableModel localDefaultTableModel = (DefaultTableModel)table.getModel();
		int rows = table.getRowCount();
		for(int i = 0; i < rows; i++)
			localDefaultTableModel.removeRow(0);

		this.data = data;
		cells = null;
		if (data != null) {
			int size = data.getPropertyCount();
			// cells is sized from getPropertyCount and filled from the enumeration, so the two
			// must agree.
			cells = new Object[size][2];
			int index = 0;
			Enumeration e = data.getProperties();
			while (e.hasMoreElements()) {
				IMaskedProperty mp = (IMaskedProperty) e.nextElement();
				cells[index][0] = mp.getProperty();
				cells[index][1] = new ValueObject(mp.getValue());
				index++;
			}

			int i;
			int j;
			String temp = null;

			// sort the rows by property name
			for (i = 0; i < size - 1; i++)
				for (j = i + 1; j < size; j++) {
					// Pairwise swap sort using JfcUtilities.gt. Example: names b, a, c; i=0 swaps
					// b and a, giving a, b, c, and no further swaps happen.
					if (JfcUtilities.gt(cells[i][0], cells[j][0])) {
						Object[] word = cells[i];
						cells[i] = cells[j];
						cells[j] = word;
					}
				}
			for (i = 0; i < size; i++) {
				localDefaultTableModel.addRow(cells[i]);
			}
		}
	}
    
	/**
	 * Guards addNotify so re-attaching the panel does not resize it again.
	 */
	boolean tableSizeAdjusted = false;

	public void editingStopped(ChangeEvent e) {
		if (table == null)
			return;
		// Uses the edited row; with no edited row nothing is written.
		int row = editedRow;
		if (row < 0)
			return;
		((ValueObject) cells[row][1]).getObject();
		MaskedProperty mp = getTableRowAt(row);
		data.addProperty(mp.getProperty(), mp.getValue(), mp.getMasked());

		dirtyBit.makeDirty();   
	}

	public void editingCanceled(ChangeEvent e) {
		// A cancelled edit is written back just like a stopped one.
		editingStopped(e);
	}

	/**
	 * Builds a MaskedProperty from the row's name and refreshed value, keeping the mask flag
	 * already in the set, so the name must exist there. For table test data, header, key and
	 * region rows are also applied to the table data.
	 */
	private MaskedProperty getTableRowAt(int row) {

		Object th = table.getValueAt(row, 0);		  // Get name
		Object cObject = ((ValueObject) table.getValueAt(row, 1)).updateObject();

		boolean masked = this.data.getProperty(th).getMasked();

		MaskedProperty mp = new MaskedProperty(th, cObject, masked);
        
        if(testData instanceof com.bravoria.test.ft.vp.impl.TestDataTable) {
           com.bravoria.test.ft.vp.impl.TestDataTable tableData = (com.bravoria.test.ft.vp.impl.TestDataTable)testData;
           String currentRow = th.toString();
           if(currentRow.equals(COLUMNHEADERS) && 
              (cObject instanceof TestDataTableHeaders)) {
	          Object[] newHeaders = ((TestDataTableHeaders)cObject).getHeaders();
              // Regions are remapped before the headers change, because changeColumnForHeader
              // looks up each column's index against the current headers.
              changeComparisonRegionsForHeader(tableData,newHeaders);
              tableData.changeColumnHeaders(newHeaders);
           }
           
           if(currentRow.equals(COLUMNKEYS) && 
              (cObject instanceof TestDataTableKeys)) {
              tableData.setKeyColumns(((TestDataTableKeys)cObject).getKeys());
           }
           
           if(currentRow.equals(COMPAREREGIONS) && 
              (cObject instanceof TestDataTableRegions)) {
	          TestDataTableRegion[] newRegions = ((TestDataTableRegions)cObject).getRegions();
              // Old regions are cleared before the new ones are set, so nothing stale remains.
              tableData.removeAllComparisonRegions();
              tableData.setComparisonRegions(newRegions);
           }
           
           // Gives the table display the updated table data so it reflects the new headers, keys
           // and regions.
           if((right!=null)&&(right instanceof TestDataTable))
           {
              TestDataTable dataTable = (TestDataTable)right;
              dataTable.setMetaData(tableData);
           }
        }

		return mp;
	}

    public void cut() {
 		 if(right!=null && (right instanceof ToolbarPanel)){ 
			  ((ToolbarPanel)right).cut();
		 }
	}
    
    public void copy() {
		if(right!=null && (right instanceof ToolbarPanel)){ 
			((ToolbarPanel)right).copy();
		}
	}
    
    public void paste() {
		if(right!=null && (right instanceof ToolbarPanel)){ 
			((ToolbarPanel)right).paste();
		}
	}
    
    public void delete() {
		if(right!=null && (right instanceof ToolbarPanel)){ 
			((ToolbarPanel)right).delete();
		}
	}
    
    public void insert() {
		if(right!=null && (right instanceof ToolbarPanel)){ 
			((ToolbarPanel)right).insert();
		}
	}
	
	public void check() {
		if(right!=null && (right instanceof ToolbarPanel)){ 
			((ToolbarPanel)right).markChecked(true);
		}
	}

	public void uncheck() {
		if(right!=null && (right instanceof ToolbarPanel)){
			((ToolbarPanel)right).markChecked(false);
		}
	}

	public void hideOrShow() {
		if(right!=null && (right instanceof MaskedPropertyTreeTableSheet)){ 
			((MaskedPropertyTreeTableSheet)right).hideOrShow();
		}
	}
	
	public boolean isVpAllMasked() {
    if(right!=null && (right instanceof MaskedPropertyTreeTableSheet)){ 
			return ((MaskedPropertyTreeTableSheet)right).isAllMasked();
		}
	    if(right!=null && (right instanceof TestDataTree)){ 
			return ((TestDataTree)right).isAllMasked();
		}
		if(right!=null && (right instanceof MaskedObjectSheet)){ 
			return ((MaskedObjectSheet)right).isAllMasked();
		}
		return false;
	}
    
    /**
     * Replaces the object inside the compareRegions row's ValueObject, so the next read-back of
     * that row carries the new regions. Nothing happens for non-table data or when no such row
     * exists.
     */
    public void updateComparisonRegion(TestDataTableRegions newRegions) {
      if(table.isEditing())
        table.removeEditor();
      if(testData instanceof com.bravoria.test.ft.vp.impl.TestDataTable) {
         ValueObject vob = null;
         int totalRows = table.getRowCount();
         for(int row=0; row<totalRows; row++)
         {
             Object val = table.getValueAt(row, 0);
             if(val!=null && (val instanceof String) &&
                ((String)val).equalsIgnoreCase(COMPAREREGIONS))
             {
                 vob = (ValueObject)table.getValueAt(row,1);
                 break;
             }
         }
         if(vob != null)
         {
           vob.setObject(newRegions);
         }
         else
         {
          return;
         }

        
      }
    }

    // reads the old comparison regions checks if they use headers
    // and change them to the new header values
    public void changeComparisonRegionsForHeader(ITestDataTable table, Object[] newHeaders) {
        // An empty header array leaves all regions untouched.
        if(newHeaders.length <= 0)
           return;
           
        // The array is edited in place; column and single-cell regions get remapped columns, and
        // cells keep their row. Other regions stay as they are.
        ITestDataTableRegion[] regions = table.getComparisonRegions();
        for(int n=0; n<regions.length; n++)
        {
            ITestDataTableRegion currentRegion = regions[n];
            if(currentRegion.isColumn())
            {
                Column column = currentRegion.getColumn();
                Column newColumn = changeColumnForHeader(table,column,newHeaders);
                regions[n] = TestDataTableRegion.column(newColumn);
            }
            
            if(currentRegion.isCell())
            {
                Cell cell = currentRegion.getCell();
                Column column = cell.getColumn();
                Column newColumn = changeColumnForHeader(table,column,newHeaders);
                Cell newCell = new Cell(newColumn,cell.getRow());
                regions[n]  = TestDataTableRegion.oneCell(newCell);
            }
        }
        
        // Updates the table row first, then replaces the table's regions, casting to the concrete
        // table data type.
        this.updateComparisonRegion(new TestDataTableRegions((TestDataTableRegion[])regions));
        ((com.bravoria.test.ft.vp.impl.TestDataTable)table).removeAllComparisonRegions();
        ((com.bravoria.test.ft.vp.impl.TestDataTable)table).setComparisonRegions(regions);
        
    }
    
    /**
     * Only header-named columns change. Example: a column at index 1 with new headers Id and Full
     * becomes Column("Full"); an index that is out of range or negative, or a null header, keeps
     * the old column.
     */
    private Column changeColumnForHeader(ITestDataTable table, Column column, 
                                         Object[] newHeaders) {
        if(column.isHeader())
        {
             int index = table.getColumnIndex(column);
             if((index < newHeaders.length) && (index>=0) && (newHeaders[index] != null))
             {
                column = new Column(newHeaders[index].toString());
             }
        }
        
        return column;
    }

}
