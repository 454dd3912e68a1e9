/*
 * Shows two masked property sets side by side in a tree table: a checkbox column (checked means
 * the property is not masked), the property name, the baseline (left) value and the test (right)
 * value. sortData flattens both sets into the shared cells array, sorted by name, and
 * MaskedComparatorModel turns those rows into ComparatorTreeTableNode trees. Renderers paint
 * checked rows whose sides differ in red, and editors (editable baseline sheets only) toggle
 * checks or open value dialogs. Edits flow back through editingStopped and updateParentNode into
 * data1. The navigation methods walk the tree for checked nodes whose comparison is not 100,
 * anchored on selectedNode, which the selection listener keeps current.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.NumericRange;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.ft.vp.impl.IMaskedProperty;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.MaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A sheet for comparing and displaying MaskedPropertySet data.
 */
public class MaskedPropertyComparatorTreeTableSheet extends ComparatorToolbarPanel implements CellEditorListener
{
	static final com.bravoria.test.ft.util.FtDebug		debug	= new FtDebug("ui");
	/**
	 * Left (baseline) set and the only one written back, by saveData, editingStopped, markChecked
	 * and convertPattern; data2 is only read.
	 */
	private MaskedPropertySet					data1	= null;
	private MaskedPropertySet					data2	= null;
	/**
	 * Marked dirty whenever an editor is activated, even if the edit is later dropped, and after
	 * every write into data1.
	 */
	DirtyBit dirtyBit;
	JTreeTable treeTable = null;
	private JFrame				frame	= null;
	private JDialog				dialog	= null;
	/**
	 * Rows built by sortData, each {Boolean masked flag, property name, left value, right value},
	 * handed to the model by setData.
	 */
	private Object[][] cells = null;
	private JScrollPane					pane1	= new JScrollPane();
	
	
	/**
	 * Replaced in the data constructor by the tree table's own model, cast back to
	 * MaskedComparatorModel.
	 */
	private MaskedComparatorModel model;
	private static final Insets	insets0	= new Insets(0, 0, 0, 0);
	/**
	 * Its text flips between "hide" and "show" in hideOrShow; it is disabled whenever every
	 * visible row is masked.
	 */
	JToggleButton				hideButton	= new JToggleButton("hide");
	private ToggleListener toggleListener = new ToggleListener(this);
	
	JMenuItem hideMenuItem = null;
	private JMenuItem uncheckMenuItem = null;
	/**
	 * Current hide state passed to model.setData on each rebuild; it starts false, so all rows are
	 * shown.
	 */
	private boolean				hide	= false;
	/**
	 * Node of the last selected row, set by TableSelectionListener and cleared by setData because
	 * the old nodes are discarded; it anchors stepping and the hasSelected checks.
	 */
	private ComparatorTreeTableNode selectedNode = null;
	
	
	/**
	 * Guards addNotify so the sizing and menu wiring run only on the first attach, even if the
	 * panel is attached again later.
	 */
	boolean tableSizeAdjusted = false;

