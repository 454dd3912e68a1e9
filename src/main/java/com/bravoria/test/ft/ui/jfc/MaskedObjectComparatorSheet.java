/*
 * Shows two lists of test data elements side by side in a three-column Swing table: a check
 * column, the left (baseline or expected) value and the actual value. setData builds the shared
 * cells array and the model rows from data1 and data2. It pairs elements by position when the meta
 * sheet's left data is ordered, and by matching otherwise. The renderers and editors read cells by
 * row index. Edits flow back into data1 through getTableRowAt, which saveData and editingStopped
 * call. getNext and getPrev drive difference navigation by finding checked rows whose two values
 * do not compare to 100. The table stays empty until the panel is first shown and addNotify calls
 * setData.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UIColor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.vp.ITestDataElement;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Registered as the CellEditorListener of both the check and the left-value editors, so every
 * finished or cancelled edit is copied back into data1.
 */
public class MaskedObjectComparatorSheet extends ComparatorToolbarPanel implements CellEditorListener {
	
	private static final FtDebug debug= new FtDebug("ui");
	TestDataElementList data1=null;
	TestDataElementList data2=null;
	DirtyBit dirtyBit;
	/**
	 * setBorder is overridden to do nothing, so any border assigned to the scroll pane, including
	 * one from the look and feel, is ignored.
	 */
	private JScrollPane scrollPane =new JScrollPane(){public void setBorder(Border b){}};
	private JTable table=null;
	/**
	 * Each row holds the row's JCheckBox, its ValueComparatorObject and that comparator's right
	 * ValueObject. Renderers index this by model row, so it must be rebuilt whenever the model
	 * rows change, and setData does both together.
	 */
	Object[][] cells=null;
	/**
	 * Last row reached by navigation or selection, or -1 when there is none; stepForward and
	 * stepBackward start from it.
	 */
	private int selectedRow =-1;
	/**
	 * Guards addNotify so column sizing and the first fill happen only once, even if the panel is
	 * added to a container again.
	 */
	boolean tableSizeAdjusted=false;
	
	
	/**
	 * Only stores the lists; no rows exist until addNotify fills the table.
	 */
	public MaskedObjectComparatorSheet(TestDataElementList data1,TestDataElementList data2,
										boolean isEditable,DirtyBit dirtyBit,boolean isBaseline)
	{
		this(isEditable,dirtyBit,isBaseline);
		this.data1 = data1;
		this.data2 = data2;
	}
	
