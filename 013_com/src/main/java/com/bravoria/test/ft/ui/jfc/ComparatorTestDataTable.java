/*
 * Shows two test data tables side by side in Swing tables: a left table, editable only for a
 * baseline in edit mode, and a read-only right table of actual values. setData rebuilds both table
 * models from TestDataTableData. Cells inside a comparison region are grouped per row into
 * leftCellsRows and rightCellsRows, then paired by position into ComparatorCellsToBeCompared
 * objects that the cell renderer paints gray, or red where RegisteredConverters.doCompare does not
 * return 100. getNext and getPrev walk those pair lists to drive difference navigation. Edits flow
 * through a custom column editor and editingStopped back into the left ValueObjects, and saveData
 * writes the left table back into data1. The comparison region can be rebuilt from the left
 * table's current selection and stored in the left metadata.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.NumericRange;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.ft.vp.ITestDataTable;
import com.bravoria.test.ft.vp.ITestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataTableData;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataTableRegions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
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
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ComparatorTestDataTable extends ComparatorToolbarPanel implements CellEditorListener {

 	/**
 	 * Used only to log the stack trace when column renderer and editor setup fails in setTable.
 	 */
 	private static final FtDebug   debug     = new FtDebug("ui");


    /**
     * Left and right sources; the anonymous models below read them on every getColumnCount call,
     * so they must be assigned before a model is attached to its table.
     */
    TestDataTableData data1 = null;
    TestDataTableData data2 = null;

    /**
     * Marked dirty when a cell editor opens, when a cell is converted to a pattern and when the
     * comparison region is replaced.
     */
    DirtyBit dirtyBit;
    private JPanel panel = new JPanel();
    private JScrollPane scrollPane1,scrollPane2;
    private JTable table1 = null;
    private JTable table2 = null;

    private JFrame frame = null;
    private JDialog dialog = null;
    private DefaultTableModel model1,model2;
    private JButton selButton = null;
    private JComboBox selectionComboBox;


    private ITestDataTable metaData1 = null;
    private ITestDataTable metaData2 = null;
    /**
     * Taken from each side's metadata in setData; inComparisonRegion and the region update read
     * them.
     */
    private ITestDataTableRegion[] lComparisonRegions = null;
    private ITestDataTableRegion[] rComparisonRegions = null;
    /**
     * When true, the right table's compared cells are chosen with the left regions resolved
     * against the right metadata, so both sides use one definition.
     */
    private boolean isCompareBothByLeftRegions = true;
    /**
     * When false, the header renderer always paints header text black even if the two headers
     * differ.
     */
    boolean isCompareColumnHeaders = false;
    int compareCounter = -1;  //useful for accesing all the compared columns

    /**
     * Only rows with at least one compared cell are added, so an index into this vector is an
     * ordinal among compared rows, not a table row index.
     */
    private Vector      leftCellsRows = null; // per row, the compared cells of the left table
    private Vector      rightCellsRows = null;
    /**
     * Largest number of compared cells found in any one row by setData; hasSelectedLast starts its
     * backward scan from this width.
     */
    private int 		leftCellsRowsLength = 0;
    private int			rightCellsRowsLength = 0;

    /**
     * Current difference as indexes into the compared-row vectors (row ordinal, pair index), not
     * table coordinates; -1 means no difference is selected.
     */
    private int		selectedRow = -1;
    private int		selectedCol = -1;

    /**
     * One listener serves both tables; popups are only raised for the left table.
     */
    static class TableMouseListener extends MouseAdapter {
      ComparatorTestDataTable owner;

      TableMouseListener(ComparatorTestDataTable owner) {
        this.owner = owner;
      }

      /**
       * Popup handling is done on release; releases on the right table are ignored so its cells
       * never get the pattern menu.
       */
      public void mouseReleased(MouseEvent e) {
        Object obj = e.getSource();
        if (obj instanceof JTable) {
           if (obj == owner.table2)
             return;

           if (e.isPopupTrigger()) {
             owner.mouseRightClick(e);
           }
        }
      }

      /**
       * Any click forgets the current difference, so the next stepForward starts over from the
       * first difference, and the navigation state is recalculated through setDifferenceEnabled.
       */
      public void mouseClicked(MouseEvent e){
        Object obj = e.getSource();
        if (obj instanceof JTable) {
          JTable t = (JTable)obj;
			owner.selectedRow = -1;
			owner.selectedCol = -1;
			owner.setDifferenceEnabled();
        }
      }
    }
    private TableMouseListener tableMouseListener = new TableMouseListener(this);


    /**
     * A cell inside a comparison region, remembering its table row and column so the paired
     * comparator can later be written back at the same spot and selected there.
     */
    class CellsToBeCompared {
      int row;
      int column;
      ValueObject value;
      CellsToBeCompared(int r,int c, ValueObject vo) {
         row = r;
         column = c;
         value = vo;
      }
    }

    /**
     * Pair of the left and right compared cells at the same position; either side is null when one
     * table has fewer compared cells. isLeft tells which side this table shows.
     */
    class ComparatorCellsToBeCompared {
      CellsToBeCompared left;
      CellsToBeCompared right;
      boolean isLeft;
      ComparatorCellsToBeCompared(CellsToBeCompared left,CellsToBeCompared right,
         boolean isLeft) {
         this.left = left;
         this.right = right;
         this.isLeft = isLeft;
      }

      /**
       * Calls updateObject on the left value only; the right side is never updated from an edit.
       */
      public void updateLeftObject() {
        if (left != null) {
          ValueObject vo = left.value;
          if (vo != null)
            vo.updateObject();
        }
      }

    }

    /**
     * Order matters: data1 and data2 are set before setTable runs, because attaching a model
     * creates the table columns from the overridden getColumnCount, which reads the metadata, and
     * renderers and editors are installed only on the columns that exist at that moment.
     */
    public ComparatorTestDataTable(TestDataTableData datum1, TestDataTableData datum2,
      boolean editable, DirtyBit bit,boolean isBaseline) {
		  super(editable,isBaseline);
		  this.isEditable = editable;
		  this.isBaseline = isBaseline;
		  this.dirtyBit = bit;
		  data1 = datum1;
		  data2 = datum2;
		  // The check and uncheck buttons of the inherited toolbar are not offered for table data.
		  toolBar.remove(checkButton);
		  toolBar.remove(uncheckButton);

			// The region button and selection-mode combo exist only for an editable baseline;
			// later uses of selectionComboBox are guarded by the same condition.
			if(editable && isBaseline)
			{
				selButton = getToolbarButton("change_table_selection_16",
					"Update Comparison Region", "", editable);
				selButton.addActionListener(new ButtonActionListener());
				toolBar.add(selButton);

				// row/column/cell selection mode
				selectionComboBox = new JComboBox();
				// Item order must match the mode numbers in setTableSelectionAllowed: 0 column, 1
				// row, 2 cell.
				selectionComboBox.addItem(new String("Column Selection"));
				selectionComboBox.addItem(new String("Row Selection"));
				selectionComboBox.addItem(new String("Cell Selection"));
				selectionComboBox.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent evt) {
						int selMode = ((JComboBox)evt.getSource()).getSelectedIndex();
						setTableSelectionAllowed(selMode);
					}
				});
				toolBar.add(selectionComboBox);
			}
		  JComponent label;
		  if(isBaseline)
			label = new JLabel(Message.fmt("vp.ui.baselinevalue")+" <--> "+
				Message.fmt("vp.ui.actualvalue"));
		  else
			label = new JLabel(Message.fmt("vp.ui.expectedvalue")+" <--> "+
				Message.fmt("vp.ui.actualvalue"));
		  label.setFont(new Font("Dialog", Font.BOLD, 12));
		  toolBar.add(label);
			//table-1: editable only for a baseline in edit mode
			table1 = new JTable();
			// Left model: every cell is editable only while both isEditable and isBaseline hold;
			// the column count is taken from the metadata rather than from the rows added.
			model1 = new DefaultTableModel() {
			  public boolean isCellEditable(int rows,int cols) {
				 return isEditable && ComparatorTestDataTable.this.isBaseline;
			  }
			  // The column count follows the metadata when available.
			  public int getColumnCount() {
			  	if (data1 == null) return super.getColumnCount();
				ITestDataTable md = data1.getMetaDataReference();
				if(md==null) return super.getColumnCount();
				return md.getColumnCount();
			  }
		  };
		  scrollPane1 = new JScrollPane(table1);
		  setTable(table1,model1,scrollPane1);
		table1.addMouseListener(tableMouseListener);

		//Make table 1 has the correct selection viewing status which is column selection.
		if(editable && isBaseline)
		{
			// The first addItem already selected index 0, so this fires no item event; the direct
			// setTableSelectionAllowed call is what replaces the cell selection that setTable set
			// up.
			selectionComboBox.setSelectedIndex(0);
			setTableSelectionAllowed(0);
		}

				//table-2: don't allow user to modify anything
				table2 = new JTable();
				// Right model: never editable, with the same metadata-driven column count.
				model2 = new DefaultTableModel() {
					public boolean isCellEditable(int row,int col) {
						return false;
					}
					// The column count follows the metadata when available.
					public int getColumnCount() {
						if (data2 == null) return super.getColumnCount();
						ITestDataTable md = data2.getMetaDataReference();
						if(md==null) return super.getColumnCount();
						return md.getColumnCount();
					}
				};
				scrollPane2 = new JScrollPane(table2);
				setTable(table2,model2,scrollPane2);
				table2.addMouseListener(tableMouseListener);

			// A one-row, two-column grid gives both scroll panes equal width.
			panel.setLayout(new GridLayout(1,2));
			panel.add(scrollPane1);
			panel.add(scrollPane2);
		add(panel,BorderLayout.CENTER);

		// saveData finds no rows in the freshly created table1, so this call only fills both
		// tables.
		setData(data1,data2,true);
		table1.revalidate();
		table2.revalidate();
		setDifferenceEnabled();
    }

    	//This  table model is derive from DefaultTableModel
    private void setTable(JTable table, DefaultTableModel model, JScrollPane scrollPane) {
      // Installs the model and starts in multi-interval cell selection, then attaches one cell
      // renderer, header renderer and cell editor to each column that the model reports now.
      table.setModel(model);
      table.setColumnSelectionAllowed(false);
      table.setRowSelectionAllowed(false);
      table.setCellSelectionEnabled(true);
      table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      table.setShowGrid(true);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
      scrollPane.setViewportView(table);
      scrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      // A failure anywhere here is only logged, leaving the remaining columns with default
      // renderers and editors.
      try {
        TableColumnModel cmod = table.getColumnModel();
        for(int x=0;x<table.getColumnCount();x++) {
          TableColumn column = cmod.getColumn(x);
          column.setCellRenderer(
            new DefaultTableCellRenderer() {
              // Chooses text and background colors per cell. For example, an unselected compared
              // cell whose left value is 5 and right value is 6 gets a doCompare score other than
              // 100, so it is drawn in red on gray.
              public Component getTableCellRendererComponent(JTable table,
                Object value,boolean isSelected,boolean hasFocus,int row,int column)
              {
                //Reset the counter for compared columns
                if (row == 0 && column == 0)
                  compareCounter = -1;

                if (value == null)
                  return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

                boolean left = false; //by default only right side values will be used
                boolean isCompared = false;
                boolean noDiff = true; // indicates whether two sides doesn't have differences,default is true
                ValueObject leftVo = null;
                ValueObject rightVo = null;
                // A cell outside every comparison region: its property names the side, and noDiff
                // stays true, so it is never painted red.
                if (value instanceof ValueComparatorObject) {
                  if (((ValueComparatorObject)value).getProperty().toString().equals("left"))
                     left = true;
                  leftVo = ((ValueComparatorObject)value).getLeftObject();
                  rightVo = ((ValueComparatorObject)value).getRightObject();
                }
                else if (value instanceof ComparatorCellsToBeCompared) {
                  left = ((ComparatorCellsToBeCompared)value).isLeft;
                  isCompared = true;
                  leftVo = getValueObjectFromCell(value, true);
                  rightVo = getValueObjectFromCell(value, false);
                  Object leftObj = (leftVo == null) ? null : leftVo.getObject();
                  Object rightObj = (rightVo == null) ? null : rightVo.getObject();
                  int sc = RegisteredConverters.doCompare(leftObj, rightObj);
                  if (sc != 100)
                    noDiff = false;
                }
				// lt is the description of the side this table actually displays.
				String lt=null;
				if (left)
					lt = leftVo==null?null:leftVo.getDescription();
				else
					lt = rightVo==null?null:rightVo.getDescription();
                // Differing, unselected cells: an HTML description gets its font tag rewritten to
                // red and is re-set through setValue, while plain text takes a red foreground.
                // Otherwise HTML is rewritten back to black, and plain text takes system text
                // colors.
                if (noDiff == false && !isSelected)
                  if(JfcUtilities.isHtml(lt)){
					String result = JfcUtilities.replaceFontInHtml(lt,new String("<font color=red>"));
					if(left)
						leftVo.setDescription(result);
					setValue(value);
				  }
				else
					super.setForeground(Color.red);
				else if(JfcUtilities.isHtml(lt)){
					if(left)
						leftVo.setDescription(JfcUtilities.replaceFontInHtml(lt,new String("<font color=black>")));
					else
						rightVo.setDescription(JfcUtilities.replaceFontInHtml(lt,new String("<font color=black>")));
					setValue(value);
				 }
                else if (left && isBaseline){
					if (!isSelected)
						super.setForeground(new Color(SystemColor.textText.getRGB()));
					else if (!hasFocus)
						super.setForeground(new Color(SystemColor.textHighlightText.getRGB()));
					else
						super.setForeground(new Color(SystemColor.textText.getRGB()));
				}
                else if (!isSelected)
					super.setForeground(new Color(SystemColor.textText.getRGB()));
				else
					super.setForeground(new Color(SystemColor.textHighlightText.getRGB()));

				// Compared cells are gray when unselected and regular cells use the window color;
				// any selected cell uses the highlight color.
				if(isCompared)//cell in the comparison region cells
				{
					if (!isSelected)
					  super.setBackground(Color.gray);
					else
					  super.setBackground(new Color(SystemColor.textHighlight.getRGB()));
				}
				else{//regular cell
					if (!isSelected)
					  super.setBackground(new Color(SystemColor.window.getRGB()));
					else
					  super.setBackground(new Color(SystemColor.textHighlight.getRGB()));
				}

                // Runs last because DefaultTableCellRenderer keeps the colors set above as its
                // unselected colors; this call also fills the text through the overridden
                // setValue.
                return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
           }

           // Shows the description of the side this cell belongs to: the property picks it for a
           // ValueComparatorObject and isLeft picks it for a pair; a missing value shows an empty
           // string.
           public void setValue(Object value) {
              if (value != null && value instanceof ValueComparatorObject) {
                String propertyName = ((ValueComparatorObject)value).getProperty().toString();
                ValueObject vo =null ;
                if(propertyName.equals("left"))
					vo = ((ValueComparatorObject)value).getLeftObject();
                else
					vo = ((ValueComparatorObject)value).getRightObject();
                String s = vo != null ? vo.getDescription() : "";
                setText(s);
              }
              else if (value != null && value instanceof ComparatorCellsToBeCompared) {
                ComparatorCellsToBeCompared comparator = (ComparatorCellsToBeCompared)value;
                ValueObject vo = null;

				vo = comparator.isLeft ?
					(comparator.left == null ? null : comparator.left.value) :
					(comparator.right == null ? null : comparator.right.value);
                String s = vo != null ? vo.getDescription() : "";
                setText(s);
              }
              else
                super.setValue(value);
           }
          });
            column.setHeaderRenderer(
              new DefaultTableCellRenderer() {
                // Zero margins keep header button text from being padded.
                private Insets insets = new java.awt.Insets(0,0,0,0);

                // Builds a new button on each call showing this side's header; it turns red only
                // when the two headers compare differently and isCompareColumnHeaders is set. A
                // null or plain header value falls back to the default label.
                public Component getTableCellRendererComponent(JTable table,
                  Object value,boolean isSelected,boolean hasFocus,int row,int column)
                {
                  // Called first so that the plain-header path returns a configured default label.
                  super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
                  if (value == null || !(value instanceof ValueComparatorObject))
                    return this;
                  JButton button = new JButton();
                  Object prop = ((ValueComparatorObject)value).getProperty();
                  ValueObject leftVo = ((ValueComparatorObject)value).getLeftObject();
                  ValueObject rightVo = ((ValueComparatorObject)value).getRightObject();
                  Object leftObj = (leftVo == null) ? null : leftVo.getObject();
                  Object rightObj = (rightVo == null) ? null : rightVo.getObject();
                  if (prop.toString().equals("left")) {
                    button.setText(leftObj == null ? "" : leftObj.toString());
                  }
                  else
                    button.setText(rightObj == null ? "" : rightObj.toString());
                  int sc = RegisteredConverters.doCompare(leftObj, rightObj);
				  if (sc != 100 && isCompareColumnHeaders)
	                  button.setForeground(Color.red);
				  else
	                  button.setForeground(Color.black);
                  button.setFont(this.getFont());
                  button.setMargin(insets);
                  return button;
                }
          });
            // The text field is never shown: the component returned is the left ValueObject's own
            // dialog display, or an empty label when the cell has no left value.
            column.setCellEditor(
              new DefaultCellEditor(new JTextField()) {
                private Object current = null;

                public Component getTableCellEditorComponent(JTable table,
                  Object value,boolean isSelected,int row,int column)
                {

					// Marks the data dirty as soon as editing begins, even if nothing is changed.
					dirtyBit.makeDirty();
                  // The cell object is kept so getCellEditorValue can hand back the same wrapper,
                  // and the model keeps its ValueComparatorObject or pair after the edit.
                  this.current = value;
                  ValueObject vo = getValueObjectFromCell(value,true);
                  if (vo != null)
                    return vo.getDialogDisplay(vo.getDescription(),
                    getFrame(),getParentDialog(),isEditable,dirtyBit);
                  else
                    return new JLabel();
                }

                // A click count of zero lets a single click start editing.
                public int getClickCountToStart() {
                  return 0;
                }

                public Object getCellEditorValue() {
                  ValueObject vo = getValueObjectFromCell(current,true);
                  if (vo != null)
                    vo.updateObject();
                  return current;
                }
          });
          // Registers this panel on every column editor so editingStopped and editingCanceled run
          // after each edit.
          column.getCellEditor().addCellEditorListener(this);
        }
      }
      catch (Throwable t) {
        // Level 0 passed with the stack trace.
        debug.stackTrace("Test Data Table: Constructor: ",t,0);
      }
    }

	/**
	* Given the row,column and table returns true or false
	* @param row int row no
	* @param col int column no
	* @param left boolean to specify left comparison region or not
	* @return boolean
	*/
	private boolean inComparisonRegion(int row,int col, boolean left) {
		// Chooses the region array and metadata by side, then uses the same matching rules as the
		// four-argument variant below.
		ITestDataTableRegion[] cr = left ? lComparisonRegions : rComparisonRegions;
		ITestDataTable md = left ? metaData1 : metaData2;

		// The first matching region wins: all cells, a row or column whose metadata index equals
		// this one, or a single cell whose row and column both resolve here. An empty region array
		// gives false; a null array is not allowed.
		for(int x=0;x<cr.length;x++) {
			ITestDataTableRegion r = cr[x];
			if(r.isAllCells())
				return true;
			else if(r.isRow() && row == md.getRowIndex(r.getRow()))
				return true;
			else if(r.isColumn() && col == md.getColumnIndex(r.getColumn()))
				return true;
			else if(r.isCell()) {
				Cell c = r.getCell();
				Row roww = c.getRow();
				Column cc = c.getColumn();
				int rown = md.getRowIndex(roww);
				int coln = md.getColumnIndex(cc);
				if((row==rown) && (col==coln))
					return true;
			}
		}
		return false;
	}

	/**
	 * Given the row,column,comparison regions and table code
	 * @return boolean
	 * @param row int row no
	 * @param col int column no
	 * @param cr comparison regions
	 * @param md table metadata
	 */
	private boolean inComparisonRegion(int row,int col, ITestDataTableRegion[] cr, ITestDataTable md) {

		// Takes regions and metadata separately so left regions can be resolved against the right
		// metadata; a column region named by header could resolve to index 2 on the left and to 3
		// on the right.
		for(int x=0;x<cr.length;x++) {
			ITestDataTableRegion r = cr[x];
			if(r.isAllCells())
				return true;
			else if(r.isRow() && row == md.getRowIndex(r.getRow()))
				return true;
			else if(r.isColumn() && col == md.getColumnIndex(r.getColumn()))
				return true;
			else if(r.isCell()) {
				Cell c = r.getCell();
				Row roww = c.getRow();
				Column cc = c.getColumn();
				int rown = md.getRowIndex(roww);
				int coln = md.getColumnIndex(cc);
				if((row==rown) && (col==coln))
					return true;
			}
		}
		return false;
	}

	/**
	 * The first dialog found is cached; if none is found, dialog stays null and the ancestor walk
	 * repeats on the next call.
	 */
	final JDialog getParentDialog() {
		if(dialog!=null)
			return dialog;
		Component c = this.getParent();
		// Stops at the first RegisteredDialog or JDialog ancestor; the cast below requires the
		// found component to be a JDialog.
		while(c!=null && !(c instanceof RegisteredDialog) && !(c instanceof JDialog))
			c = c.getParent();
		dialog = (JDialog)c;
		return dialog;
	}

    /**
     * Saves first so that edits made in the left table are included in the returned data.
     */
    public TestDataTableData getLeftData()
    {
        saveData();
        return data1;
    }
	public void  saveData()
	{
        // Any open editor is taken down before the rows are read.
        if (table1.isEditing())
            table1.removeEditor();
		// Only an editable baseline is written back; otherwise data1 keeps what it had.
		if ((data1 == null) || (!isEditable) || (!isBaseline))
			return;

		// Rotates the rows: each pass removes data1's first row and appends table row i. With rows
		// a, b, c this gives b, c, a', then c, a', b', then a', b', c', so the order holds if
		// data1 has as many rows as the table.
		int nrows = table1.getRowCount();
		for (int i=0; i<nrows; i++){
			Object[] rowData = getTableRowAt(table1,i);
			data1.removeRow(0);
			data1.addRow(rowData);
		}
	}

	/*
	* To insert/replace the data into data source
	* @param data1,data2 left and right data source
	* @param save whether to call saveData() first
	*/
	public void setData(TestDataTableData data1,TestDataTableData data2,boolean save)
    {

        // Saving before the clear keeps pending left edits; convertPattern passes false because it
        // has already changed data1 and a save would overwrite it.
        if(save)
			saveData();

		// Removing row 0 once per row empties the model.
		int rows = table1.getRowCount();
		for (int i = 0; i < rows; i++)
			model1.removeRow(0);

		rows = table2.getRowCount();
		for (int i = 0; i < rows; i++)
			model2.removeRow(0);

        this.data1 = data1;
        this.data2 = data2;

        // With either source missing, both tables stay empty and the previous metadata and regions
        // are kept.
        if ( data1 == null || data2 == null	)
            return;

        // Region settings and header comparison come from the left metadata only.
        metaData1 = data1.getMetaDataReference();
        metaData2 = data2.getMetaDataReference();
        lComparisonRegions = metaData1.getComparisonRegions();
        rComparisonRegions = metaData2.getComparisonRegions();
        isCompareBothByLeftRegions = metaData1.isCompareBothByLeftRegions();
        isCompareColumnHeaders = metaData1.isCompareColumnHeaders();

        // New vectors on each rebuild drop pairs from the previous data.
        leftCellsRows = new Vector();
        rightCellsRows = new Vector();

        // add all rows
        // add all cols and cells of each row
        if (table1.getColumnCount() != model1.getColumnCount()) {
          model1.fireTableStructureChanged();
          setTable(table1,model1,scrollPane1);
          if (isEditable && isBaseline)
            setTableSelectionAllowed(selectionComboBox.getSelectedIndex());
        }
        if (table2.getColumnCount() != model2.getColumnCount()) {
          model2.fireTableStructureChanged();
          setTable(table2,model2,scrollPane2);
        }
        updateHeaders(metaData1,metaData2);
        int leftRows = metaData1.getRowCount();
        int rightRows = metaData2.getRowCount();
        // Left pass: cells in the left regions become CellsToBeCompared and are collected per row;
        // all others become left-only ValueComparatorObjects. Rows with no compared cell are not
        // added to leftCellsRows.
        for (int r = 0;r < leftRows;r++)
		{
          Object[] rowArray = data1.getRow(r);
          Vector rowSpecificCells = new Vector();
          for (int c = 0;c < rowArray.length;c++) {
            ValueObject vo = new ValueObject(rowArray[c]);
            if (inComparisonRegion(r, c, lComparisonRegions, metaData1)) //update the cell
            {
              rowArray[c] = new CellsToBeCompared(r,c,vo);
              rowSpecificCells.addElement(rowArray[c]);
            }
            else {
              rowArray[c] = new ValueComparatorObject("left",vo,null);
            }
          }
          if (rowSpecificCells.size() > 0)
            leftCellsRows.addElement(rowSpecificCells);

          model1.addRow(rowArray);
        }

        // Right pass: the region set depends on isCompareBothByLeftRegions, but the indexes always
        // resolve through metaData2.
        for (int r = 0; r < rightRows; r++){
		  Object[] rowArray = data2.getRow(r);
          Vector rowSpecificCells = new Vector();
          for (int c = 0; c < rowArray.length; c++) {
             ValueObject vo = new ValueObject(rowArray[c]);
             boolean regionHasThisCell;
             if(isCompareBothByLeftRegions)
				 regionHasThisCell = inComparisonRegion(r, c, lComparisonRegions ,metaData2);
             else
				 regionHasThisCell = inComparisonRegion(r,c,rComparisonRegions,metaData2);

             if (regionHasThisCell)
             {
               rowArray[c] = new CellsToBeCompared(r, c, vo);
               rowSpecificCells.addElement(rowArray[c]);
             }
             else
               rowArray[c] = new ValueComparatorObject("right", null, vo);
          }
          if (rowSpecificCells.size() > 0)
            rightCellsRows.addElement(rowSpecificCells);
          model2.addRow(rowArray);
        } //for r

        // Pairs by ordinal, not by table position: the k-th compared row on each side and the c-th
        // cell within it. If the left has three compared rows and the right two, the third left
        // pair gets a null right side.
        for (int r = 0; r < Math.max(leftCellsRows.size(),rightCellsRows.size()); r++){
          Vector leftArray = new Vector();
          Vector rightArray = new Vector();

          if (r < leftCellsRows.size())
            leftArray = (Vector)leftCellsRows.elementAt(r);
          if (r < rightCellsRows.size())
            rightArray = (Vector)rightCellsRows.elementAt(r);

          // Records the widest compared row on each side for hasSelectedLast.
          if(leftArray.size() > leftCellsRowsLength)
			leftCellsRowsLength = leftArray.size();
		  if(rightArray.size() > rightCellsRowsLength)
		      rightCellsRowsLength = rightArray.size();

		  for (int c = 0; c < Math.max(leftArray.size(),rightArray.size()); c++){
            CellsToBeCompared left =  null;
            CellsToBeCompared right = null;
            if (c < leftArray.size())
              left = (CellsToBeCompared)leftArray.elementAt(c);
            if (c < rightArray.size())
              right = (CellsToBeCompared)rightArray.elementAt(c);
            // Two wrappers share the same left and right cells; v1 is shown in the left table and
            // v2 in the right, each written over the CellsToBeCompared at that side's own row and
            // column.
            ComparatorCellsToBeCompared v1 = new ComparatorCellsToBeCompared
              (left,right,true);
            ComparatorCellsToBeCompared v2 = new ComparatorCellsToBeCompared
              (left,right,false);
            if (left != null)
              model1.setValueAt(v1, left.row, left.column);
            if (right != null)
              model2.setValueAt(v2, right.row, right.column);
          }
        }
    }

	/**
	* Update header for left and right columns
	* Iterates through column headers from left metadata and right metadata
	* and sets header value in the coulumn
	* @param leftMetaData ITestDataTable
	* @param rightMetaData ITestDataTable
	* @return void
	*/
	private void updateHeaders(ITestDataTable leftMetaData,
		ITestDataTable rightMetaData) {

		// Each header gets a ValueComparatorObject holding both sides' headers at the same index,
		// so the header renderer can compare them. The column models must have at least as many
		// columns as the metadata reports, which the model's metadata-based column count provides.
		TableColumnModel leftColumnModel = table1.getColumnModel();
		TableColumnModel rightColumnModel = table2.getColumnModel();

		if(leftMetaData.hasColumnHeaders()) {
			int columns = leftMetaData.getColumnCount();

			for(int x=0;x<columns;x++) {
				Object objLeft = leftMetaData.getColumnHeader(x);

				// A missing or empty first left header is replaced with a single space.
				if (x == 0 && (objLeft == null || objLeft.toString().equals("")))
					objLeft = new String(" ");

				Object objRight = null;
				// The right header is used only when the right side has headers and this index
				// exists there; otherwise it is compared as null.
				if(rightMetaData.hasColumnHeaders() && x<rightMetaData.getColumnCount()) {
					objRight = rightMetaData.getColumnHeader(x);
				}

				TableColumn tc = leftColumnModel.getColumn(x);
				ValueComparatorObject vo = new ValueComparatorObject
				("left",new ValueObject(objLeft),new ValueObject(objRight));
				if(tc != null) {
					// The cast requires the header renderer installed by setTable; the renderer is
					// then called once with the new value.
					tc.setHeaderValue(vo);
					((DefaultTableCellRenderer)tc.getHeaderRenderer()).
						getTableCellRendererComponent(table1,vo,false,false,0,x);
               }
            }
        }
        else {
          // Without headers every header value is cleared, so the header renderer falls back to
          // its default and getColumn later builds index-based columns.
          int x = leftColumnModel.getColumnCount();

          for(int i=0;i<x;i++) {
            TableColumn tc = leftColumnModel.getColumn(i);
            tc.setHeaderValue(null);
          }
        }
      // Mirrors the left pass with property right, so the right table shows right headers compared
      // against left ones.
      if(rightMetaData.hasColumnHeaders()) {
        int columns = rightMetaData.getColumnCount();

        for(int x=0;x<columns;x++) {
          Object objRight = rightMetaData.getColumnHeader(x);

          if (x == 0 && (objRight == null || objRight.toString().equals("")))
            objRight = new String(" ");

          Object objLeft = null;
          if(leftMetaData.hasColumnHeaders() && x < leftMetaData.getColumnCount())
            objLeft = leftMetaData.getColumnHeader(x);

          TableColumn tc = rightColumnModel.getColumn(x);
          ValueComparatorObject vo = new ValueComparatorObject
            ("right",new ValueObject(objLeft),new ValueObject(objRight));
          if(tc != null) {
            tc.setHeaderValue(vo);
            ((DefaultTableCellRenderer)tc.getHeaderRenderer()).
              getTableCellRendererComponent(table2,vo,false,false,0,x);
          }
        }
      }
      else {
        int x = rightColumnModel.getColumnCount();
        for(int i=0;i<x;i++) {
          TableColumn tc = rightColumnModel.getColumn(i);
          tc.setHeaderValue(null);
        }
      }

    }

	/**
	 * Builds a row from the left value of each column, using the result of updateObject; cells
	 * without a left value are skipped, so the row can be shorter than the column count.
	 */
	private Object[] getTableRowAt(JTable t, int row) {
		int count = t.getColumnModel().getColumnCount();
		Vector v = new Vector();
		for(int x=0;x<count;x++) {
			Object obj = t.getValueAt(row,x);
			ValueObject vo = getValueObjectFromCell(obj,true);
			if(vo!=null)
				v.addElement(vo.updateObject());
		}
		return v.toArray();
	}

    /**
     * Gives the chosen side's ValueObject from either wrapper kind; null for a null cell, any
     * other object or a missing side.
     */
    final ValueObject getValueObjectFromCell(Object obj,boolean left) {
	  ValueObject leftV = null;
	  ValueObject rightV = null;
      if(obj!=null && obj instanceof ValueComparatorObject) {
		leftV=((ValueComparatorObject)obj).getLeftObject();
		rightV=((ValueComparatorObject)obj).getRightObject();
      } else if (obj!=null && obj instanceof ComparatorCellsToBeCompared) {
		leftV=((ComparatorCellsToBeCompared)obj).left==null?null:((ComparatorCellsToBeCompared)obj).left.value;
		rightV=((ComparatorCellsToBeCompared)obj).right==null?null:((ComparatorCellsToBeCompared)obj).right.value;
      }
      return left ? leftV: rightV;
    }

    public void editingStopped(ChangeEvent e) {
      if (table1 != null) {
        // The edited cell is taken from table1's selection, since only the left model allows
        // editing; a row below zero means there is nothing to update.
        int row = table1.getSelectedRow(), col = table1.getSelectedColumn();

        if (row >= 0) {
          Object cellObject = table1.getValueAt(row,col);
          if (cellObject == null)
            return;

          if (cellObject instanceof ValueComparatorObject) {

            ValueComparatorObject vo = (ValueComparatorObject)cellObject;
            ValueObject lnew = vo!=null?vo.getLeftObject():null;
            if (lnew != null)
                lnew.updateObject();
          }
          else if (cellObject instanceof ComparatorCellsToBeCompared) {
            ((ComparatorCellsToBeCompared)cellObject).updateLeftObject();
            // The right table's pair holds the same left CellsToBeCompared, found at the pair's
            // right coordinates, so its left value is updated too.
            CellsToBeCompared cell = ((ComparatorCellsToBeCompared)cellObject).right;
            if (cell != null) {
              int k = cell.row;
              int c = cell.column;
              Object o = table2.getValueAt(k,c);
              if (o instanceof ComparatorCellsToBeCompared)
                ((ComparatorCellsToBeCompared)o).updateLeftObject();
            }
          }
          // Both tables are repainted so the difference colors are computed again from the updated
          // values.
          table1.repaint();
          table2.repaint();
        }
      }
    }

    /**
     * A cancelled edit is treated like a stopped one and still pushes values into the objects.
     */
    public void editingCanceled(ChangeEvent e) {
      editingStopped(e);
    }

    /***  Comparator methods start ***/
    public void jumpToFirst() {
		// A column of -1 makes the scan start at pair 0 of compared row 0.
		Position pos = getNext(0, -1);
		setSelection(pos);
    }

    public void jumpToLast() {
		// Starts from the last table row and beyond the last column; rows past the compared-row
		// vector give empty vectors and are skipped, and the given column applies only to the
		// first row scanned.
		Position pos = getPrev(Math.max(table1.getRowCount(),table2.getRowCount()) - 1,
			Math.max(table1.getColumnCount(),table2.getColumnCount()));
		setSelection(pos);
    }

    public void stepBackward() {
		// Without a current difference there is nothing to step back from.
		if(selectedRow < 0 || selectedCol < 0)
		  return;

		Position pos = getPrev(selectedRow, selectedCol);
		setSelection(pos);
    }

    public void stepForward() {
		// With no current difference the first one is selected instead.
		if(selectedRow < 0 || selectedCol < 0)
		{
			jumpToFirst();
			return ;
		}

		Position pos = getNext(selectedRow, selectedCol);
		setSelection(pos);
    }

	/**
	* Given loaction(row,col)find next different value position
	* @param int row
	* @param int col
	* @return Position next difference position
	*/
	public Position getNext(int row,int col)
	{
        // Scans compared rows from row onward, and pairs after col within the first row. Later
        // rows start at pair 0 because col is reset to -1, and the first pair scoring other than
        // 100 is returned. For example, getNext(0,-1) with row 0 holding an equal pair and then a
        // differing pair gives selectedRow 0, selectedCol 1.
        int maxRow = Math.max(leftCellsRows.size(),rightCellsRows.size());

		for(int r = row;r < maxRow; r++, col=-1)
		{
          Vector leftArray = new Vector();
          Vector rightArray = new Vector();

          if (r < leftCellsRows.size())
            leftArray = (Vector)leftCellsRows.elementAt(r);
          if (r < rightCellsRows.size())
            rightArray = (Vector)rightCellsRows.elementAt(r);

		  for (int k = col+1;k < Math.max(leftArray.size(),rightArray.size()); k++)
		  {
            CellsToBeCompared left =  null;
            CellsToBeCompared right = null;

            // The vectors are never null here; these checks only keep k inside a shorter side.
            if (leftArray != null && k < leftArray.size())
              left = (CellsToBeCompared)leftArray.elementAt(k);

            if (rightArray != null && k < rightArray.size())
              right = (CellsToBeCompared)rightArray.elementAt(k);

            ValueObject lvo = (left == null) ? null : left.value;
            ValueObject rvo = (right == null) ? null : right.value;

            int sc = RegisteredConverters.doCompare(lvo != null ? lvo.getObject() : null,
                           rvo != null ? rvo.getObject() : null);
            // Table coordinates are -1 for a missing side, which setSelection then skips.
            if (sc != 100)
				return new Position((left == null) ? -1 : left.row,
								 (left == null) ? -1 :left.column,
								 (right == null) ? -1 : right.row,
								 (right == null) ? -1 : right.column,r,k);
          }
          col = -1;
        }
        return null;
	}
	/**
	* Given loaction(row,col)find previous different value position
	* @param int row
	* @param int col
	* @return Position previous difference position
	*/
	public Position getPrev(int row,int col)
	{
		// Scans backward: in the starting row from pair col-1 down, and in earlier rows from their
		// last pair down. For example, getPrev(2,1) checks pair 0 of row 2 and then row 1 from its
		// last pair; null means no earlier difference.
		int maxRow = Math.max(leftCellsRows.size(),rightCellsRows.size());
        for(int r = row;r >= 0; r--)
		{
          Vector leftArray = new Vector();
          Vector rightArray = new Vector();

          if (r < leftCellsRows.size())
            leftArray = (Vector)leftCellsRows.elementAt(r);
          if (r < rightCellsRows.size())
            rightArray = (Vector)rightCellsRows.elementAt(r);

          // For rows after the first, col is widened to the longer side's pair count so every pair
          // is visited.
          col = (r != row) ? Math.max(leftArray.size(),rightArray.size()) : col;
		  for (int k = col-1;k >= 0; k--)
		  {
            CellsToBeCompared left =  null;
            CellsToBeCompared right = null;

            if (leftArray != null && k < leftArray.size())
              left = (CellsToBeCompared)leftArray.elementAt(k);

            if (rightArray != null && k < rightArray.size())
              right = (CellsToBeCompared)rightArray.elementAt(k);


            ValueObject lvo = (left == null) ? null : left.value;
            ValueObject rvo = (right == null) ? null : right.value;

            int sc = RegisteredConverters.doCompare(lvo != null ? lvo.getObject() : null,
              rvo != null ? rvo.getObject() : null);
           if (sc != 100)
                return new Position((left == null) ? -1 : left.row,
                                 (left == null) ? -1 :left.column,
                                 (right == null) ? -1 : right.row,
                                 (right == null) ? -1 : right.column,r,k);
           }
        }
		return null;
	}

	/**Set the selection for table's cells
	* @param pos The Position that need to be selected. It is achieved
	* by calling     getPrev or getNext
	*/
	private void setSelection(Position pos)
	{
		// A null position leaves the selection and the current difference unchanged.
		if (pos != null)
		{
			//Set the table selection as cell selection
			table1.setColumnSelectionAllowed(false);
			// Cell selection is forced so only the one differing cell is highlighted instead of a
			// whole row or column.
			table1.setRowSelectionAllowed(false);
			table1.setCellSelectionEnabled(true);

			if(pos.leftRow != -1 && pos.leftCol != -1)
			{
				changeSelection(table1, pos.leftRow, pos.leftCol, false, false);
			}

			if(pos.rightRow != -1 && pos.rightCol != -1)
			{
				changeSelection(table2, pos.rightRow, pos.rightCol, false, false);
			}

			// Stores vector indexes, not table coordinates, so stepForward and stepBackward resume
			// from this pair.
			selectedRow = pos.selectedRow;
			selectedCol = pos.selectedCol;
			super.setDifferenceEnabled();
			if(isEditable && isBaseline) {
				// Keeps the mode combo showing cell selection; it exists only for an editable
				// baseline.
				selectionComboBox.setSelectedIndex(2);
				setTableSelectionAllowed(2);			//Set the table selection as cell selection
			}
		}
	}


	/**
	 * Set the selection in this tablecolumn model and this tablerow model
	 */
	public void changeSelection(JTable table, int rowIndex, int columnIndex, boolean toggle, boolean extend)
	{
		// Scrolls the cell into view, then updates the column model and then the row model; with
		// toggle and extend false the selection becomes just that cell.
		Rectangle cellRect = table.getCellRect(rowIndex, columnIndex, true);
		if(cellRect != null)
			table.scrollRectToVisible(cellRect);
		ListSelectionModel rowListModel = table.getSelectionModel();
		ListSelectionModel columnListModel = table.getColumnModel().getSelectionModel();
		changeSelectionModel(columnListModel, columnIndex, toggle, extend);
		changeSelectionModel(rowListModel, rowIndex, toggle, extend);
	}

	private void changeSelectionModel(ListSelectionModel model, int index, boolean toggle,
									  boolean extend)
	{
		// extend with toggle moves the anchor, extend alone moves the lead, toggle alone flips the
		// index, and neither replaces the selection with the one index.
		if(extend)
		{
			if(toggle)
			{
				model.setAnchorSelectionIndex(index);
			}
			else
			{
				model.setLeadSelectionIndex(index);
			}
		}
		else if(toggle)
		{
			if(model.isSelectedIndex(index))
			{
				model.removeSelectionInterval(index, index);
			}
			else
			{
				model.addSelectionInterval(index, index);
			}
		}
		else
			model.setSelectionInterval(index, index);
	}


    public void mouseRightClick(MouseEvent e) {
      // The pattern menu is offered only for an editable baseline; the clicked cell is selected
      // first so convertPattern acts on it.
      if(isEditable && isBaseline)
      {
        JTable t = (JTable)e.getSource();
        int clickedRow = t.rowAtPoint(e.getPoint());
        int clickedCol = t.columnAtPoint(e.getPoint());
        t.clearSelection();
        t.addRowSelectionInterval(clickedRow,clickedRow);
        t.addColumnSelectionInterval(clickedCol,clickedCol);

        tablePopupMenu.removeAll();
        // Menu entries depend on the cell's left value: a RegularExpression or NumericRange can be
        // converted back, any other value can become a regular expression, and a Number can also
        // become a numeric range. A cell without a left value shows an empty menu.
        ValueObject vo = getValueObjectFromCell(table1.getValueAt(clickedRow,clickedCol),true);
        if (vo != null) {
          Object cellObj = vo.getObject();
          if(cellObj instanceof RegularExpression)
            tablePopupMenu.add(unreMenuItem);
          else if(cellObj instanceof NumericRange)
            tablePopupMenu.add(unnrMenuItem);
          else {
            tablePopupMenu.add(reMenuItem);
            if (cellObj instanceof Number)
              tablePopupMenu.add(nrMenuItem);
          }
        }
        tablePopupMenu.show(e.getComponent(),e.getX(),e.getY());
      }
    }

    public Object getValueObject(int row,int col) {
      // Requires the cell to hold a ValueComparatorObject; negative indexes give null.
      return row >= 0 && col >= 0 ?
        ((ValueComparatorObject)table1.getValueAt(row,col)).getLeftObject() : null;
    }



    public void convertPattern(int type) {
	  // Works on table1's selected cell; getLeftData saves edits first, the value is replaced by
	  // the superclass conversion, and the row is swapped in place before the tables are rebuilt
	  // without a second save.
	  int clickedRow = table1.getSelectedRow(),clickedCol=table1.getSelectedColumn();
      if (clickedRow >= 0 && clickedCol >= 0) {
        TestDataTableData data = getLeftData();
        Object[] objArray = data.getRow(clickedRow);
        objArray[clickedCol] = super.convertPattern(type, objArray[clickedCol]);
		dirtyBit.makeDirty();
        data.removeRow(clickedRow);
        data.insertRow(objArray,clickedRow);
        setData(data, data2,false);
      }
    }


	/**
	  * Invoked when the user clicks in the Comparison region button
	  */
	private void updateComparisonRegion(){
		// Uses the left table's current selection flags as the mode, reloads the resulting
		// regions, shows them in the metadata sheet if one exists, and rebuilds both tables.
		updateComparisonRegion(table1.getColumnSelectionAllowed(),
							   table1.getRowSelectionAllowed(),
							   table1.getCellSelectionEnabled());
		lComparisonRegions = metaData1.getComparisonRegions(); //get the comparison region from metadata
		MetadataComparatorSheet mcp = super.getMetaComparatorSheet();
		if(mcp != null){								 //update comparison region in metadata panel
			mcp.updateComparisonRegion
				(new TestDataTableRegions((TestDataTableRegion[])lComparisonRegions));
		}
		setData(data1,data2,true);
		dirtyBit.makeDirty();
	}

	/**
	  * Used to update data source after Comparison region modified by user
	  * @param cols boolean value true for column selection mode
	  * @param rows boolean value true for row selection mode
	  * @param cell	value true for cell selection mode
	  */
	private void updateComparisonRegion(boolean cols,boolean rows,boolean cell){
		if (table1 == null)
			return;

		// An empty selection returns before the old regions are cleared, so they stay in place.
		int[] rowss = table1.getSelectedRows();
		int[] colss = table1.getSelectedColumns();
		if (rowss.length == 0 && colss.length == 0) {
			// no selections, abort
			return;
		}

		int r = 0, rcnt = table1.getRowCount(), ccnt = table1.getColumnCount();

		((com.bravoria.test.ft.vp.impl.TestDataTable)metaData1).removeAllComparisonRegions();

		if(cell)
		{
			// Cell mode: a full selection becomes one all-cells region, all columns selected falls
			// back to row regions, and all rows selected falls back to column regions.
			if (rowss.length == rcnt && colss.length == ccnt) {
				metaData1.addComparisonRegion(TestDataTableRegion.allCells());
				return;
			}
			else if (colss.length == ccnt) {
				updateComparisonRegion(false, true, false);
				return;
			}
			else if (rowss.length == rcnt) {
				updateComparisonRegion(true, false, false);
				return;
			}

			// Walks both sorted selection arrays in step and adds one cell region per selected row
			// and column pair. For example, rows {1,3} and columns {0,2} give cells (1,0), (1,2),
			// (3,0) and (3,2).
			for (int rr = 0; rr < table1.getRowCount(); rr++) {
				int cc = 0;
				if (r < rowss.length && rr == rowss[r]) {
					for (int k = 0; k < table1.getColumnCount(); k++) {
						if (cc < colss.length && k == colss[cc]) {

							metaData1.addComparisonRegion(
								TestDataTableRegion.oneCell(new Cell(getRow(metaData1, rr),
								getColumn(k))));
							cc++;
						}
					}
					r++;
				}
				// Stops after the last selected row.
				if (r >= rowss.length)
					break;
			}
		}
		else
		{
			// Row mode: all rows selected becomes all cells; otherwise one row region for each
			// selected row, relying on getSelectedRows being in ascending order.
			if (rows && table1.getSelectedRow() != -1)
			{
				if (rowss.length == rcnt) {
					metaData1.addComparisonRegion(TestDataTableRegion.allCells());
					return;
				}

				for (int i = 0; i < rcnt; i++) {
					if (r < rowss.length && i == rowss[r]) {
						metaData1.addComparisonRegion(TestDataTableRegion.row(getRow(metaData1, rowss[r])));
						r++;
					}
				}
			}

			// Column mode: all columns selected becomes all cells; otherwise one region per
			// selected column, named by header when there is one.
			if (cols ) {
				if (colss.length == ccnt) {
					metaData1.addComparisonRegion(TestDataTableRegion.allCells());
					return;
				}
				for (int j = 0; j < colss.length; j++) {
					metaData1.addComparisonRegion(TestDataTableRegion.column(getColumn(colss[j])));
				}
			}
		}
		table1.repaint();
	}

	/**
	 * Create Row objec for row org. using table info
	 * @param td table metadata
	 * @param org row index
	 */
	private Row getRow(ITestDataTable td, int org) {
		// With key columns, the row is identified by alternating header text and cell text for
		// each key column, so with key header ID and value 7 it becomes ID then 7; without key
		// columns it is the plain index.
		if (td.hasKeyColumns()) {
			int[] keyCols = td.getKeyColumns();
			Vector v = new Vector();
			TableColumnModel colModel = table1.getColumnModel();
			for (int i = 0; i < keyCols.length; i++) {
				Object hv = colModel.getColumn(keyCols[i]).getHeaderValue();
				String tn = hv == null ? null : hv.toString();
				if (tn != null) {
					v.add(tn);
					v.add(table1.getValueAt(org, keyCols[i]).toString());
				}
			}
			return new Row(v.toArray());
		}
		else
			return new Row(org);
	}

	/**
	 * return column with index org.
	 * @param org column index
	 */
	private Column getColumn(int org) {
		// Named by the header value's text when headers exist, otherwise by index, as it is
		// whenever updateHeaders cleared the headers.
		Object cs = table1.getColumnModel().getColumn(org).getHeaderValue();
		if (cs != null) {
	  		return new Column(cs.toString());
		}
		else
			return new Column(org);
	}

	// row/column/cell selection mode of the left table
	private void setTableSelectionAllowed(int selMode)
	{
		// setCellSelectionEnabled sets both row and column selection flags in JTable, so it is
		// called first in modes 0 and 1 and last in mode 2. Any other value only repaints.
		if(selMode==0) {	  //column selection is allowed
			table1.setCellSelectionEnabled(false);
			table1.setColumnSelectionAllowed(true);
			table1.setRowSelectionAllowed(false);
		} else if(selMode==1){//row selection is allowed
			table1.setCellSelectionEnabled(false);
			table1.setColumnSelectionAllowed(false);
			table1.setRowSelectionAllowed(true);
		} else if(selMode==2){//cell selection is allowed
			table1.setColumnSelectionAllowed(false);
			table1.setRowSelectionAllowed(false);
			table1.setCellSelectionEnabled(true);
		}
		table1.repaint();
	}
    // End of Comparator methods

	protected boolean hasSelectedFirst()
	{
		// True when a first difference exists and is not already the selection in both tables;
		// false when there are no differences.
		Position pos = getNext(0, -1);
		if(pos != null)
		{
			if(pos.leftRow == table1.getSelectedRow() &&
				pos.leftCol == table1.getSelectedColumn() &&
				pos.rightRow == table2.getSelectedRow() &&
				pos.rightCol == table2.getSelectedColumn())
				return false;
			else
				return true;
		}

		return false;
	}

	protected boolean hasSelectedLast()
	{
		// Finds the last difference from the last compared row and the widest row. A side missing
		// from that pair counts as selected, and false means there is no difference or it is
		// already selected.
		Position pos = getPrev(Math.max(leftCellsRows.size(), rightCellsRows.size()) - 1,
							  Math.max(leftCellsRowsLength, rightCellsRowsLength));
		boolean leftFlag = false;
		boolean rightFlag = false;

		if(pos != null)
		{
			if(pos.leftRow == -1)
				leftFlag = true;
			else if(pos.leftRow == table1.getSelectedRow() &&
				pos.leftCol == table1.getSelectedColumn())
				leftFlag = true;

			if(pos.rightRow == -1)
				rightFlag = true;
			else if(pos.rightRow == table2.getSelectedRow() &&
				pos.rightCol == table2.getSelectedColumn())
				rightFlag = true;
		}

		if(pos != null)
		{
			if(leftFlag && rightFlag)
				return false;
			else
				return true;
		}
		else
			return false;
	}

	protected boolean hasSelectedPrev()
	{
		// With no current difference, selectedRow is -1, the backward scan does not run and this
		// gives false.
		return (getPrev(selectedRow, selectedCol) != null);
	}

	protected boolean hasSelectedNext()
	{
		// Without a current difference, a next step exists exactly when a first difference can be
		// selected.
		if(selectedRow < 0 || selectedCol < 0)
			return hasSelectedFirst();

		return (getNext(selectedRow, selectedCol) != null);
	}

	/**
	 * Where a difference was found: each table's row and column (-1 for a missing side), plus the
	 * vector indexes stored as the current difference.
	 */
	protected class Position
	{
	    public Position(int leftRow,int leftCol,int rightRow,int rightCol,int selectedRow,int selectedCol)
    	{
	        this.leftRow = leftRow;
	        this.leftCol = leftCol;
	        this.rightRow = rightRow;
	        this.rightCol = rightCol;
	        this.selectedRow = selectedRow;
	        this.selectedCol = selectedCol;
	     }
	    int leftRow, leftCol;
	    int rightRow, rightCol;
	    int selectedRow, selectedCol;
	 }

    class ButtonActionListener implements ActionListener
    {
      public void actionPerformed(ActionEvent e) {
		// Only the region button is handled; it replaces the comparison region from the left
		// selection.
		if (e.getSource() == selButton) {
		  ComparatorTestDataTable.this.updateComparisonRegion();
		}
      }
    }

	/**
	 * Swaps in new left metadata and rebuilds with a save, so regions, headers and the column
	 * count follow the new metadata.
	 */
	public void setMetaData(com.bravoria.test.ft.vp.impl.TestDataTable td){
		data1.setMetaDataReference(td);
		setData(data1,data2,true);
		repaint();
	}
}