	/**
	 * Builds the toolbar button, the four-column tree table and its renderers without loading any
	 * data. Editors are installed only when the sheet is both editable and the baseline side, so
	 * read-only and test-side sheets never edit.
	 */
	public MaskedPropertyComparatorTreeTableSheet(boolean isEditable, DirtyBit dirty, boolean isBaseline)
	{
		super(isEditable, isBaseline);		
		dirtyBit = dirty;

		hideButton.setToolTipText(Message.fmt("vp.ui.hide.tooltip"));
		hideButton.setMargin(insets0);
		hideButton.setBorderPainted(false);
		toolBar.add(hideButton);

		model = new MaskedComparatorModel(isBaseline);
		treeTable = new JTreeTable(model);
		pane1.setViewportView(treeTable);
		pane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(pane1, BorderLayout.CENTER);		
		
		treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		treeTable.getTableHeader().setReorderingAllowed(false);

		// Columns are fixed by position: 0 check, 1 property, 2 baseline value, 3 test value;
		// every getValueAt(row, n) below relies on this order.
		TableColumnModel columnModel = treeTable.getColumnModel();
		TableColumn  booleanColumn= columnModel.getColumn(0);
		TableColumn  propertyColumn= columnModel.getColumn(1);
		TableColumn  baselineColumn = columnModel.getColumn(2);
		TableColumn  testColumn = columnModel.getColumn(3);
		
		booleanColumn.setCellRenderer(new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				if (value instanceof ComparatorTreeTableNode) {
					ComparatorTreeTableNode node = (ComparatorTreeTableNode) value;					
					// Only rows whose parent is the root get their real checkbox; nested rows and
					// parentless nodes get a blank opaque label in the window colour, so child
					// properties cannot be masked on their own.
					if (node.getParent() == null || ! ((DefaultMutableTreeNode) node.getParent()).isRoot())
					{
						
						JComponent returnComponent = new JLabel();
						((JComponent) returnComponent).setOpaque(true);
						((JComponent) returnComponent).setBackground(new java.awt.Color(SystemColor.window.getRGB()));
						return returnComponent;

					} else {
						return node.getCheck();
					}
				} else {
					return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				}
			}
		});		

		if( isEditable && isBaseline) 
		{
			// The editor component is the node's own checkbox, so activation flips the node's
			// check state directly instead of waiting for a click inside the editor.
			booleanColumn.setCellEditor(new DefaultCellEditor(new JCheckBox())
			{
				private Component current = null;
				private ComparatorTreeTableNode node = null;
				private ChangeListener listener = null;
				public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
				{					
					
					// Dirtied at activation time, before any change is known, so even an immediate
					// cancel leaves the sheet dirty.
					MaskedPropertyComparatorTreeTableSheet.this.dirtyBit.makeDirty();
					node = (ComparatorTreeTableNode) value;					
					if (node.getParent() == null || ! ((DefaultMutableTreeNode) node.getParent()).isRoot())
					{
						JLabel returnComponent = new JLabel();
						return returnComponent;

					} else {
						// Activating the checkbox that is already current returns it without
						// flipping it; the flip happens only when editing reaches a different
						// node's checkbox.
						if (current == node.getCheck())
						{
							return current;
						} else {
							if (current != null && listener != null)
							{
								((JCheckBox) current).removeChangeListener(listener);
							}
							current = node.getCheck();
							((JCheckBox) current).setSelected(!((JCheckBox) current).isSelected());
							((JCheckBox) current).addChangeListener(listener = new ChangeListener()
							{
								// Keeps the hide button and menu item enabled only while some row
								// is unmasked, since hiding with every row masked would leave
								// nothing to show.
								public void stateChanged(ChangeEvent e)
								{
									if (isAllMasked())
									{
										hideButton.setEnabled(false);
										if (hideMenuItem != null)
										{
											hideMenuItem.setEnabled(false);
										}
									} else {
										hideButton.setEnabled(true);
										if (hideMenuItem != null)
										{
											hideMenuItem.setEnabled(true);
										}
									}
								}
							});							
							return current;
						}
					}

				}

				// Copies the checkbox state into the node through setCheck and returns it as a
				// Boolean; returns null if no checkbox has been activated yet.
				public Object getCellEditorValue()
				{
					if (current != null)
					{
						Boolean b = new Boolean(((JCheckBox) current).isSelected());
						if (node != null) {
							node.setCheck(b);
						}
						return b;
					} else {
						return null;
					}
				}

				// A click count of 0 lets the first mouse event on the cell start editing, which
				// is what makes a single click toggle the check.
				public int getClickCountToStart()
				{
					return 0;
				}
			});							
			// Registers the sheet so that editingStopped writes each committed check into data1.
			booleanColumn.getCellEditor().addCellEditorListener(this);
		}
		baselineColumn.setCellRenderer(new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				ComparatorTreeTableNode node = (ComparatorTreeTableNode) value;
				if (node == null)
				{
					return this;
				}
				ValueObject leftValueObject = node.getLeftValueObject();
				ValueObject rightValueObject = node.getRightValueObject();

				Object leftObject = (leftValueObject != null ? leftValueObject.getObject() : null);				
				Object rightObject = (rightValueObject != null ? rightValueObject.getObject() : null);				
				String desc = (leftValueObject != null ? leftValueObject.getDescription() : null);

				// Equal when both objects are null; unequal when exactly one is null; when both
				// exist, equal only if doCompare returns 100 (SAME).
				boolean isEqual = true;
				int SAME = 100;
				if((leftObject == null && rightObject != null) || (leftObject != null && rightObject == null))
				{
					isEqual = false;

				} else if (leftObject != null && rightObject != null ) {	
					if(RegisteredConverters.doCompare(leftObject, rightObject) != SAME) 
					{
						isEqual = false;
					}
				}	

				// Unchecked (masked) rows are never shown as different, whatever their values.
				if (! node.getCheck().isSelected())
				{
					isEqual = true;
				}

				// Red is applied only when the row is not selected, so the selection highlight
				// stays readable.
				if (false == isEqual && !isSelected)
				{
					// HTML descriptions carry their colour in markup, so the font tag is rewritten
					// and stored back on the value object, then re-shown through setValue; plain
					// text uses the foreground colour.
					if (JfcUtilities.isHtml(desc))
					{
						leftValueObject.setDescription(JfcUtilities.replaceFontInHtml(desc, new String("<font color=red>")));
						setValue(node);
					} else {
						setForeground(Color.red);
					}
				} else {
					// Normal colours: black when unselected, white when selected without focus,
					// black when selected and focused. Every render rewrites the stored
					// description, so a previously red description is reset here.
					if (JfcUtilities.isHtml(desc))
					{
						String tempValue;
						if(! isSelected)
						{
							tempValue = JfcUtilities.replaceFontInHtml(desc, new String("<font color=black>"));								
						} else {
							if(! hasFocus)
							{
								tempValue = JfcUtilities.replaceFontInHtml(desc, new String("<font color=white>"));								
							} else {
								tempValue = JfcUtilities.replaceFontInHtml(desc, new String("<font color=black>"));
							}							
						}
						leftValueObject.setDescription(tempValue);
						setValue(node);
					} else {
						if(! isSelected)
						{
							setForeground(new Color(SystemColor.textText.getRGB()));

						} else {
							if(! hasFocus)
							{
								setForeground(new Color(SystemColor.textHighlightText.getRGB()));

							} else {
								setForeground(new Color(SystemColor.textText.getRGB()));
							}							
						}
					}
				}
				return this;
			}

			// Shows the left value object's description rather than the node's own text, falling
			// back to the default only when the node has no left value.
			public void setValue(Object value)
			{
				if (value instanceof ComparatorTreeTableNode)
				{
					ValueObject valueObject = ((ComparatorTreeTableNode) value).getLeftValueObject();
					if (valueObject != null)
					{
						setText(valueObject.getDescription());
					} else {
						super.setValue(value);
					}
				} else {
					super.setValue(value);
				}
			}
		});
		if( isEditable && isBaseline) 
		{
			// Baseline value editor: depending on the node, it toggles expansion or returns a
			// dialog component supplied by the value object or by a ValueComparatorObject.
			baselineColumn.setCellEditor(new DefaultCellEditor(new JTextField())
			{	
				private ValueObject current = null;				
				public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
				{
					MaskedPropertyComparatorTreeTableSheet.this.dirtyBit.makeDirty();
					// Reset on every activation so getCellEditorValue never hands back the value
					// object of a previously edited cell.
					current = null;
					if (value instanceof ComparatorTreeTableNode)
					{
						ComparatorTreeTableNode node = (ComparatorTreeTableNode) value;
						if (node == null)
						{
							return super.getTableCellEditorComponent(table, value, isSelected, row, column);
						}
						current = node.getLeftValueObject();
						if (current == null)
						{
							return super.getTableCellEditorComponent(table, value, isSelected, row, column);
						}
						String cellValue = current.getDescription();

						// Parent rows whose description starts with "RGB=" are edited whole
						// through a dialog display; other parent rows just toggle expansion and
						// return a plain label, so clicking them acts like the tree handle.
						if(! node.isLeaf())
						{

							if(cellValue.startsWith("RGB="))
							{
								// Collapsed first so the row is edited as a single value while its
								// dialog is open.
								treeTable.getTree().collapseRow(row);
								Component leftComponent = current.getDialogDisplay("", getFrame(), getParentDialog(), MaskedPropertyComparatorTreeTableSheet.this.isEditable, dirtyBit);

								return leftComponent;


							} else {

								JTree tree = treeTable.getTree();
								if(tree.isExpanded(row)){
									tree.collapseRow(row);
								}else{
									tree.expandRow(row);
								}

								JLabel currentLabel = new JLabel(current.getDescription());			
								return currentLabel;	
							}
						} else {

							// A leaf described as "Masked Property Sheet ..." opens a difference
							// display built from the property and both value objects (passing
							// isBaseline); any other leaf uses its value object's own dialog
							// display.
							if (cellValue.equals("Masked Property Sheet ..."))
							{

								ValueComparatorObject comparator = new ValueComparatorObject(node.getProperty(), node.getLeftValueObject(), node.getRightValueObject());
								Component leftComponent = comparator.getDifferenceDialogDisplay("", getFrame(), getParentDialog(), MaskedPropertyComparatorTreeTableSheet.this.isEditable, dirtyBit, MaskedPropertyComparatorTreeTableSheet.this.isBaseline);
								return leftComponent;
							} else {
								Component leftComponent = current.getDialogDisplay("", getFrame(), getParentDialog(), MaskedPropertyComparatorTreeTableSheet.this.isEditable, dirtyBit);
								return leftComponent;
							}
							
						}
					} else {
						return super.getTableCellEditorComponent(table, value, isSelected, row, column);
					}				
				}

				// updateObject pulls the edited state into the value object before the value
				// object itself is returned to the model; null is returned when the edit was not
				// on a tree node.
				public Object getCellEditorValue()
				{
					if (current != null)
					{						
						current.updateObject();
					}
					return current;
				}

				public int getClickCountToStart()
				{
					return 0;
				}
			});
			baselineColumn.getCellEditor().addCellEditorListener(this);
		}
		// Test value renderer, mirroring the baseline renderer but showing and recolouring the
		// right value's description; the literal 100 is the same equality code as SAME.
		testColumn.setCellRenderer(new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				ComparatorTreeTableNode node = (ComparatorTreeTableNode) value;
				if (node == null)
				{
					return this;
				}
				ValueObject leftValueObject = node.getLeftValueObject();
				ValueObject rightValueObject = node.getRightValueObject();

				Object leftObject = (leftValueObject != null ? leftValueObject.getObject() : null);				
				Object rightObject = (rightValueObject != null ? rightValueObject.getObject() : null);				
				String desc = (rightValueObject != null ? rightValueObject.getDescription() : null);

				boolean isEqual = true;
				
				if((leftObject == null && rightObject != null) || (leftObject != null && rightObject == null))
				{
					isEqual = false;

				} else if (leftObject != null && rightObject != null ) {	
					if(RegisteredConverters.doCompare(leftObject, rightObject)!= 100) 
					{
						isEqual = false;
					}
				}	

				if (! node.getCheck().isSelected())
				{
					isEqual = true;
				}

				if (false == isEqual && !isSelected)
				{
					if (JfcUtilities.isHtml(desc))
					{
						rightValueObject.setDescription(JfcUtilities.replaceFontInHtml(desc, new String("<font color=red>")));
						setValue(node);
					} else {
						setForeground(Color.red);
					}
				} else {
					if (JfcUtilities.isHtml(desc))
					{
						String tempValue;
						if(! isSelected)
						{
							tempValue = JfcUtilities.replaceFontInHtml(desc, new String("<font color=black>"));								
						} else {
							if(! hasFocus)
							{
							   tempValue = JfcUtilities.replaceFontInHtml(desc, new String("<font color=white>"));								
							} else {
								tempValue = JfcUtilities.replaceFontInHtml(desc, new String("<font color=black>"));
							}							
						}
						rightValueObject.setDescription(tempValue);
						setValue(node);
					} else {
						// Plain-text colours depend on the side: the baseline sheet follows the
						// same focus rule as the baseline column, while a test sheet uses the
						// highlight text colour whenever the row is selected, regardless of focus.
						if(MaskedPropertyComparatorTreeTableSheet.this.isBaseline) 
						{
							if(! isSelected)
							{
								setForeground(new Color(SystemColor.textText.getRGB()));

							} else {
								if(! hasFocus)
								{
									setForeground(new Color(SystemColor.textHighlightText.getRGB()));

								} else {
									setForeground(new Color(SystemColor.textText.getRGB()));
								}							
							}
						} else {
							if(! isSelected)
							{
								setForeground(new Color(SystemColor.textText.getRGB()));

							} else {
								setForeground(new Color(SystemColor.textHighlightText.getRGB()));
							}							
						}
					}
				}
				return this;
			}

			// Shows the right value object's description, falling back to the default when the
			// node has no right value.
			public void setValue(Object value)
			{
				if (value instanceof ComparatorTreeTableNode)
				{
					ValueObject valueObject = ((ComparatorTreeTableNode) value).getRightValueObject();
					if (valueObject != null)
					{
						setText(valueObject.getDescription());
					} else {
						super.setValue(value);
					}
				} else {
					super.setValue(value);
				}
			}
		});

		// The toggle listener acts on mouse release; rightListener is inherited from
		// ComparatorToolbarPanel.
		hideButton.addMouseListener(toggleListener);		
		treeTable.addMouseListener(rightListener);
		
		// Keeps selectedNode and the navigation enablement in step with the table selection.
		treeTable.getSelectionModel().addListSelectionListener(new TableSelectionListener());
		
	}

	/**
	 * Loads both sets after the base constructor has built the table. The hide button starts
	 * disabled when every loaded row is masked.
	 */
	public MaskedPropertyComparatorTreeTableSheet(MaskedPropertySet propertySet1, MaskedPropertySet propertySet2,
			boolean isEditable, DirtyBit dirty, boolean isBaseline)
	{		
		this(isEditable, dirty, isBaseline);

		this.data1 = propertySet1;
		this.data2 = propertySet2;

		int rows = sortData(propertySet1, propertySet2);
		model = (MaskedComparatorModel) treeTable.getTreeTableModel();
		model.setData(cells, rows, treeTable.getTree());
		
		if (isAllMasked())
		{
			hideButton.setEnabled(false);
		}
		
		super.setDifferenceEnabled();
		
	}
	
	/**
	 * One-time sizing on first attach: column 0 is fixed at 20 pixels, and the preferred size is
	 * 400 wide by the table height plus the toolbar height. The menu items are fetched from the
	 * superclass here, and hide is enabled only while some row is unmasked.
	 */
	public void addNotify(){
		
		super.addNotify();	
		if(!tableSizeAdjusted){
			tableSizeAdjusted = true;
			
			TableColumn column= treeTable.getColumnModel().getColumn(0);						
			column.setMinWidth(20);
			column.setMaxWidth(20);

			int h = JfcUtilities.getTableHeight(treeTable);
			int menuHeight = JfcUtilities.getToolbarHeight(toolBar);
			setPreferredSize(new Dimension(400,h+menuHeight));
			treeTable.sizeColumnsToFit(4);
			
			hideMenuItem = super.getHideMenuItem();
			uncheckMenuItem = super.getUncheckMenuItem();
			
			if (hideMenuItem != null && ! isAllMasked())
			{
				hideMenuItem.setEnabled(true);
			}

			// Check and uncheck menu items are enabled only for an editable baseline sheet; the
			// local uncheckMenuItem shadows the field for this block.
			if(isBaseline && isEditable){
				JMenuItem checkMenuItem = super.getCheckMenuItem();
				JMenuItem uncheckMenuItem = super.getUncheckMenuItem();				

				if(checkMenuItem != null)
					checkMenuItem.setEnabled(true);

				if(uncheckMenuItem != null)
					uncheckMenuItem.setEnabled(true);
			}			
			
		}
		
	}	

	/**
	 * Walks up the parent chain to the first RegisteredDialog or JDialog and caches it. A null
	 * result is not reused, so the walk repeats on later calls until the sheet is inside a dialog.
	 */
	final JDialog getParentDialog()
	{
		if (dialog != null) {
			return dialog;
		}
		Component temp = this.getParent();
		while (temp != null)
		{
			if (temp instanceof RegisteredDialog || temp instanceof JDialog)
			{
				break;
			}
			temp = temp.getParent();
		}
		dialog = (JDialog) temp;
		return dialog;
	}

	/**
	 * Public reload: replaces both sets without first saving table edits and passes a hide value
	 * of false to the model.
	 */
	public void setData(MaskedPropertySet propertySet1, MaskedPropertySet propertySet2)
	{		
		setData(propertySet1, propertySet2, false, false);
		
	}

	/**
	 * With doSave, getLeftData first copies the table's edits into the current data1. hideOrShow
	 * passes data1 itself back in, so edits survive the rebuild.
	 */
	private void setData(MaskedPropertySet propertySet1, MaskedPropertySet propertySet2, boolean doSave, boolean hide)
	{	
		if (doSave) {
			getLeftData();
		}
		
		this.data1 = propertySet1;
		this.data2 = propertySet2;
		int rows = sortData(propertySet1, propertySet2);
		
		model.setData(cells, rows, treeTable.getTree(), hide);
		
		selectedNode = null;
		super.setDifferenceEnabled();
	}

	/**
	 * Builds cells from both sets and returns the row count; when both sets are null it returns 0
	 * and leaves cells as it was. Rows from set1 come first, each paired with set2's value of the
	 * same name; set2 properties missing from set1 follow with a null left value and set2's own
	 * mask flag. A selection-style swap then orders rows by name using JfcUtilities.gt. Example:
	 * set1 {b, a}, set2 {a, c} gives rows b, a, c, sorted to a (both values), b (right null), c
	 * (left null).
	 */
	public int sortData(MaskedPropertySet propertySet1, MaskedPropertySet propertySet2)
	{
		int size = 0;
		
		if(propertySet1 != null || propertySet2 != null)
		{
			Vector vector = new Vector();
			int i = 0;
			
            Enumeration e1 = (propertySet1 == null ? null : propertySet1.getProperties());
            Enumeration e2 = (propertySet2 == null ? null : propertySet2.getProperties());

			while ((e1 != null) && (e1.hasMoreElements())) {

			    IMaskedProperty mask = (IMaskedProperty) e1.nextElement();
				Object[] row = new Object[4];
				row[0] = new Boolean(mask.getMasked());
				row[1] = mask.getProperty();	
				row[2] = mask.getValue();
				
                IProperty p2 = (propertySet2 == null ? null : propertySet2.getProperty(mask.getProperty()));

                Object p2v = null;
                if (p2 != null) 
                    p2v = p2.getValue();
				row[3] = p2v;
				
				vector.add(row);
				i++;
			}
    
			// Properties present in both sets were already added from set1, so only set2-only
			// names create rows here.
			while ((e2 != null) && (e2.hasMoreElements())) {
			    IMaskedProperty mask = (IMaskedProperty) e2.nextElement();
                IProperty p1 = (propertySet1 == null ? null : propertySet1.getProperty(mask.getProperty()));
				if (p1 == null) {
					Object[] row = new Object[4];
				row[0] = new Boolean(mask.getMasked());				
					row[1] = mask.getProperty();	
					row[2] = null;
					row[3] = mask.getValue();
				    vector.add(row);
				}
				i++;
			}			

			// Non-null but empty sets give size 0 and an empty cells array.
			size = vector.size();
			cells = new Object[size][4];
			for(int l = 0; l < size; l++)
			{
				cells[l] = (Object[]) vector.elementAt(l);
			}
			
			for(int s = 0; s < size - 1; s++)
			{
				for(int t = s+1; t < size; t++)
				{
					if (JfcUtilities.gt(cells[s][1], cells[t][1]))
					{						
						Object[] temp = cells[s];
						cells[s] = cells[t];
						cells[t] = temp;
					}
				}
			}
		}
		
		return size;
		
	}
	
	/**
	 * Builds a fresh MaskedProperty from a visible row: the mask is the inverse of the checkbox,
	 * and the value comes from the left value object after updateObject. Row indexes count visible
	 * rows only, so children of collapsed nodes are not reachable.
	 */
	public MaskedProperty getTableRowAt(int rowAt)
	{

		ComparatorTreeTableNode treeNode = (ComparatorTreeTableNode) treeTable.getValueAt(rowAt, 0);		
		boolean masked = ! treeNode.getCheck().isSelected(); //masked and checked are not same 

		Object name = treeNode.getProperty();		
		ValueObject leftValueObject = treeNode.getLeftValueObject();

		Object value = (leftValueObject != null ? leftValueObject.updateObject() : null);
		MaskedProperty currentMaskedProperty = new MaskedProperty(name, value, masked);

		return currentMaskedProperty;
	}	

	/**
	 * Writes visible top-level rows into data1 through addProperty. Nested rows affect data1 only
	 * through updateParentNode, and only when selected. Read-only sheets and sheets without data1
	 * return after the editor is removed.
	 */
	public void saveData()
	{
		// The active editor is removed first so the table is no longer editing while rows are read
		// back.
		if (treeTable.isEditing()) {
			treeTable.removeEditor();			
		}

		if(! isEditable || data1 == null)
		{
			return;
		}
		
		int rows = treeTable.getRowCount();
		for (int i = 0; i < rows; i++)
		{
			ComparatorTreeTableNode rowValue = (ComparatorTreeTableNode) treeTable.getValueAt(i, 2);			
			MaskedProperty currentMaskedProperty = getTableRowAt(i);

			if(! ((ComparatorTreeTableNode)rowValue.getParent()).isRoot())
			{
				if(treeTable.isRowSelected(i))
					updateParentNode(rowValue.getPath(), currentMaskedProperty.getProperty(), currentMaskedProperty.getValue());
			
			} else {
				data1.addProperty(currentMaskedProperty.getProperty(), currentMaskedProperty.getValue(), currentMaskedProperty.getMasked());
			}		
		}
	}

	/**
	 * Always saves first, so the returned set reflects the table; the right set is returned as
	 * loaded because this sheet never edits it.
	 */
	public MaskedPropertySet getLeftData()
	{
		saveData();
		return data1;
	}

	public MaskedPropertySet getRightData()
	{
		return data2;
	}	
	
	/**
	 * Uses the selected row as the edited row. It pushes that row's left value up its ancestors,
	 * then writes the top-level ancestor (path index 1, just under the root) into data1 with the
	 * mask taken from its checkbox. Example: path [root, A, A.x] has length 3, so A is written; a
	 * path of length 2 writes the row itself.
	 */
	public void editingStopped(ChangeEvent e)
	{
		if (treeTable == null)
		{
			return;
		}
		
		int row = treeTable.getSelectedRow();
		if(row < 0)
		{
			return;
		}
		
		ComparatorTreeTableNode rowValue = (ComparatorTreeTableNode) treeTable.getValueAt(row, 2);	
		Object name = rowValue.getProperty();
		Object value = (rowValue.getLeftValueObject() != null ? rowValue.getLeftValueObject().getObject() : null); 
		
		TreeNode[] parentPath = rowValue.getPath();		
		updateParentNode(parentPath, name, value);

		ComparatorTreeTableNode sNode = rowValue;
		if (parentPath.length > 2) {
			sNode = (ComparatorTreeTableNode) parentPath[1];
		}
			
		data1.addProperty(sNode.getProperty(), (sNode.getLeftValueObject() != null ? sNode.getLeftValueObject().getObject() : null), ! sNode.getCheck().isSelected());					
		
		dirtyBit.makeDirty();
	}
	
	/**
	 * A cancel is handled like a stop, so the current editor values are still committed to data1.
	 */
	public void editingCanceled(ChangeEvent e)
	{
		editingStopped(e);
	}
	
	/**
	 * Climbs from the node's parent (index length-2) up to the top-level node (index 1). Each
	 * ancestor's value object is updated from the child's name and value, re-inserted at its own
	 * index (order unchanged) and its parent reloaded. Example: path [root, A, B, leaf] updates B
	 * from leaf, then A from B. Expanded paths are captured before the reloads and re-expanded
	 * afterwards.
	 */
	public void updateParentNode(TreeNode[] parentPath, Object name, Object value)
	{
		Vector expandedRows = getExpandedRows();
		for(int i = parentPath.length - 2; i > 0; i--)
		{								
			ComparatorTreeTableNode current = (ComparatorTreeTableNode) parentPath[i];
			ValueObject valueObject = current.getLeftValueObject();

			if (valueObject != null) {
				valueObject.updateFromChildren(name, value);
			}
			
			ComparatorTreeTableNode parent = (ComparatorTreeTableNode) parentPath[i-1];
			parent.insert(current, parent.getIndex(current));
			
		    model.reload(parent);		    
			
			// The updated ancestor becomes the child for the next level, so each level sees its
			// child's already updated value.
			name = current.getProperty();
			value = (current.getLeftValueObject() != null ? current.getLeftValueObject().getObject() : null);
		}		
		expandPaths(expandedRows);		
	}	
	
	/**
	 * Records expanded rows as TreePaths, not row numbers, because row numbers shift once nodes
	 * are reloaded.
	 */
	public Vector getExpandedRows()
	{
		Vector v = new Vector();
		for(int i = 0; i < treeTable.getRowCount(); i++)
		{
	        if(treeTable.getTree().isExpanded(i))
	        {
	        	v.add(treeTable.getTree().getPathForRow(i));
	        }
		}
		
		return v;
	}
	
	
	public void expandPaths(Vector pathVector)
	{
		for(int i = 0; i < pathVector.size(); i++)
		{
			TreePath path = (TreePath) pathVector.elementAt(i);
			treeTable.getTree().expandPath(path);
		}
	}
	
	/**
	 * Check-all or uncheck-all: sets every property in data1 to masked = !selected and rebuilds
	 * from data1 without saving table edits. Checkbox editors are stopped first so a pending
	 * editor value is not written back over the new flags.
	 */
	public void markChecked(boolean selected)
	{
		if(data1 == null)
			return;
		
		stopCheckboxEditing();		
		Enumeration e = data1.getProperties();
		while(e.hasMoreElements())
		{
			MaskedProperty currentMask = (MaskedProperty) e.nextElement();
			currentMask.setMasked(! selected);	
		}		
		
		setData(data1, data2, false, hide);	
		dirtyBit.makeDirty();		
		// Unchecking everything leaves nothing to hide, so the hide controls are disabled;
		// checking re-enables them.
		if(! selected)
		{
			hideButton.setEnabled(false);
			if (hideMenuItem != null)
			{
				hideMenuItem.setEnabled(false);
			}
		} else {
			hideButton.setEnabled(true);
			if (hideMenuItem != null)
			{
				hideMenuItem.setEnabled(true);
			}
		}			
	}	
	
	/**
	 * Flips hide and updates the button text, tooltip and menu text and mnemonic. While rows are
	 * hidden, uncheck is disabled; on show it is re-enabled only for an editable baseline sheet.
	 * The rebuild saves edits first.
	 */
	public void hideOrShow()
	{
		hide = ! hide;		
		
		if(! hide )
		{
			hideButton.setText("hide");
			hideButton.setToolTipText(Message.fmt("vp.ui.hide.tooltip"));
			
			if (hideMenuItem != null)
			{
				hideMenuItem.setText("Hide");
				hideMenuItem.setMnemonic('H');
			}

			if( isBaseline && isEditable) 
			{					
				uncheckButton.setEnabled(true);
				if (uncheckMenuItem != null)
				{
					uncheckMenuItem.setEnabled(true);
				}
			}
		} else {
			hideButton.setText("show");
			hideButton.setToolTipText(Message.fmt("vp.ui.show.tooltip"));
			
			if (hideMenuItem != null)
			{
				hideMenuItem.setText("Show");
				hideMenuItem.setMnemonic('S');
			}
			
			uncheckButton.setEnabled(false);
			if (uncheckMenuItem != null)
			{
				uncheckMenuItem.setEnabled(false);
			}
		}
	
		setData(data1, data2, true, hide);		
	}
	
	/**
	 * True when no visible row is checked, which includes an empty table; the loop stops at the
	 * first checked row.
	 */
	public boolean isAllMasked()
	{
		boolean value = true;
		int rowCount = treeTable.getRowCount();
		
		for (int i = 0; i < rowCount; i++)
		{
			value &= ! ((ComparatorTreeTableNode) treeTable.getValueAt(i, 0)).getCheck().isSelected();
			
			if (! value)
			{
				break;
			}
		}
		
		return value;
	}
	
	/**
	 * Stops the column-0 editor for every visible row so a pending checkbox edit is committed
	 * before the data is rebuilt.
	 */
	public void stopCheckboxEditing()
	{
		for (int i = 0; i < treeTable.getRowCount(); i++)
		{
			DefaultCellEditor editor = (DefaultCellEditor) treeTable.getCellEditor(i, 0);			
			editor.stopCellEditing();															
		}
	}
	
	public void jumpToFirst()
	{
		setSelected(getFirst());
	}	
	
	public void jumpToLast()
	{
		setSelected(getLast());
	}	

	/**
	 * With no row selected, both stepping directions start at the first difference.
	 */
	public void stepBackward() 
	{
		if (treeTable.getSelectedRow() >= 0) {
			setSelected(getPrev(selectedNode));
		} else {
			jumpToFirst();
		}
	}
	
	public void stepForward()
	{
		if (treeTable.getSelectedRow() >= 0) {
			setSelected(getNext(selectedNode));
		} else {
			jumpToFirst();
		}
	}	

	/**
	 * A difference is a checked node whose sides do not compare as 100; unchecked nodes are
	 * skipped together with their whole subtree. If row 0 is checked and equal, its children are
	 * searched before its later siblings, matching pre-order.
	 */
	public ComparatorTreeTableNode getFirst()
	{
		ComparatorTreeTableNode current = (ComparatorTreeTableNode) treeTable.getValueAt(0, 0);
		ComparatorTreeTableNode first = null;
		
		if(current.getCheck().isSelected())
		{
			int r = compareValueObject(current.getLeftValueObject(), current.getRightValueObject());
			if (r != 100) {
				return current;
			} else {
				first = getNextInChildren(current);
				if (first != null) {
					return first;
				}
			}
		} 
		
		return getNext(current);		
	}	
	
	/**
	 * Reverse pre-order: a checked last row's descendants are tried before the row itself, because
	 * they come after it in tree order.
	 */
	public ComparatorTreeTableNode getLast()
	{
		ComparatorTreeTableNode current = (ComparatorTreeTableNode) treeTable.getValueAt(treeTable.getRowCount() - 1, 0);
		ComparatorTreeTableNode last = null;
		
		if(current.getCheck().isSelected())
		{
			last = getPrevInChildren(current);
			if (last != null)
			{
				return last;
			} else {
				int r = compareValueObject(current.getLeftValueObject(), current.getRightValueObject());
				if (r != 100) {
					return current;
				} 
			}
		} 		
		
		return getPrev(current);		
	}	
	
	/**
	 * Pre-order successor of a difference: first the node's own descendants, then each later
	 * sibling (the sibling itself, then its descendants), then the same for each ancestor's later
	 * siblings. Returns null after the last node under the root.
	 */
	public ComparatorTreeTableNode getNext(ComparatorTreeTableNode treeNode)
	{
		ComparatorTreeTableNode nextNode = null;
		ComparatorTreeTableNode next = null;
		
		ComparatorTreeTableNode parent = null;
		ComparatorTreeTableNode child = treeNode;
		
		nextNode = getNextInChildren(child);
		if (nextNode != null) {
			return nextNode;
		}
		
		for (parent = (ComparatorTreeTableNode) child.getParent(); parent != null; parent = (ComparatorTreeTableNode) child.getParent())
		{
			int index = 0;
			for (index = 0; index < parent.getChildCount(); index++) {
				if (parent.getChildAt(index) == child) {
					break;
				} 
			}
			
			// The child is located by identity; if it is not found, index equals the child count
			// and this level is skipped.
			if (index < parent.getChildCount())
			{
				index++;
				for (; index < parent.getChildCount(); index++)
				{
					next = (ComparatorTreeTableNode) parent.getChildAt(index);
					if (next.getCheck().isSelected())
					{
						int r = compareValueObject(next.getLeftValueObject(), next.getRightValueObject());
						if (r != 100) {
							return next;
						} else {
							nextNode = getNextInChildren(next);
							if (nextNode != null) {
								return nextNode;
							}
						}
					} 
				}
			}			
			child = parent;
		}
		
		return null;		
	}	
	
	/**
	 * Depth-first pre-order search below a node that returns the first checked child that differs
	 * or, failing that, a difference inside a checked equal child.
	 */
	public ComparatorTreeTableNode getNextInChildren(ComparatorTreeTableNode parent)
	{
		ComparatorTreeTableNode next = null;
		ComparatorTreeTableNode nextNode = null;
		
		for(int index = 0; index < parent.getChildCount(); index++)
		{
			next = (ComparatorTreeTableNode) parent.getChildAt(index);
			if (next.getCheck().isSelected())
			{
				int r = compareValueObject(next.getLeftValueObject(), next.getRightValueObject());
				if (r != 100) 
				{
					return next;
				} else {
					nextNode = getNextInChildren(next);
					if (nextNode != null) 
					{
						return nextNode;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Reverse pre-order predecessor: each earlier sibling is searched deepest-last first, then the
	 * sibling itself. After the siblings, the parent itself is a candidate because parents precede
	 * their children; the parent's own checkbox is not tested here.
	 */
	public ComparatorTreeTableNode getPrev(ComparatorTreeTableNode treeNode)
	{
		ComparatorTreeTableNode prevNode = null;
		ComparatorTreeTableNode prev = null;
		
		ComparatorTreeTableNode parent = null;
		ComparatorTreeTableNode child = treeNode;
		
		for (parent = (ComparatorTreeTableNode) child.getParent(); parent != null; parent = (ComparatorTreeTableNode) child.getParent())
		{
			int index = 0;
			for (index = 0; index < parent.getChildCount(); index++)
			{
				if (parent.getChildAt(index) == child) {
					break;
				} 
			}
			
			if (index < parent.getChildCount())
			{
				index--;
				for (; index >= 0; index--)
				{
					prev = (ComparatorTreeTableNode) parent.getChildAt(index);					
					if (prev.getCheck().isSelected())
					{
						prevNode = getPrevInChildren(prev);
						if (prevNode != null)
						{
							return prevNode;
						} else {
							int r = compareValueObject(prev.getLeftValueObject(), prev.getRightValueObject());
							if (r != 100) {
								return prev;
							}
						}
					} 
				}
			}
			
			int r = compareValueObject(parent.getLeftValueObject(), parent.getRightValueObject());
			if (r != 100) {
				return parent;
			}
			
			child = parent;
		}
		
		return null;	
	}
	
	/**
	 * Mirror of getNextInChildren: children from last to first, with each checked child's
	 * descendants tried before the child itself.
	 */
	public ComparatorTreeTableNode getPrevInChildren(ComparatorTreeTableNode parent)
	{
		ComparatorTreeTableNode prevNode = null;
		ComparatorTreeTableNode prev = null;
		
		for(int index = parent.getChildCount() - 1; index >= 0; index--)
		{
			prev = (ComparatorTreeTableNode) parent.getChildAt(index);
			if (prev.getCheck().isSelected())
			{
				prevNode = getPrevInChildren(prev);
				if (prevNode != null)
				{
					return prevNode;
				} else {
					int r = compareValueObject(prev.getLeftValueObject(), prev.getRightValueObject());
					if (r != 100)
					{
						return prev;
					}
				}
			}
		}
		
		return null;
	}	
	
	/**
	 * A null target is ignored, so stepping past either end keeps the current selection. Selecting
	 * the row fires TableSelectionListener, which updates selectedNode; the baseline cell is then
	 * scrolled into view.
	 */
	public void setSelected(ComparatorTreeTableNode treeNode)
	{
		if (treeNode != null)
		{
			TreePath targetPath = new TreePath(treeNode.getPath());
			treeTable.getTree().expandPath(targetPath);
			treeTable.getTree().scrollPathToVisible(targetPath);			
			int rowIndex = treeTable.getTree().getRowForPath(targetPath);			
			treeTable.setRowSelectionInterval(rowIndex, rowIndex);
			
			Rectangle r = treeTable.getCellRect(rowIndex, 2, true);
			treeTable.scrollRectToVisible(r);
		}
	}
	
	// Returns 100 when both values are equal, as RegisteredConverters.doCompare does
	public int compareValueObject(ValueObject left, ValueObject right)
	{	
		// Two null objects count as equal (100) through the identity test; exactly one null
		// returns 0, which every caller treats as a difference.
		Object leftObj = left != null ? left.getObject() : null;
		Object rightObj = right != null ? right.getObject() : null;
		
		if(leftObj != null && rightObj != null)
			return RegisteredConverters.doCompare(leftObj, rightObj);
		else if (leftObj == rightObj)
			return 100;
		else
			return 0;
	}	
	
	/**
	 * Only for editable baseline sheets. It selects the clicked row and rebuilds the popup: a
	 * regular expression offers only unreMenuItem, a numeric range only unnrMenuItem, and anything
	 * else reMenuItem (plus nrMenuItem for numbers), enabled only on top-level rows. A row without
	 * a left value object offers reMenuItem alone.
	 */
	public void mouseRightClick(MouseEvent me)
	{	
		if(! isEditable || ! isBaseline)
			return;
		
		JTable t = (JTable) me.getSource();
		int row = t.rowAtPoint(me.getPoint());
		t.clearSelection();
		t.addRowSelectionInterval(row, row);

		tablePopupMenu.removeAll();
		Object value = getValueObject(row);
		ComparatorTreeTableNode node = (ComparatorTreeTableNode) treeTable.getValueAt(row, 0);
		
		if (value instanceof ValueObject)
		{
			Object o = ((ValueObject)value).getObject();

			if (o instanceof RegularExpression) {
				tablePopupMenu.add(unreMenuItem);
			} else if (o instanceof NumericRange) {
				tablePopupMenu.add(unnrMenuItem);
			} else {
				tablePopupMenu.add(reMenuItem);
				if(o instanceof Number)
				tablePopupMenu.add(nrMenuItem);
		
				if(node.getParent() != model.getRoot()){
					reMenuItem.setEnabled(false);
					nrMenuItem.setEnabled(false);
				}else{
					reMenuItem.setEnabled(true);
					nrMenuItem.setEnabled(true);
				}
			}	
		} else {
			tablePopupMenu.add(reMenuItem);
		}		
		tablePopupMenu.show(me.getComponent(), me.getX(), me.getY());		
	}	

	/**
	 * Returns the row's left value object, which may be null.
	 */
	public Object getValueObject(int row)
	{		
		ComparatorTreeTableNode node = (ComparatorTreeTableNode) treeTable.getValueAt(row, 0);
		return node.getLeftValueObject();
	}	
	/**
	 * Converts the selected row's left value and stores it in data1 under the same name and mask.
	 * getLeftData saves the table first, so the conversion builds on current edits. The node's
	 * value object is replaced and the node reloaded, with the row collapsed beforehand and
	 * re-expanded only when the result is a NumericRange.
	 */
	public void convertPattern(int convertTo)
    {
		int row = treeTable.getSelectedRow();
		if (row < 0)
		{	    
			return;
		}
		
		MaskedPropertySet currentSet = getLeftData();
		MaskedProperty currentMaskedProperty = getTableRowAt(row);		
	    Object newValue = super.convertPattern(convertTo, currentMaskedProperty.getValue());
	    dirtyBit.makeDirty();
	    currentSet.addProperty(currentMaskedProperty.getProperty(), newValue, currentMaskedProperty.getMasked());
	    JTree tree = treeTable.getTree();
	    TreePath path = tree.getPathForRow(row);
	    
	    if (tree.isExpanded(row)) {
	    	tree.collapseRow(row);	    	
	    }
	    
	    ComparatorTreeTableNode treeNode =  (ComparatorTreeTableNode) path.getLastPathComponent();
	    treeNode.setLeftValueObject(new ValueObject(newValue));	    
	    
	    model.nodeChanged(treeNode);
	    model.reload(treeNode);
	    	    
	    if (newValue instanceof NumericRange)
	    {
            tree.expandRow(row);	    	
	    }
	    
	    treeTable.repaint();
	    super.setDifferenceEnabled();
    }	

	/**
	 * True only when a first difference exists and is not already the selected node;
	 * hasSelectedLast follows the same rule.
	 */
	protected boolean hasSelectedFirst()
	{
		ComparatorTreeTableNode node = getFirst();
		return (node == null || node == selectedNode) ? false : true;
	}
	
	protected boolean hasSelectedLast()
	{
		ComparatorTreeTableNode node = getLast();
		return (node == null || node == selectedNode) ? false : true;
	}
	
	/**
	 * Without a selection there is no previous difference, so this is false.
	 */
	protected boolean hasSelectedPrev()
	{
		ComparatorTreeTableNode node = (selectedNode != null ? getPrev(selectedNode) : null);
		return (node == null) ? false : true;
	}
	
	/**
	 * Without a selection it falls back to hasSelectedFirst, matching stepForward's jump to the
	 * first difference.
	 */
	protected boolean hasSelectedNext()
	{
		if (selectedNode != null) {
			ComparatorTreeTableNode node = getNext(selectedNode);
			return (node == null) ? false : true;
		} else {
			return hasSelectedFirst();
		}
	}	
	/**
	 * Deselection events (row -1) are ignored, so selectedNode keeps the last selected node.
	 */
	class TableSelectionListener implements ListSelectionListener {
	    public void valueChanged(ListSelectionEvent e) {
	    	int row = treeTable.getSelectedRow();
	    	if (row < 0) {
	    		return;
	    	}
	    	selectedNode = (ComparatorTreeTableNode) treeTable.getValueAt(row, 0);		    			    	
	        setDifferenceEnabled();
	    }
	}

	/**
	 * Static listener holding an explicit sheet reference. It toggles hiding on mouse release over
	 * the hide button, and the enabled check keeps a release on the disabled button from toggling.
	 */
	static class ToggleListener extends MouseAdapter
	{
		private final MaskedPropertyComparatorTreeTableSheet sheet;

		ToggleListener(MaskedPropertyComparatorTreeTableSheet sheet)
		{
			this.sheet = sheet;
		}

		public void mouseReleased(MouseEvent e)
		{
			if (e.getSource() == sheet.hideButton)
			{
				if (! sheet.hideButton.isEnabled()) {
					return;
				}
				
				sheet.hideOrShow();
			} 
		}
	}		
}