	public MaskedObjectComparatorSheet(boolean isEditable,DirtyBit dirtyBit,boolean isBaseline)
	{
		super(isEditable,isBaseline);
		this.isEditable=isEditable;
		this.dirtyBit=dirtyBit;
		this.isBaseline=isBaseline;
		table = new JTable();
		
		scrollPane.setViewportView(table);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

	    add(scrollPane, BorderLayout.CENTER);

		// Cells are editable only on an editable baseline sheet, and the actual-value column 2
		// never is.
		DefaultTableModel tm = new DefaultTableModel() {
			public boolean isCellEditable(int nRow, int nCol) {
				return MaskedObjectComparatorSheet.this.isEditable && nCol != 2
						&& MaskedObjectComparatorSheet.this.isBaseline;
			}

		};

		table.setModel(tm);
		tm.addColumn("==");
		if (isBaseline)
			tm.addColumn(Message.fmt("vp.ui.baselinevalue") );
		else
			tm.addColumn(Message.fmt("vp.ui.expectedvalue") );
		tm.addColumn(Message.fmt("vp.ui.actualvalue") );
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

		// Header configuration
		JTableHeader header = table.getTableHeader();
		header.setReorderingAllowed(false);

		table.setIntercellSpacing(new Dimension(0,0));
		
		DefaultTableCellRenderer dtcr = (DefaultTableCellRenderer)header
					.getDefaultRenderer();
		dtcr.setHorizontalAlignment(SwingConstants.LEFT);
		dtcr.setVerticalAlignment(SwingConstants.BOTTOM);

		TableColumnModel tcm = table.getColumnModel();

		// Renderers and editors for each column
		TableColumn tc = tcm.getColumn(0);
		// The check column draws the JCheckBox held in cells itself, so what is shown is always
		// that object's current selected state rather than the model value.
		tc.setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int nRow,
				int nCol) {

				if (nCol == 0) {
					return (Component)cells[nRow][0];
				}
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, nRow, nCol);
			}
		});
		// The model value of column 0 is the JCheckBox, so the editor hands back that same box,
		// and a click toggles the object that cells and the renderer share. A click count of 0
		// lets any mouse event start editing, and starting an edit marks the sheet dirty.
		tc.setCellEditor(new DefaultCellEditor(new JCheckBox()) {
			private Component current=null;
			public Component getTableCellEditorComponent(
				JTable table,
				Object value,
				boolean isSelected,
				int row,
				int column) {
				MaskedObjectComparatorSheet.this.dirtyBit.makeDirty();
				current = (JCheckBox)value;
				if (column == 0) {
					return current;
				}

				return super.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
			
			public int getClickCountToStart(){
				return 0;
			}

			public Object getCellEditorValue() {
				return current;
			}
			
		});
		// After the check edit ends, editingStopped copies the row's new mask state into data1.
		tc.getCellEditor().addCellEditorListener(this);

		tc = tcm.getColumn(1);
		// Renders the left value, coloured as a difference only when the row is checked and the
		// two objects do not compare to 100.
		tc.setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				ValueComparatorObject comparison = (ValueComparatorObject) cells[row][1];
				if (comparison == null) {
					return this;
				}
				ValueObject data1object = comparison.getLeftObject();
				ValueObject data2Object = comparison.getRightObject();
				Object obj1 = data1object!=null?data1object.getObject():null;
				Object obj2 = data2Object!=null?data2Object.getObject():null;
				String type = data1object!=null?data1object.getDescription():null;
				// Despite its name, isMasked is true when the box is checked, meaning the row is
				// compared. An unchecked row always counts as equal and is never drawn in the
				// difference colour.
				boolean isMasked = ((JCheckBox) cells[row][0]).isSelected();
				boolean equal = false;
				if(!isMasked){
					equal=true;
				}else if (RegisteredConverters.doCompare(obj1,obj2) == 100){
					equal = true;
				}

				if (data1object != null) {
					setIcon(data1object.getIcon());
					setToolTipText(data1object.getToolTipText());
				}

				// Equal or selected rows use the system text colours. On a baseline sheet, a
				// selected cell that has focus keeps the normal text colour instead of the
				// highlight colour.
				if (equal || isSelected) {
					if (MaskedObjectComparatorSheet.this.isBaseline) {
						if (!isSelected) {
							setForeground(new Color(SystemColor.textText.getRGB()));
						} else {
							if (!hasFocus) {
								setForeground(new Color(SystemColor.textHighlightText.getRGB()));
							} else {
								setForeground(new Color(SystemColor.textText.getRGB()));
							}
						}
					} else {
						if (!isSelected) {
							setForeground(new Color(SystemColor.textText.getRGB()));
						} else {
							setForeground(new Color(SystemColor.textHighlightText.getRGB()));
						}
					}
				} else {
					setForeground(UIColor.getColor("compDifference"));
				}
				
				return this;
			}
			
			// The left object is refreshed through updateLeftObject and updateObject before its
			// description is shown, so the text reflects any edit made in a dialog or datapool
			// display.
			public void setValue(Object value) {
				if (value instanceof ValueComparatorObject) {
					ValueComparatorObject comparatorObj = (ValueComparatorObject)value;
					ValueObject data1Object = comparatorObj.updateLeftObject();
					data1Object.updateObject();
					setText(data1Object.getDescription());
					setToolTipText(data1Object.getClassName());
				} else {
					super.setValue(value);
				}
			}

		});

		// Editor for the left value. For a DatapoolReference it first tries the datapool display
		// and falls back to the generic dialog display if that returns null.
		tc.setCellEditor(new TableComboBoxCellEditor(new JComboBox()){
			private ValueComparatorObject current=null;
			public Component getTableCellEditorComponent(
				JTable table,
				Object value,
				boolean isSelected,
				int row,
				int column) {
				
				MaskedObjectComparatorSheet.this.dirtyBit.makeDirty();
				// Reset so a call for another column does not leave the previous row's comparator
				// as the editor value.
				current = null;				
				if (column == 1) {
					current = (ValueComparatorObject)cells[row][1];
					ValueObject data1Object = current.getLeftObject();
					Component comp=null;
					if (data1Object.getObject() instanceof DatapoolReference) {
						String[] columns = getDatapoolColumns();
						comp =data1Object.getDpRefDisplay(
											current.toString(),
											MaskedObjectComparatorSheet.this.getFrame(),
											MaskedObjectComparatorSheet.this.getParentDialog(),
											MaskedObjectComparatorSheet.this.isEditable,
											MaskedObjectComparatorSheet.this.dirtyBit,
											columns);
						setEditorComponent((JComponent)comp);
						if (comp != null)
							return comp;
					}
					comp = 	data1Object.getDialogDisplay(
									"Test Data Element",
									MaskedObjectComparatorSheet.this.getFrame(),
									MaskedObjectComparatorSheet.this.getParentDialog(),
									MaskedObjectComparatorSheet.this.isEditable,
									MaskedObjectComparatorSheet.this.dirtyBit);
					
					setEditorComponent((JComponent)comp);
					return comp;
				}
				return super.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
			
			public int getClickCountToStart(){
				return 0;
			}
			
			// Before returning, the edited value is pulled into the left ValueObject, resolved
			// against the datapool when it holds a DatapoolReference. The comparator itself is
			// returned so the model cell keeps the same object.
			public Object getCellEditorValue() {
				if (current != null) {
					ValueObject data1Object = current.getLeftObject();
					if (data1Object == null) {
						return current;
					}
					if (data1Object.getObject() instanceof DatapoolReference) {
						data1Object.updateObject(getDatapool());
					} else {
						data1Object.updateObject();
					}
				} 
				return current;
			}
			
		});
		tc.getCellEditor().addCellEditorListener(this);	
		
		tc = tcm.getColumn(2);
		// Renders the actual value with the same checked-and-compare rule as column 1, but ignores
		// focus when choosing the selected colour.
		tc.setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int nRow,
				int nCol) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, nRow, nCol);
				ValueComparatorObject comparison = (ValueComparatorObject) cells[nRow][1];
				boolean isMasked = ((JCheckBox) cells[nRow][0]).isSelected();
				boolean equal = false;
				if(!isMasked){
					equal=true;
				}else if (RegisteredConverters.doCompare( comparison.getLeftObject().getObject(), 
										  comparison.getRightObject().getObject()) == 100){
					equal = true;
				}
				if (equal || isSelected) {
					if (!isSelected) {
						setForeground(new Color(SystemColor.textText.getRGB()));
					} else {
						setForeground(new Color(SystemColor.textHighlightText.getRGB()));
					}
				} else {
					setForeground(UIColor.getColor("compDifference"));
				}
				return this;
			}
			
			// A ValueObject shows its description, with its class name as tooltip; anything else
			// falls back to the default text.
			public void setValue(Object value) {
				if (value instanceof ValueObject) {
					ValueObject data2Object = (ValueObject)value;
					setText(data2Object.getDescription());
					setToolTipText(data2Object.getClassName());
				} else {
					super.setValue(value);
				}
			}

		});
		
		table.addMouseListener(new ThisRightMouseListener(this, isEditable,isBaseline, dirtyBit,this));
		table.getSelectionModel().addListSelectionListener(new TableSelectionListener());
	}
	
	/**
	 * The first time the panel gets a peer, fixes the check column at 20 pixels, sets a preferred
	 * width of 250 with the height from JfcUtilities, and enables the check and uncheck menu items
	 * on an editable baseline.
	 */
	public void addNotify() {
		super.addNotify();
		if (!tableSizeAdjusted) {
			tableSizeAdjusted = true;
			TableColumn tc = table.getColumnModel().getColumn(0);
			tc.setMinWidth(20);
			tc.setMaxWidth(20);
			int sz = JfcUtilities.getTableHeight(table);
			setPreferredSize(new java.awt.Dimension(250, sz));
			table.sizeColumnsToFit(JTable.AUTO_RESIZE_ALL_COLUMNS);
			
			if (isBaseline && isEditable) {
				JMenuItem checkItem = super.getCheckMenuItem();
				JMenuItem uncheckItem=super.getUncheckMenuItem();
				if (checkItem != null) {
					checkItem.setEnabled(true);
				}
				if (uncheckItem != null) {
					uncheckItem.setEnabled(true); 
				}
			}
			// Passing false skips saveData, so the empty table is not copied over data1 before the
			// first fill.
			setData(data1, data2,false);
		}
	}
	
	/**
	 * removeEditor drops an active editor without committing its value. Only the first min(rows,
	 * data1 length) rows are written back, so rows that exist only on the right side never reach
	 * data1.
	 */
	public void saveData() {
		if(table.isEditing())
			table.removeEditor();
		if (data1 != null && isEditable) {
			int rows = table.getRowCount();
			for (int i = 0; i < Math.min(rows, data1.getLength()); i++) {
				ITestDataElement tde = data1.getElement(i);
				ITestDataElement tmpTde = getTableRowAt(i);
				tde.setMasked(tmpTde.getMasked());
				tde.setElement(tmpTde.getElement());
			}
		}
	}
	
	public TestDataElementList getLeftData(){
		saveData();
		return data1;
	}
	
	/**
	 * Returns true only when the window is a VerificationPointComparatorWindow whose meta sheet's
	 * left data is an ordered TestDataList; otherwise rows are paired by matching.
	 */
	private boolean isOrdered() {
		boolean ordered = false;
		JFrame frame = getFrame();
		if (frame != null && frame instanceof VerificationPointComparatorWindow) {
			TestData tempData = ((VerificationPointComparatorWindow)frame).getMetaComparatorSheet()
					.getLeftTestData();
			if (tempData instanceof TestDataList) {
				ordered = ((TestDataList)tempData).getOrdered();
			}
		}
		return ordered;
	}
	
	/**
	 * Assumes the current table belongs to the previous lists and saves it into them before
	 * rebuilding.
	 */
	public void setData(TestDataElementList data1, TestDataElementList data2) {
		setData(data1,data2,true);
	}
	
	public void setData(TestDataElementList data1, TestDataElementList data2,boolean editorIsCurrent) {
		// Clear the editors				
		if (table != null) {
			table.removeEditor();
		}
		if(editorIsCurrent){
			saveData();
		}
		DefaultTableModel dtm = (DefaultTableModel)table.getModel();
		// Removing row 0 once for each row empties the model whatever its size.
		int nrows = table.getRowCount();
		for (int i = 0; i < nrows; i++) {
			dtm.removeRow(0);
		}
		
		boolean ordered = isOrdered();
		
		this.data1 = data1;
		this.data2 = data2;
		cells = null;
		if (data1 != null || data2 != null) {
			int leftLength = data1 != null ? data1.getLength() : 0;
			int rightLength = data2 != null ? data2.getLength() : 0;
			
			// Ordered pairing is by position, and the row count is the longer length. For example,
			// left 3 and right 5 give 5 rows, and rows 3 and 4 have a null left value.
			if (ordered) {
				cells = new Object[(leftLength > rightLength ? leftLength : rightLength)][3];
				int row = 0;
				Enumeration left = data1 != null ? data1.getElements().elements() : null;
				Enumeration right = data2 != null ? data2.getElements().elements() : null;
				
				while (left != null && left.hasMoreElements()) {
					ITestDataElement d1 = (ITestDataElement)left.nextElement();
					ITestDataElement d2 = null;
					if (right != null && right.hasMoreElements()) {
						d2 = (ITestDataElement)right.nextElement();
					}
					// The box is checked when the left element is not masked; getTableRowAt
					// reverses this when reading the row back.
					JCheckBox chkBox = new JCheckBox("",!d1.getMasked());
					chkBox.setAlignmentY(Component.CENTER_ALIGNMENT); 
					chkBox.setAlignmentX(Component.CENTER_ALIGNMENT); 
					Object oVal1 = d1.getElement();
					Object oVal2 = (d2 != null ? d2.getElement() : null);
					
					
					cells[row][0] = chkBox;
					cells[row][1] = new ValueComparatorObject("", new ValueObject(oVal1), new ValueObject(oVal2));
					cells[row][2] = ((ValueComparatorObject)cells[row][1]).getRightObject();
					dtm.addRow(cells[row]);
					row++;
				}
			
				while(right != null && right.hasMoreElements()) {
					ITestDataElement d2 = (ITestDataElement)right.nextElement();
				
					// Right-only rows in ordered mode get a checked but disabled box, so they are
					// compared and show as differences against a null left value.
					JCheckBox chkBox = new JCheckBox("", true);
					chkBox.setEnabled(false);
					Object oVal1 = null;							  
					Object oVal2 = d2.getElement();
				
					cells[row][0] = chkBox;
					cells[row][1] = new ValueComparatorObject("", new ValueObject(oVal1), new ValueObject(oVal2));
					cells[row][2] = ((ValueComparatorObject)cells[row][1]).getRightObject();
					dtm.addRow(cells[row]);
					row++;
				}
			} else {
				// Unordered pairing gives each left element the first unused right element for
				// which doCompare of the two test data elements returns 100, and done marks right
				// elements already taken. For example, left [a, b] and right [b, c] give the rows
				// a/null, b/b and null/c.
				Vector rows = new Vector();
				boolean[] done = new boolean[rightLength];
				for (int i = 0; i < rightLength; i++) {
					done[i] = false;
				}
				for (int i = 0; i < leftLength; i++) {
					ITestDataElement tde = data1.getElement(i);
					JCheckBox chkBox = new JCheckBox("",!tde.getMasked());
					chkBox.setAlignmentY(Component.CENTER_ALIGNMENT); 
					chkBox.setAlignmentX(Component.CENTER_ALIGNMENT); 
					Object[] data = new Object[3];
					data[0] = chkBox;
					Object oVal1 = tde.getElement();
					Object oVal2 = null;

					for (int j = 0; j < rightLength; j++) {
						if (!done[j]) {
							ITestDataElement tmpTde = data2.getElement(j);
							if (RegisteredConverters.doCompare(tde, tmpTde) == 100) {
								done[j] = true;
								oVal2 = tmpTde.getElement();
								break;
							}
						}
					} // for rightLength
					data[1] = new ValueComparatorObject("", new ValueObject(oVal1), new ValueObject(oVal2));
					data[2] = ((ValueComparatorObject)data[1]).getRightObject();
					
					rows.add(data);
				} // for leftLength
				
				// Unmatched right elements are appended after all left rows with an unchecked,
				// disabled box, so navigation never stops on them.
				for (int i = 0; i < rightLength; i++) {
					if (!done[i]) {
						ITestDataElement tde = data2.getElement(i);
						Object[] data = new Object[3];
						JCheckBox chkBox = new JCheckBox("",false);
						chkBox.setEnabled(false);
						data[0] = chkBox;
						Object oVal1 = null;
						Object oVal2 = tde.getElement();
						data[1] = new ValueComparatorObject("", new ValueObject(oVal1), new ValueObject(oVal2));
						data[2] = ((ValueComparatorObject)data[1]).getRightObject();
						rows.add(data);						
					}
				}
				
				cells = new Object[rows.size()][3];
				for (int i = 0; i < rows.size(); i++) {
					cells[i] = (Object[])rows.elementAt(i);
					dtm.addRow(cells[i]);
				} 
			}
		}
		
		// Selection is reset because row indexes may now refer to different elements;
		// setDifferenceEnabled then refreshes the navigation state.
		selectedRow = -1;
		super.setDifferenceEnabled();

	}
	
	/**
	 * Writes back the selected row, not necessarily the edited one, and only when it has a
	 * matching data1 element. The local selectedRow shadows the field.
	 */
	public void editingStopped(ChangeEvent e) {
		if (table != null) {				
			int selectedRow = table.getSelectedRow();
			if (selectedRow >= 0 && (selectedRow < data1.getLength())) {	
				ITestDataElement tde = data1.getElement(selectedRow);
				ITestDataElement tmpTde = getTableRowAt(selectedRow);
				tde.setMasked(tmpTde.getMasked());
				tde.setElement(tmpTde.getElement());
			}
		}
	}
	
	public void editingCanceled(ChangeEvent e) {
		editingStopped(e);
	}
	
	/**
	 * Builds a new element from the table row: masked is the opposite of the check state, and the
	 * element is the left object after updateObject. The datapool is used only when the row and
	 * column 1 are selected and the value is a DatapoolReference.
	 */
	private ITestDataElement getTableRowAt(int row) {
		// The check cell may hold either a Boolean or the JCheckBox itself.
		TestDataElement tde = new TestDataElement();
		boolean v=true;
		Object checkValue = table.getValueAt(row,0);
		if(checkValue instanceof Boolean)
		    v=!((Boolean)checkValue).booleanValue();
		else
		    v=!((JCheckBox)checkValue).isSelected();
		tde.setMasked(v);
		ValueObject vo =((ValueComparatorObject)table.getValueAt(row,1)).getLeftObject();
		Object leftObj=vo.getObject();
		
		Object obj ;

		if (table.isRowSelected(row) && ( table.isColumnSelected( 1) ) && leftObj instanceof DatapoolReference) {
			obj=vo.updateObject(getDatapool());
		}else{
			obj=vo.updateObject();
		}

		tde.setElement(obj);
		return tde;
	}
	
	/**
	 * Starting at -1 makes getNext scan from row 0.
	 */
	public void jumpToFirst() {
		setSelection(getNext(-1));
	}
	
	/**
	 * Starting at the row count makes getPrev scan from the last row.
	 */
	public void jumpToLast() {
		setSelection(getPrev(table.getRowCount()));
	}
	
	/**
	 * Does nothing until some row has been selected.
	 */
	public void stepBackward() {
		if (selectedRow >= 0) {
			setSelection(getPrev(selectedRow));
		}
	}
	
	public void stepForward() {
		if (selectedRow >= 0) {
			setSelection(getNext(selectedRow));
		} else {
			jumpToFirst();
		}
	}

	/**
	 * Scans forward for the next checked row whose left element, re-read through getTableRowAt,
	 * does not compare to 100 with the column 2 object. It returns -1 if there is none, and an
	 * unchecked row is never returned.
	 */
	public int getNext(int startRow) {
		int nRowCount = table.getRowCount();
		for (int i = startRow+1; i < nRowCount; i++) {
			ITestDataElement tde = getTableRowAt(i);
			if(tde.getMasked()==true)
				continue;

			ValueObject vo = (ValueObject)table.getValueAt(i, 2);
			Object v1 = vo != null ? vo.getObject() : null;
			if (RegisteredConverters.doCompare(tde.getElement(), v1) != 100) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Mirror of getNext, scanning backward from startRow - 1 down to row 0.
	 */
	public int getPrev(int startRow) {
		int nRowCount = table.getRowCount();
		for (int i = startRow-1; i >= 0; i--) {
			ITestDataElement tde = getTableRowAt(i);
			if(tde.getMasked()==true)
				continue;

			ValueObject vo = (ValueObject)table.getValueAt(i, 2);
			Object v1 = vo != null ? vo.getObject() : null;
			if (RegisteredConverters.doCompare(tde.getElement(), v1) != 100) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * A negative row means no difference was found, and the current selection is left untouched.
	 */
	private void setSelection(int rowNum) {
		if (rowNum < 0)
			return;
		selectedRow = rowNum;
		table.setRowSelectionInterval(rowNum, rowNum);
		Rectangle cellRect = table.getCellRect(rowNum, 0, true);
		table.scrollRectToVisible(cellRect);
	}
	
	/**
	 * Sets every left element's mask to the opposite of val. The checkbox edit is stopped first so
	 * a pending editor does not write a stale state back during the rebuild.
	 */
	public void markChecked(boolean val) {
		if (data1 != null) {
			stopCheckboxEditing();
			for (int i = 0; i < data1.getLength(); i++) {
				ITestDataElement tde = data1.getElement(i);
				tde.setMasked(!val);
			}	
			setData(data1, data2,false);
			dirtyBit.makeDirty();
		}
	}
	
	/**
	 * Asks the check column's editor for each row to stop editing, which fires editingStopped for
	 * the selected row.
	 */
	public void stopCheckboxEditing(){
		for(int i=0;i< table.getRowCount();i++){
			DefaultCellEditor dce=(DefaultCellEditor)table.getCellEditor(i,0);
			dce.stopCellEditing();	
		}		
	}

	/**
	 * Returns the raw right object of a row, taken through the comparator in column 1.
	 */
	public Object getRightObject(int row) {
		return ((ValueComparatorObject)table.getValueAt(row,1)).getRightObject().getObject();
	}
	
	/**
	 * Opens a datapool dialog when the left value is a DatapoolReference and a difference dialog
	 * otherwise. On an editable baseline, closing the datapool dialog resolves the left object
	 * against the datapool.
	 */
	public void open(){	
		int selectedRow=table.getSelectedRow();
		if(selectedRow < 0)
			return;
			
		ValueComparatorObject comparison = (ValueComparatorObject)table.getValueAt(selectedRow, 1);
		if (comparison == null) {
			return;
		}
		RegisteredDialog d=null;

		final ValueObject data1Object = comparison .getLeftObject();
		if(data1Object!=null && data1Object.getObject() instanceof DatapoolReference){
			d=data1Object.getDpRefDialog(comparison.getProperty().toString(),
										this.getFrame(),
										this.getParentDialog(),
										this.isEditable && isBaseline,	
										dirtyBit,this,this.getDatapoolColumns());
			if(isEditable && isBaseline){
				d.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						data1Object.updateObject(MaskedObjectComparatorSheet.this.getDatapool());
					}
				});
			}
		}else{
			d = comparison.getDifferenceDialog(
				"",
				getFrame(),
				getParentDialog(),
				isEditable,
				this,
				dirtyBit,
				isBaseline);
		}
		if (d != null) {
			d.setVisible(true);
		} 
	}
	
	/**
	 * Copies the selected row's left object value into data1 and rebuilds the table, but only on
	 * an editable baseline.
	 */
	public void updateAfterDialogClosed(){
		if(isEditable && isBaseline){
			int selectedRow=table.getSelectedRow();
			if(selectedRow < 0 || selectedRow >= data1.getLength())
				return;
			Object lValueObj=getValueObject(selectedRow);
			Object valueObj = lValueObj != null ? ((ValueObject)lValueObj).getObject() : null;
			ITestDataElement tde = data1.getElement(selectedRow);
			tde.setElement(valueObj);
			setData(data1, data2,false);
		}
	}
	
	public Object getValueObject(int row) {
		return ((ValueComparatorObject)table.getValueAt(row, 1)).getLeftObject();
	}
	
	/**
	 * True when a first difference exists and is not already the selected row.
	 */
	protected boolean hasSelectedFirst() {
		int first=getNext(-1);
		return (first !=-1 && first != selectedRow);	
	}

	protected boolean hasSelectedLast() {
		int last =getPrev(table.getRowCount());
		return (last !=-1 && last != selectedRow);	
	}
	
	protected boolean hasSelectedPrev() {
		int row=getPrev(selectedRow);
		return row != -1 ;
	}
	
	protected boolean hasSelectedNext() {	
		int row=getNext(selectedRow);
		return row != -1 ;
	}
	
	/**
	 * Copies the right value into the left list at the selected row. With no left element, the
	 * right object is appended as a new unmasked element; with a null right object, the left
	 * element is removed; otherwise the left value is replaced through ValueObject.replace.
	 */
	public void update(){
		int selectedRow=table.getSelectedRow();
		if(selectedRow < 0)
			return;
			
		ValueObject leftObj=(ValueObject)getValueObject(	selectedRow);
		Object rightObj=getRightObject(selectedRow);
		ITestDataElement listelem=null;
		if(selectedRow <data1.getLength()){
			listelem=data1.getElement(selectedRow);
		}
		if(listelem ==null){	
			TestDataElement td=new TestDataElement(rightObj,false);
			data1.add(td);
		}else{
			if(rightObj == null){
				data1.remove(selectedRow);
			}else{
				listelem.setElement(leftObj.replace(rightObj));
			}	
		}
		setData(data1,data2,false);	
		dirtyBit.makeDirty();
	}
	
	/**
	 * Wraps the current left value in a DatapoolReference on the first datapool column, or on an
	 * empty column name when there are none. When the dialog is hidden, the resolved value is
	 * stored into data1 at that row and the table is rebuilt.
	 */
	protected boolean dpRef(){
		if(!super.dpRef())
			return false;	
		final int selectedRow=table.getSelectedRow();
		if(selectedRow < 0)
			return false;
		ValueComparatorObject comparison = (ValueComparatorObject)table.getValueAt(selectedRow, 1);
		if (comparison == null) {
			return false;
		}

		ValueObject data1Object = comparison.getLeftObject();
		if (data1Object == null) {
			return false;
		}
		Object oldObj=data1Object.getObject();
		ITestDataElement  td = getTableRowAt(selectedRow);
		String columns[]=this.getDatapoolColumns();
		String column="";
		if(columns!=null && columns.length!=0){
			column=columns[0];
		}
		final ValueObject vo=new ValueObject(
										((new DatapoolReference(column,null,oldObj))));
		final RegisteredDialog d= vo.getDpRefDialog(data1Object.toString(),
											getFrame(),
											getParentDialog(),
											isEditable,
											dirtyBit,this,columns);
		d.addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent e) {
				if (selectedRow < data1.getLength())
					data1.getElement(selectedRow).setElement(vo.updateObject(MaskedObjectComparatorSheet.this.getDatapool()));
				setData(data1,data2,false);
			}
		});
		d.setVisible(true);
		return true;	
	}
	
	/**
	 * Context menu listener that reads values from the owning sheet's table through the column 1
	 * comparator.
	 */
	static class ThisRightMouseListener extends RightMouseListenerComparator{
		DirtyBit dirtyBit;
		private final MaskedObjectComparatorSheet sheet;
		public ThisRightMouseListener(MaskedObjectComparatorSheet sheet, boolean isEditable,boolean isBaseline,DirtyBit dirtyBit, DataPanel dataPanel){
			super(isEditable,isBaseline,dataPanel);
			this.sheet=sheet;
			this.dirtyBit=dirtyBit;
		}
		
		protected Object getValueObject(int row) {
			return ((ValueComparatorObject)sheet.table.getValueAt(row, 1)).getLeftObject();
		}
		
		protected Object getRightObject(int row){
			return ((ValueComparatorObject)sheet.table.getValueAt(row, 1)).getRightObject().getObject();
			
		} 
		
		/**
		 * getLeftData saves the table into data1 first, so the pattern conversion starts from the
		 * element's current edited value before the table is rebuilt.
		 */
		protected void convertPattern(int operation){
			int selectedRow =sheet.table.getSelectedRow();
			if(selectedRow < 0)
				return;
			TestDataElementList data1=sheet.getLeftData();			
			ITestDataElement listelem=data1.getElement(selectedRow);
			Object  obj= listelem.getElement();
			obj=super.convertPattern(operation,obj);	
			dirtyBit.makeDirty();
			listelem.setElement(obj);	
			sheet.setData(data1,sheet.data2,false);
		}		

	}
	
	/**
	 * Keeps selectedRow at the last selected row and ignores deselection (-1), then updates the
	 * difference navigation controls.
	 */
	class TableSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			int row = table.getSelectedRow();
			if (row < 0) {
				return;
			}
			selectedRow = row;
			setDifferenceEnabled();
		}
	}
}
