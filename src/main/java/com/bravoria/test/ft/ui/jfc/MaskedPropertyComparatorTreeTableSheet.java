/*
 * Shows two sets of masked properties side by side in a tree table, with the left (editable,
 * baseline) value in column 1 and the right value in column 2. A checkbox on each top-level
 * property decides whether that property is compared. sortData merges both sets into the cells
 * rows (masked flag, property, left value, right value), sorted by property, and the model builds
 * the tree from them. Edits made through the cell editor, dialogs, pattern conversion or datapool
 * references are written back into both the tree nodes and data1; changes to nested values are
 * pushed up to their ancestors by updateParentNode. getFirst, getNext, getPrev and getLast walk
 * the checked nodes whose two sides compare unequal, and selectedNode, which the selection
 * listener keeps current, is where stepping starts.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UIColor;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.value.NumericRange;
import com.bravoria.test.ft.vp.impl.IMaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Implements CellEditorListener so that finishing or cancelling an edit in the value column calls
 * updateTreeTable.
 */
public class MaskedPropertyComparatorTreeTableSheet extends ComparatorToolbarPanel 
                                                    implements CellEditorListener {

    static final FtDebug debug = new FtDebug("ui");
    
    // business objects
	MaskedPropertySet data1 = null;      // IMaskedProperty objects
	/**
	 * Right-hand set. It only feeds column 2 and getRightData; every edit goes into data1.
	 */
	private MaskedPropertySet data2 = null;        // these are MaskedProperty objects

                                                    
	/**
	 * Marked dirty whenever a value, a check state or a masked flag changes.
	 */
	DirtyBit dirtyBit;
	
	JTreeTable treeTable = null;
	
	/**
	 * Rows rebuilt by each sortData call, each of length 4: masked flag, property, left value,
	 * right value. The array is null when both sets are null.
	 */
	private Object[][] cells = null;
	
	private JScrollPane pane1 = new JScrollPane();
    
    /**
     * The second constructor reassigns this from treeTable's model, which is the same anonymous
     * instance created below.
     */
    MaskedComparatorModel model;


	private static final Insets insets0 = new Insets(0, 0, 0, 0);
	
	//toolbar buttons
	ToolbarButton hideButton = null;
	
	//toolbar menu items
	JMenuItem hideMenuItem = null;
    /**
     * Stays null until the first addNotify fetches it from the superclass, so every use is
     * null-checked.
     */
    private JMenuItem uncheckMenuItem = null;

	//current state
	private boolean hide = false;

	/**
	 * Node of the most recently selected row, set by TableSelectionListener and cleared by setData
	 * because rebuilding the tree replaces every node. The stepping methods start from it.
	 */
	private ComparatorTreeTableNode selectedNode = null;
	
    //////////////////////////////////
    // Constructors
    //////////////////////////////////
       
    public MaskedPropertyComparatorTreeTableSheet(boolean isEditable, DirtyBit dirtyBit, boolean isBaseline) {
        super(isEditable, isBaseline);
		this.dirtyBit = dirtyBit;
		
		//Create the hide button
		hideButton = getToolbarButton("hide_unselected_prop_16","vp.ui.hide.tooltip","hideOrShow",mouseListener,keyListener,true);
		// The button's action command "hideOrShow" reaches hideOrShow through performButtonAction.
		toolBar.add(hideButton);
		
		// the data model
		model = new MaskedComparatorModel(isBaseline) {
		    // Value cells can be edited only on an editable baseline sheet. Column 0, the tree
		    // column, is never editable here.
		    public boolean isCellEditable(int rowIndex, int columnIndex) {
		        return (MaskedPropertyComparatorTreeTableSheet.this.isEditable && MaskedPropertyComparatorTreeTableSheet.this.isBaseline && columnIndex != 0);
		    }
		};
        treeTable = new JTreeTable(model);
		
		//Create the scroll pane
		pane1.setViewportView(treeTable);
		pane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(pane1, BorderLayout.CENTER);
	        
		treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Cells are addressed by fixed column index (1 and 2) throughout, so columns must not be
		// moved.
		treeTable.getTableHeader().setReorderingAllowed(false);		
        // The tree itself takes no edits; the mouse listener below toggles the checkboxes
        // directly.
        treeTable.getTree().setEditable(false);
		// Children of the root are drawn as a checkbox label showing their check state. Deeper
		// nodes are drawn as a plain label.
		treeTable.getTree().setCellRenderer(new DefaultTreeCellRenderer() {
            
            // Index 0 is for leaves, 1 for expanded nodes with subvalues and 2 for collapsed ones.
            ImageIcon[] icons = {
                UiUtil.createImageIcon("property_value_16"),
                UiUtil.createImageIcon("property_w_subvalue_expanded_16"),
                UiUtil.createImageIcon("property_w_subvalue_16")
            };
    	    
    	    // One component is reused for every row, so each call must reset all of its text, icon
    	    // and state.
    	    CheckBoxLabelPanel checkLabel = new CheckBoxLabelPanel("", icons[0], false, 0, 0);
    	    JLabel label = new JLabel("");
            
            public Component getTreeCellRendererComponent(
                                        JTree tree,
                                        Object value,
                                        boolean sel,
                                        boolean expanded,
                                        boolean leaf,
                                        int row,
                                        boolean hasFocus) {

                // Values that are not comparator nodes fall back to the default tree rendering.
                if (value instanceof ComparatorTreeTableNode) {
                    ComparatorTreeTableNode node = (ComparatorTreeTableNode)value;
		            ImageIcon newIcon = icons[2];
                    if (leaf) {
                        // value
                        newIcon = icons[0];
                    } else {
			            if (expanded) {
                            // with subvalue
                            newIcon = icons[1];
                        } else {
                            // with subvalue
                            newIcon = icons[2];
            		    }
                    }
            		    // Only children of the root get a checkbox, which matches the rows the
            		    // mouse listener lets the user toggle.
            		    if (node.getParent()!= null && ((ComparatorTreeTableNode)node.getParent()).isRoot()) {
            		    	checkLabel.getLabel().setText(node.getProperty().toString());
            		    	checkLabel.getLabel().setHorizontalAlignment(SwingConstants.LEFT);
            		    	checkLabel.setIcons(new Icon[] {newIcon});
            		    	checkLabel.setSelected(sel);
            		    	checkLabel.setCheckBoxSelected(node.getCheck());
            		        // The checkbox looks disabled unless the sheet is editable and
            		        // baseline, the same condition under which clicks toggle it.
            		        checkLabel.setEnabled(MaskedPropertyComparatorTreeTableSheet.this.isEditable && MaskedPropertyComparatorTreeTableSheet.this.isBaseline);
                	        return checkLabel;
            		    } else {
		            label.setText(node.toString());
		            label.setIcon(newIcon);
		            label.setHorizontalAlignment(SwingConstants.LEFT);
        		        return label;
		            }
                } else {
                    return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                }
            }
            
            // Drops the renderer's references to its components and icons before handing on to the
            // superclass finaliser.
            protected void finalize() throws Throwable {
            	try {
            		checkLabel.removeAll();
            		checkLabel = null;
            		
            		label = null;
            		
            		icons = null;
            	} finally {
                	super.finalize();
            	}
            }
                
        });
        
        // Toggles a top-level node's check state when the press lands in the checkbox area of its
        // row.
        treeTable.addMouseListener(new MouseAdapter() {

            // The hit zone is the 20 pixels after the row's left edge, with both ends excluded.
            // For a row starting at x=40, presses at x=41 to 59 count.
            private boolean isActionOnCheckbox(int row, int x) {
                Rectangle rect = treeTable.getTree().getRowBounds(row);
                if (rect != null) {
                    if (x > rect.x && x < rect.x+20)
                        return true;
                }
                return false;    
            }
    
            public void mousePressed(MouseEvent e) {
	            if (MaskedPropertyComparatorTreeTableSheet.this.isEditable && MaskedPropertyComparatorTreeTableSheet.this.isBaseline) {
	                JTree tree = ((JTreeTable)e.getSource()).getTree();
	                int x = e.getX();
	                int y = e.getY();
	                // Returns -1 for presses below the last row, which are ignored.
	                int row = tree.getRowForLocation(x, y);
	                if (row >= 0) {
	                    if (isActionOnCheckbox(row, x)) {
	                        // Column 1 holds the node itself, not a display value.
	                        ComparatorTreeTableNode node = (ComparatorTreeTableNode)treeTable.getValueAt(row, 1);
	                    	// Nested nodes have no checkbox, so presses on them change nothing.
	                    	if (node.getParent() != null && ((ComparatorTreeTableNode)node.getParent()).isRoot()) {
		                        node.setCheck(!node.getCheck());
        		                ((DefaultTreeCellRenderer)treeTable.getTree().getCellRenderer()).validate();
        		                dirtyBit.makeDirty();
        		                // Hiding unchecked rows is offered only while at least one row is
        		                // checked.
        		                boolean allUnchecked = isAllMasked();
                				hideButton.setEnabled(!allUnchecked);
                                if (hideMenuItem != null)
                					hideMenuItem.setEnabled(!allUnchecked);
		                    }
                        }
	                }
	            }
            }
        });

        TableColumnModel colModel = treeTable.getColumnModel();

        colModel.getColumn(0);
        TableColumn column1 = colModel.getColumn(1);
        TableColumn column2 = colModel.getColumn(2);

        // Renders the left value. When the node is checked and the two sides differ, the text is
        // drawn in the difference colour.
        column1.setCellRenderer(new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(
                                    JTable treeTable,
                                    Object value,
                                    boolean isSelected,
                                    boolean hasFocus,
                                    int row,
                                    int column) {

                // The superclass call runs setValue below, which sets the text and the class-name
                // tooltip. The tooltip may be replaced further down.
                super.getTableCellRendererComponent(treeTable, value, isSelected, hasFocus, row, column);

                ComparatorTreeTableNode node = (ComparatorTreeTableNode)value;
                if (node == null) return this;
                
                ValueObject left = node.getLeftValueObject();
                ValueObject right = node.getRightValueObject();
                
                Object theLeftObject = (left != null) ? left.getObject() : null;
                Object theRightObject = (right != null) ? right.getObject() : null;
                
                if (left != null) {
                    left.getDescription();
                }
                
                
                boolean equal = true;
            
                // Throughout this class a comparison result of 100 means the two values are equal.
                int compare = 100;
					// Unchecked (masked) nodes never show as different.
					if (node.getCheck()) {
					    // A value on only one side counts as a difference. Nulls on both sides
					    // count as equal.
					    if ((theLeftObject == null && theRightObject != null) ||
					        (theLeftObject != null && theRightObject == null)) {
					        equal = false;
					    } else if (theLeftObject != null && theRightObject != null) {
		                    compare = RegisteredConverters.doCompare(theLeftObject, theRightObject);
		                    if (compare != 100) equal = false;
                }
            }
            
                // Replaces the class-name tooltip from setValue with the left value's own tooltip.
                // When there is no left value, the class name stays.
                if (left != null) {
                    Icon icon = left.getIcon();
                    setIcon(icon);
                    String tooltip = left.getToolTipText();
                    setToolTipText(tooltip);
                }
				// The difference colour is used only on unselected rows, so the selection's
				// highlight text stays readable.
				if (!equal && !isSelected) {
					setForeground(UIColor.getColor("compDifference"));
				} else {
					if (!isSelected) { 
						setForeground(new Color(SystemColor.textText.getRGB()));
					} else {
			            // A selected cell without focus uses highlight text. The focused cell
			            // keeps normal text colour.
			            if (!hasFocus) {
							setForeground(new Color(SystemColor.textHighlightText.getRGB()));
				        } else {
							setForeground(new Color(SystemColor.textText.getRGB()));
			            }
			        }
				}
                return this;
            }

            // Refreshes the left value object before reading its description, so the cell shows
            // its current state.
            public void setValue(Object value) {
				if (value instanceof ComparatorTreeTableNode) {
		            ComparatorTreeTableNode node = (ComparatorTreeTableNode)value;
                    ValueObject val = node.getLeftValueObject();
                    if (val != null) {
                        val.updateObject();
                        setText(val.getDescription());
                        setToolTipText(val.getClassName());
                    } else {
		                super.setValue(value);
            }
        	} else {
			super.setValue(value);
		}
            }
        });

        // The custom editor exists only on editable baseline sheets, matching isCellEditable.
        if (isEditable && isBaseline) {
            // Returns a different component depending on the value: a datapool display, a dialog,
            // an expand/collapse label, a nested difference dialog, or a plain text field.
            column1.setCellEditor(new DefaultCellEditor(new JTextField()) {
                // The value object being edited. getCellEditorValue refreshes and returns it; it
                // is null for values that are not nodes.
                private ValueObject current = null;
                public Component getTableCellEditorComponent(
                                        JTable treeTable,
                                        Object value,
                                        boolean isSelected,
                                        int row,
                                        int column) {
                        // The sheet is marked dirty as soon as editing starts, even if nothing
                        // ends up changing.
                        dirtyBit.makeDirty();
                        current = null;
                        if (value instanceof ComparatorTreeTableNode) {
                            ComparatorTreeTableNode node = (ComparatorTreeTableNode)value;
                            if (node == null) return super.getTableCellEditorComponent(treeTable, value, isSelected, row, column);
                            current = node.getLeftValueObject();
	        		    String description = current.getDescription();

	        		    // find if the value object is a datapool reference
	        		    if (current.getObject() instanceof DatapoolReference) {
	        		        String[] dpColumns = getDatapoolColumns();
        			        Component display = current.getDpRefDisplay(node.getProperty().toString(), getFrame(), getParentDialog(), MaskedPropertyComparatorTreeTableSheet.this.isEditable, dirtyBit, dpColumns);
        			        if (display != null)
	        			        return display;
	        		    }

            			// For a node with children, a description starting with "RGB=" opens a
            			// dialog after collapsing the row. Any other description makes the click
            			// toggle expansion and show a read-only label.
            			if (!node.isLeaf()) {
                            if (description.startsWith("RGB=")) {
                                MaskedPropertyComparatorTreeTableSheet.this.treeTable.getTree().collapseRow(row);
                			    return current.getDialogDisplay(node.getProperty().toString(), getFrame(), getParentDialog(), MaskedPropertyComparatorTreeTableSheet.this.isEditable, dirtyBit);
                            } else {
        	            		JTree tree = MaskedPropertyComparatorTreeTableSheet.this.treeTable.getTree();
        	            		if (tree.isExpanded(row)) {
        	            			tree.collapseRow(row);
        	            		} else {
        	            			tree.expandRow(row);
        	            		}
                		        return new JLabel(current.getDescription());
                        }
            			} else {

							// A leaf with this exact description holds a nested property sheet, so
							// it opens a difference dialog comparing both sides.
							if (description.equals("Masked Property Sheet ...")) {
	                			ValueComparatorObject comparator = new ValueComparatorObject(node.getProperty(), node.getLeftValueObject(), node.getRightValueObject());
                    				return comparator.getDifferenceDialogDisplay(node.getProperty().toString(), getFrame(), getParentDialog(), MaskedPropertyComparatorTreeTableSheet.this.isEditable, dirtyBit, MaskedPropertyComparatorTreeTableSheet.this.isBaseline);
                			} else {
                			    return current.getDialogDisplay(node.getProperty().toString(), getFrame(), getParentDialog(), MaskedPropertyComparatorTreeTableSheet.this.isEditable, dirtyBit);
                			}
						}
                        }
                        // Values that are not comparator nodes get the plain text field.
                        return super.getTableCellEditorComponent(treeTable, value, isSelected, row, column);
                }

                // With a threshold of 0, the editor accepts any mouse event, so one click starts
                // editing.
                public int getClickCountToStart() {
                    return 0;
                }
                // Datapool references are refreshed against the current datapool, and other values
                // are refreshed on their own.
                public Object getCellEditorValue() {
                    if (current != null) {
                        if (current.getObject() instanceof DatapoolReference) {
                            current.updateObject(getDatapool());
                        } else {
                            current.updateObject();
                        }
                    }
                    return current;
                }
            });
            // Lets editingStopped and editingCanceled push the edited value into the tree and
            // data1.
            column1.getCellEditor().addCellEditorListener(this);
        }

	    // Renders the right value using the same difference test as the left column.
	    column2.setCellRenderer(new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(
                                    JTable treeTable,
                                    Object value,
                                    boolean isSelected,
                                    boolean hasFocus,
                                    int row,
                                    int column) {

                super.getTableCellRendererComponent(treeTable, value, isSelected, hasFocus, row, column);

                ComparatorTreeTableNode node = (ComparatorTreeTableNode)value;
                if (node == null) return this;
                
                ValueObject left = node.getLeftValueObject();
                ValueObject right = node.getRightValueObject();
                
                Object theLeftObject = (left != null) ? left.getObject() : null;
                Object theRightObject = (right != null) ? right.getObject() : null;
                
                if (right != null) {
                    right.getDescription();
                }
                
                
                boolean equal = true;

 				if (node.getCheck()) {
				    if ((theLeftObject == null && theRightObject != null) ||
				        (theLeftObject != null && theRightObject == null)) {
				        equal = false;
				    } else if (theLeftObject != null && theRightObject != null) {
                        int compare = RegisteredConverters.doCompare(theLeftObject, theRightObject);
                        if (compare != 100) equal = false;
                	}
            	    }
                
					// On a sheet that is not a baseline, a selected cell always uses highlight
					// text whether or not it has focus.
					if (!equal && !isSelected) {
					        setForeground(UIColor.getColor("compDifference"));
				} else if (MaskedPropertyComparatorTreeTableSheet.this.isBaseline) {				    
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
                return this;
            }
	    
            // Unlike the left column, this shows the right value's description without refreshing
            // it first.
            public void setValue(Object value) {
				if (value instanceof ComparatorTreeTableNode) {
		            ComparatorTreeTableNode node = (ComparatorTreeTableNode)value;
                    ValueObject val = node.getRightValueObject();
                    if (val != null) {
                        setText(val.getDescription());
                        setToolTipText(val.getClassName());
                    } else {
		                super.setValue(value);
	            	}
        		} else {
				    super.setValue(value);
			    }
            }
        });
        
        // Adds the right-click context menu. This listener reaches back into the sheet for rows,
        // data and the model.
        treeTable.addMouseListener(new ThisRightMouseListener(this, isEditable, isBaseline, dirtyBit, this));
        
        ListSelectionModel listModel = treeTable.getSelectionModel();
        // Tracks the selection so selectedNode and the difference-navigation buttons stay current.
        listModel.addListSelectionListener(new TableSelectionListener());
    }

	    /**
	     * Builds the components through the other constructor, then loads both property sets.
	     */
	    public MaskedPropertyComparatorTreeTableSheet(MaskedPropertySet data1, MaskedPropertySet data2, boolean isEditable, DirtyBit dirtyBit, boolean isBaseline) {
    		this(isEditable, dirtyBit, isBaseline);
		this.data1 = data1;
		this.data2 = data2;

		// Fills cells and returns the number of rows the model must build.
		int count = sortData(data1, data2);
	        model = (MaskedComparatorModel)treeTable.getTreeTableModel();
	        model.setData(cells, count, treeTable.getTree());
	        
			// When no row is checked, hiding unchecked rows would leave nothing, so the button
			// starts disabled.
			if (isAllMasked())
				hideButton.setEnabled(false);
			
			super.setDifferenceEnabled();
    }
   

    /**
     * Makes the sizing in addNotify run only once, however many times the panel is added to a
     * parent.
     */
    boolean tableSizeAdjusted = false;

    /**
     * On the first addNotify the preferred size is set to 400 pixels wide and tall enough for the
     * table plus the toolbar. The menu items are also fetched from the superclass and enabled
     * here.
     */
    public void addNotify() {
        super.addNotify();
        if (!tableSizeAdjusted) {
            tableSizeAdjusted = true;
	        int tableHeight = JfcUtilities.getTableHeight(treeTable);
    	    int toolbarHeight = JfcUtilities.getToolbarHeight(toolBar);
	        Dimension dim = new Dimension(400, tableHeight + toolbarHeight);
            this.setPreferredSize(dim);
            treeTable.sizeColumnsToFit(3);

	      hideMenuItem = super.getHideMenuItem();
            uncheckMenuItem = super.getUncheckMenuItem();

            if (hideMenuItem != null && !isAllMasked())
                hideMenuItem.setEnabled(true);
            // Check-all and uncheck-all are offered only when the user may edit the baseline.
            if (isBaseline && isEditable) {
                JMenuItem check = super.getCheckMenuItem();
                JMenuItem uncheck = super.getUncheckMenuItem();
                if (check != null) {
                	check.setEnabled(true);
                }
                if (uncheck != null) {
                	uncheck.setEnabled(true);
                }
            }
        }
    }

    //////////////////////////////////
    // Data management
    //////////////////////////////////
        
    public void  setData(MaskedPropertySet data1, MaskedPropertySet data2) {
        setData(data1, data2, false, false);
    }
    
    /**
     * With update set, getLeftData first saves the current table edits into data1, so rebuilding
     * from data1 keeps them. The hide flag tells the model whether to leave out unchecked rows.
     */
    private void setData(MaskedPropertySet data1, MaskedPropertySet data2, boolean update, boolean hide) {
        if (update)
            getLeftData();
        this.data1 = data1;
        this.data2 = data2;
        int count = sortData(data1, data2);
        model.setData(cells, count, treeTable.getTree(), hide);

    	// Rebuilding the tree replaces every node, so the old selection reference would no longer
    	// be in the tree.
    	selectedNode = null;
		super.setDifferenceEnabled();
    }

    /**
     * Merges the two sets into sorted rows and returns the row count. Example: left {b:1, a:2},
     * right {a:3, c:4} give rows from the left [b,1,null] and [a,2,3], then the right-only
     * [c,null,4], sorted as a, b, c. The masked flag of a property found on both sides comes from
     * the left set.
     */
    public int sortData(MaskedPropertySet data1, MaskedPropertySet data2) {
        // sort the properties and their values
        int count = 0;
        cells = null;
        // With both sets null, cells stays null and the count is 0.
        if (data1 == null && data2 == null) return count;
        
        Vector vect = new Vector();
        
        // construct a vector of [] objects
        int index = 0;
        
        Enumeration enum1 = (data1 == null) ? null : data1.getProperties();
        Enumeration enum2 = (data2 == null) ? null : data2.getProperties();
		while (enum1 != null && enum1.hasMoreElements()) {
		    IMaskedProperty prop1 = (IMaskedProperty) enum1.nextElement();
    
		    Object[] obj = new Object[4];
		    obj[0] = new Boolean(prop1.getMasked());
		    obj[1] = prop1.getProperty();
		    obj[2] = prop1.getValue();
		    Object right = null;
    		// The right value is matched by property, so properties found only on the left get
    		// null on the right.
    		IMaskedProperty prop2 = (data2 == null) ? null : data2.getProperty(prop1.getProperty());
		    if (prop2 != null) {
                right = prop2.getValue();
		    }
		    obj[3] = right;
		    vect.add(obj);
    
		    index++;
		}
    
		// This second pass adds only the properties missing from data1. Properties present on both
		// sides were already added by the first pass.
		while( enum2 != null && enum2.hasMoreElements()) {
	    	IMaskedProperty prop2 = (IMaskedProperty) enum2.nextElement();
		    IMaskedProperty prop1 = (data1 == null) ? null : data1.getProperty(prop2.getProperty());
	    
		    if( prop1 == null ) {
				Object obj[] = new Object[4];
				obj[0] = new Boolean(prop2.getMasked());
				obj[1] = prop2.getProperty();
				obj[2] = null;
				obj[3] = prop2.getValue();
				vect.add(obj);
	        }
            index++;
    	}
	
        // convert vector to array of properties and their values
        count = vect.size();
        cells = new Object[count][4];
        for (int i = 0; i < count; i++)
            cells[i] = (Object[])vect.elementAt(i);
            
        // sort the rows by their [][1] property values
        Object[] temp = (Object[])null;
        // A quadratic exchange sort ordered by JfcUtilities.gt on the property (index 1). Whole
        // rows are swapped, so each row's values stay with its property.
        for (int i = 0; i < count - 1; ++i) {
            for (int j = i + 1; j < count; ++j) {
                if (JfcUtilities.gt(cells[i][1], cells[j][1])) {
                    temp = cells[i];
                    cells[i] = cells[j];
                    cells[j] = temp;
	            }
	        }
	    }
        
        return count;
    }

    /**
     * Builds a MaskedProperty from a visible row. Its masked flag is the inverse of the check
     * state. The row must have a left value object.
     */
    public MaskedProperty getTableRowAt(int row) {
    	ComparatorTreeTableNode node = (ComparatorTreeTableNode)treeTable.getValueAt(row, 1);
        boolean masked = !(node.getCheck());
        Object property = node.getProperty();
        ValueObject valueObject = node.getLeftValueObject();
        Object value = valueObject.getObject();
        // The datapool is consulted only when this row and column 2 are both selected and the
        // value is a datapool reference. Otherwise the value object refreshes itself.
        if (treeTable.isRowSelected(row) && treeTable.isColumnSelected(2) && value instanceof DatapoolReference) {
            value = valueObject.updateObject(getDatapool());
        } else {
            value = valueObject.updateObject();
        }

        return new MaskedProperty(property, value, masked);
    }
    
    /**
     * Writes the visible rows back into data1. Top-level rows are stored directly. Nested rows are
     * stored only when selected, by rebuilding their ancestors through updateParentNode.
     */
    public void saveData() {
    	// Any open editor is removed before the rows are read.
    	if (treeTable.isEditing())
    	    treeTable.removeEditor();
        int rowCount;
        if (!isEditable || data1 == null) return;

        // Counts visible tree rows only, so children of collapsed nodes are not visited.
        rowCount = treeTable.getRowCount();

	    for (int i = 0; i < rowCount; ++i) {
    	        ComparatorTreeTableNode node = (ComparatorTreeTableNode)treeTable.getValueAt(i, 2);
		    MaskedProperty prop = getTableRowAt(i);
            TreeNode[] parents;
            if (!((ComparatorTreeTableNode)node.getParent()).isRoot()) {
                if (treeTable.isRowSelected(i)) {
                    parents = node.getPath();
                		updateParentNode(parents, prop.getProperty(), prop.getValue());
                }
		    } else {
    		    data1.addProperty(prop.getProperty(), prop.getValue(), prop.getMasked());
        }
    }
    	    
    }

    /**
     * Callers always get data1 with the table's current values saved into it.
     */
    public MaskedPropertySet getLeftData() {
        saveData();
        return data1;
    }

    public MaskedPropertySet getRightData() {
        return data2;
    }

    //////////////////////////////////
    // Event handling
    //////////////////////////////////
    public void editingStopped(ChangeEvent e) {
    	// updates the tree node of the tree table after editing
    	    updateTreeTable();
    }

    /**
     * Cancelling is treated like stopping, so the node and data1 are refreshed either way.
     */
    public void editingCanceled(ChangeEvent e) {
	    editingStopped(e);
    }
    
    /**
     * Walks the node's ancestors from its parent up to the child of the root; the root itself is
     * never updated. At each level the ancestor's value is rebuilt from the child's property and
     * value, then that ancestor becomes the child for the next level. For the path [root, A, B,
     * leaf], B is updated from the leaf, then A from B.
     */
    public void updateParentNode(TreeNode[] parents, Object property, Object left) {

        // Reloading a subtree can collapse it, so the expanded paths are captured here and
        // re-expanded at the end.
        Vector paths = getExpandedRows();

        for (int i = parents.length-2; i > 0; --i) {
            ComparatorTreeTableNode parent = (ComparatorTreeTableNode)parents[i];
            
            ValueObject valueObject = parent.getLeftValueObject();
            if (valueObject != null) {
                valueObject.updateFromChildren(property, left);
	        }
    
    	    ComparatorTreeTableNode grandParent = (ComparatorTreeTableNode)parents[i-1];
            
            int index = grandParent.getIndex(parent);
            // Reinserting at its own index keeps the sibling order while the reload below
            // refreshes the display.
            grandParent.insert(parent, index);
            model.reload(grandParent);
            property = parent.getProperty();
            left = (parent.getLeftValueObject() != null) ? parent.getLeftValueObject().getObject() : null;
        }
        
        expandPaths(paths);
    }

    /**
     * Only visible rows are checked, so expanded nodes inside collapsed ancestors are not
     * collected.
     */
    public Vector getExpandedRows() {
        // collect the paths of all expanded rows
        Vector paths = new Vector();
        for (int i = 0; i < treeTable.getRowCount(); ++i) {
            if (treeTable.getTree().isExpanded(i)) {
                TreePath path = treeTable.getTree().getPathForRow(i);
                paths.add(path);
	        }
        }
        return paths;
    }
    
    public void expandPaths(Vector paths) {
        // expand the given paths
        for (int i = 0; i < paths.size(); ++i) {
            TreePath path = (TreePath)paths.elementAt(i);
            treeTable.getTree().expandPath(path);
        }
    }

	/**
	 * Sets the masked flag of every property in data1 to the opposite of check, then rebuilds with
	 * the current hide state. The entries must be MaskedProperty objects.
	 */
	public void markChecked(boolean check) {
		
		if (data1 != null) {
			Enumeration enumx = data1.getProperties();
			
			while (enumx.hasMoreElements()) {
				MaskedProperty prop = (MaskedProperty) enumx.nextElement();
				prop.setMasked(!check);
			}
			
			setData(data1, data2, false, hide);
			dirtyBit.makeDirty();
			// When all rows are unchecked there is nothing left to hide, so the hide controls are
			// disabled.
			if (!check){
				hideButton.setEnabled(false);
                if (hideMenuItem != null)
					hideMenuItem.setEnabled(false);
			}
				
			else{
				hideButton.setEnabled(true);
                if (hideMenuItem != null)
					hideMenuItem.setEnabled(true);
			}
			
									
		}
		
	
	}
	/**
	 * The superclass handles the shared toolbar commands first; only "hideOrShow" is handled here.
	 */
	protected void performButtonAction(String actionCommand, Object source) {
		super.performButtonAction(actionCommand, source);
		
		if (actionCommand.equals("hideOrShow"))
			hideOrShow();
		
	}
	
	/**
	 * Toggles between hiding and showing unchecked rows and updates the button tooltip and the
	 * menu item text and mnemonic to match. Uncheck-all is disabled while rows are hidden. The
	 * rebuild saves the table edits first, because it passes update=true.
	 */
	public void hideOrShow() {
		hide = !hide; 
		
		//Update the icon, tooltip, menuitems depending on the state
		if (!hide)	{
			hideButton.setToolTipText(Message.fmt("vp.ui.hide.tooltip")); 
			//update the hide menuitem
            if (hideMenuItem != null)
			{
				hideMenuItem.setText(Message.fmt("vp.ui.hide")); 
				hideMenuItem.setMnemonic(Message.fmt("vp.ui.hide").charAt(0));
	        }
            if (isBaseline && isEditable) {
	    	    //update the "uncheck all" button
	            uncheckButton.setEnabled(true);
	    	    //update the "uncheck all" menuItem
                if (uncheckMenuItem != null)
	                uncheckMenuItem.setEnabled(true);
            }
		}
		else {
			hideButton.setToolTipText(Message.fmt("vp.ui.show.tooltip")); 
			//update the hide menuitem
            if (hideMenuItem != null)
            {				
				hideMenuItem.setText(Message.fmt("vp.ui.show")); 
				hideMenuItem.setMnemonic(Message.fmt("vp.ui.show.mnemonic").charAt(0));
            }
			//update the "uncheck all" button
			uncheckButton.setEnabled(false);
	        //update the "uncheck all" menuItem
            if (uncheckMenuItem != null)
    	        uncheckMenuItem.setEnabled(false);
        }
        
        setData(data1, data2, true, hide);
	}
	
	/**
	 * True when no visible row is checked, including when the table is empty. The loop stops at
	 * the first checked row.
	 */
	public boolean isAllMasked()
	{
		boolean allMasked=true;
		
                int rowCount = treeTable.getRowCount();
		ComparatorTreeTableNode node;

		for (int i=0;i<rowCount;++i)
		{ 
			node = (ComparatorTreeTableNode)treeTable.getValueAt(i, 1);

			boolean check = node.getCheck(); 
			allMasked &= !(check);
                               

			if (!allMasked) break;
		}

		return allMasked;
	}

	public void jumpToFirst() {
		ComparatorTreeTableNode first = getFirst();
		setSelected(first);
	}

	public void jumpToLast() {
		ComparatorTreeTableNode last = getLast();
		setSelected(last);
	}

	/**
	 * With no row selected, stepping starts at the first difference instead.
	 */
	public void stepBackward() {
		
		int selectedRow = treeTable.getSelectedRow();

		if (selectedRow>=0) {
			ComparatorTreeTableNode prev = getPrev(selectedNode);
			setSelected(prev);
		}
		else {
			jumpToFirst();
		}
	}

	public void stepForward() {
		int selectedRow = treeTable.getSelectedRow();

		if (selectedRow>=0) {
			ComparatorTreeTableNode next = getNext(selectedNode);
			setSelected(next);
        }
        else {
			jumpToFirst();
        }
	}

	/**
	 * Returns the first difference in display order: row 0 if it is checked and different, else
	 * the first difference among its checked descendants, else whatever getNext finds after it.
	 * The table must have at least one row.
	 */
	public ComparatorTreeTableNode getFirst() {
		ComparatorTreeTableNode node = (ComparatorTreeTableNode)treeTable.getValueAt(0, 1);
		ComparatorTreeTableNode next = null;

		if (node.getCheck()) {
			if (compareValueObject(node.getLeftValueObject(), node.getRightValueObject()) != 100)
				return node;
			else {
				next = getNextInChildren(node);
				if (next != null)
					return next;
			}
		}

		next = getNext(node);

		return next;
	}

	/**
	 * Mirror of getFirst starting at the last visible row. Its checked descendants are searched
	 * before the row itself because they come after it in display order.
	 */
	public ComparatorTreeTableNode getLast() {
		ComparatorTreeTableNode node = (ComparatorTreeTableNode)treeTable.getValueAt(treeTable.getRowCount()-1, 1);
		ComparatorTreeTableNode prev = null;

		if (node.getCheck()) {
			prev = getPrevInChildren(node);
			if (prev != null)
				return prev;

			if (compareValueObject(node.getLeftValueObject(), node.getRightValueObject()) != 100)
				return node;
		}

		prev = getPrev(node);

		return prev;
	}

	/**
	 * Finds the next difference in pre-order after node. A node counts only when it is checked and
	 * compareValueObject does not return 100. Unchecked nodes are skipped together with their
	 * whole subtree. The search goes through the node's children first, then its later siblings,
	 * then climbs to each ancestor's later siblings.
	 */
	public ComparatorTreeTableNode getNext(ComparatorTreeTableNode node) {
		ComparatorTreeTableNode child;

		// step 1: go to children
		child = getNextInChildren(node);
		if (child != null) {
			return child;
		}

		// step 2: go to the following siblings, then walk up the parents
		child = node;
		ComparatorTreeTableNode parent = (ComparatorTreeTableNode)child.getParent();
		while (parent != null) {
			// get the child's index among parent's children
			int childIndex;
			// Linear search for the child's position. The child is always one of the parent's
			// children, so the loop ends.
			for (childIndex=0; parent.getChildAt(childIndex) != child;
																		childIndex++);

			childIndex++;
			int count = parent.getChildCount();

			for (int i=childIndex; i<count; i++) {
				ComparatorTreeTableNode next = (ComparatorTreeTableNode)parent.getChildAt(i);
				if (next.getCheck()) {
					if (compareValueObject(next.getLeftValueObject(), next.getRightValueObject()) != 100)
						return next;
					else {
						ComparatorTreeTableNode nextChild = getNextInChildren(next);
						if (nextChild != null)
							return nextChild;
					}
				}
			}
			// No difference among later siblings, so the search climbs one level and continues
			// after the parent.
			child = parent;
			parent = (ComparatorTreeTableNode)child.getParent();
		}

		return null;
	}

	/**
	 * Depth-first search for the first checked node that differs, among node's descendants,
	 * descending only into checked nodes.
	 */
	public ComparatorTreeTableNode getNextInChildren(ComparatorTreeTableNode node)
	{
		ComparatorTreeTableNode child, grandChild;

		int count = node.getChildCount();
		for (int i=0; i<count; i++) {
			child = (ComparatorTreeTableNode)node.getChildAt(i);

			if (child.getCheck()) {
				if (compareValueObject(child.getLeftValueObject(), child.getRightValueObject()) != 100)
					return child;
				else {
					grandChild = getNextInChildren(child);
					if (grandChild != null)
						return grandChild;
				}
			}
		}


		return null;
	}

	/**
	 * Finds the previous difference, the reverse of getNext. For each earlier sibling, its deepest
	 * last differing descendant is tried before the sibling itself. Once the siblings run out, the
	 * parent is returned if its values differ, otherwise the search climbs.
	 */
	public ComparatorTreeTableNode getPrev(ComparatorTreeTableNode node)
	{
		ComparatorTreeTableNode child, parent;

		// step 1: go to previous sibling if exists, otherwise go to the parent

		child = node;
		parent = (ComparatorTreeTableNode)child.getParent();
		while (parent != null) {

			// get the child's index among parent's children
			int childIndex;
			for (childIndex=0; parent.getChildAt(childIndex) != child;
																	childIndex++);
			// Starts from the sibling just before the child. For the first child this becomes -1,
			// and the loop below does not run.
			childIndex--;
			parent.getChildCount();

			for (int i = childIndex; i>=0; i--) {
				ComparatorTreeTableNode prev = (ComparatorTreeTableNode)parent.getChildAt(i);
				if (prev.getCheck()) { 
	                    			ComparatorTreeTableNode prevChild = getPrevInChildren(prev);
			     		    	if (prevChild != null)
				             		return prevChild;
	 				else
						if (compareValueObject(prev.getLeftValueObject(), prev.getRightValueObject()) != 100)
		    				    		return prev;
				
				}
			}
			if (compareValueObject(parent.getLeftValueObject(), parent.getRightValueObject()) != 100)
				return parent;

			child = parent;
			parent = (ComparatorTreeTableNode)child.getParent();
		}

		return null;
	}

	/**
	 * Searches children from last to first, trying each checked child's descendants before the
	 * child itself, to find the last difference in display order.
	 */
	public ComparatorTreeTableNode getPrevInChildren(ComparatorTreeTableNode node)
	{
		ComparatorTreeTableNode child, grandChild;

		int count = node.getChildCount();
		for (int i=count-1; i>=0; i--) {
			child = (ComparatorTreeTableNode)node.getChildAt(i);

			if (child.getCheck()) {
				grandChild = getPrevInChildren(child);
				if (grandChild != null)
					return grandChild;
				else
					if (compareValueObject(child.getLeftValueObject(), child.getRightValueObject()) != 100)
						return child;

			}
		}

		return null;
	}

	/**
	 * Expands and scrolls to the node and then selects its row. Selecting fires
	 * TableSelectionListener, which updates selectedNode.
	 */
	public void setSelected(ComparatorTreeTableNode node)
	{
		if (node != null) {
		TreePath nodePath = new TreePath(node.getPath());
		   treeTable.getTree().expandPath(nodePath);
		   treeTable.getTree().scrollPathToVisible(nodePath);
		int row = treeTable.getTree().getRowForPath(nodePath);
		treeTable.setRowSelectionInterval(row,row); 
		
		// The rectangle of column 2 is scrolled into view so the right value is visible too.
		Rectangle rect = treeTable.getCellRect(row, 2, true);
		treeTable.scrollRectToVisible(rect);

    }
	}

	/**
	 * Returns 100 when both sides are equal. Non-null pairs go to RegisteredConverters.doCompare.
	 * Otherwise both null gives 100 and a single null gives 0; for example a left "x" with a
	 * missing right value returns 0.
	 */
	public int compareValueObject(ValueObject left, ValueObject right)
	{
		Object leftObject = (left != null) ? left.getObject() : null;
	        Object rightObject = (right != null) ? right.getObject() : null;

                if ((leftObject != null) && (rightObject != null)) {
                      return RegisteredConverters.doCompare(leftObject, rightObject);
    		}
		return (leftObject == rightObject) ? 100 : 0;
	}

	/**
	 * True when a first difference exists and it is not already selected.
	 */
	protected boolean hasSelectedFirst() {
		ComparatorTreeTableNode first = getFirst();
		if (first != null && first != selectedNode) 
			return true;

		return false;
	}

	protected boolean hasSelectedLast() {
		ComparatorTreeTableNode last = getLast();
		if (last != null && last != selectedNode)
			return true;
		
		return false;
	}

	protected boolean hasSelectedPrev() {
		ComparatorTreeTableNode prev = (selectedNode != null) ? getPrev(selectedNode) : null;
		if (prev != null)
			return true;
		 
		return false;
	}

	/**
	 * Without a selection, stepping forward would jump to the first difference, so the answer
	 * comes from hasSelectedFirst.
	 */
	protected boolean hasSelectedNext() {
		if (selectedNode != null) {
			ComparatorTreeTableNode next = getNext(selectedNode);
			if (next != null)
				return true;
			 
			return false;
		} else {
			return hasSelectedFirst();
		}
	}


	class TableSelectionListener implements ListSelectionListener {

		TableSelectionListener() {
		}

		/**
		 * Events that leave no selected row are ignored, so selectedNode keeps the last selection.
		 */
		public void valueChanged(ListSelectionEvent e) {

			int selectedRow = treeTable.getSelectedRow();
			if (selectedRow < 0)
				return;

			selectedNode = (ComparatorTreeTableNode)treeTable.getValueAt(selectedRow, 1);
			setDifferenceEnabled();

		}
	}

	/**
	 * Opens a dialog for the selected row: a datapool reference dialog for datapool values,
	 * otherwise a dialog comparing the left and right values.
	 */
	public void open() {
        int row = treeTable.getSelectedRow();

        if (row < 0) return;

        ComparatorTreeTableNode node = (ComparatorTreeTableNode)treeTable.getValueAt(row, 1);
        if (node == null) return;
        final ValueObject left = node.getLeftValueObject();

        RegisteredDialog openDisplay = null;
        if (left != null && left.getObject() instanceof DatapoolReference) {
            Object property = node.getProperty();
            
            openDisplay = left.getDpRefDialog(property.toString(), getFrame(), getParentDialog(), isEditable && isBaseline, dirtyBit, this, getDatapoolColumns());
            
            // On an editable baseline sheet, closing the window refreshes the left value against
            // the current datapool.
            if (isEditable && isBaseline) {
                openDisplay.addWindowListener (new WindowAdapter() {
                    public void windowClosing(WindowEvent event) {
                        left.updateObject(getDatapool()); 
                    }
                });
            }
        } else {
			ValueObject right = node.getRightValueObject();
            ValueComparatorObject comparator = new ValueComparatorObject(node.getProperty(), left, right);
            openDisplay = comparator.getDifferenceDialog("", getFrame(), getParentDialog(), isEditable, this, dirtyBit, isBaseline);
        }
        if (openDisplay != null) {
            openDisplay.setVisible(true);
        }
    }
    
    /**
     * Re-wraps the selected node's left object in a new ValueObject so its display data is
     * rebuilt, then pushes the value to its ancestors. It then stores the top-level ancestor in
     * data1, masked when unchecked. Nothing happens on read-only or non-baseline sheets, or when
     * no row is selected.
     */
    public void updateTreeTable() {
        if (!isEditable || !isBaseline) return;
        int row = treeTable.getSelectedRow();
        if (row >= 0) {
    		ComparatorTreeTableNode node = (ComparatorTreeTableNode)treeTable.getValueAt(row, 1);
            ValueObject valueObject = node.getLeftValueObject();
            Object value = (valueObject != null) ? valueObject.getObject() : null;

            valueObject = new ValueObject(value);
            node.setLeftValueObject(valueObject);
            model.nodeStructureChanged(node);
            treeTable.repaint();

        	TreeNode[] parents = node.getPath();
	        updateParentNode(parents, node.getProperty(), value);

            ComparatorTreeTableNode parent = null;
            // A path of length 2 is [root, node], so the node is itself top-level; longer paths
            // store the root's child.
            if (parents.length > 2)
	            parent = (ComparatorTreeTableNode)parents[1];
            else
                parent = node;
            data1.addProperty(parent.getProperty(), parent.getLeftValueObject().getObject(), !parent.getCheck());
            dirtyBit.makeDirty();
            JTree tree = treeTable.getTree();
            
            // Numeric ranges are shown expanded after an update.
            if (value instanceof NumericRange) {
               tree.expandRow(row); 
            }
        }
    }

    public void updateAfterDialogClosed() {
        updateTreeTable();
    }
    
    public Object getRightObject(int row) {
    	ComparatorTreeTableNode node = (ComparatorTreeTableNode)treeTable.getValueAt(row, 1);
        ValueObject rightValue = node.getRightValueObject();
        return (rightValue != null) ? rightValue.getObject() : null;
    }

    /**
     * Copies the right value over the left for the selected row. When there is no right value the
     * property is deleted from data1. The tree is then rebuilt from data1.
     */
    public void update() {
        int row = treeTable.getSelectedRow();
        if (row < 0) return;
        ComparatorTreeTableNode node = (ComparatorTreeTableNode)treeTable.getValueAt(row, 1);
        ValueObject leftValueObject = node.getLeftValueObject();
	    if (leftValueObject == null) return;
        Object right = getRightObject(row);
        
        MaskedProperty prop = getTableRowAt(row);
        if (right == null) {
            data1.deleteProperty(prop.getProperty());
        } else {
            data1.addProperty(prop.getProperty(), leftValueObject.replace(right), prop.getMasked());
        }
        setData(data1, data2, false, hide);
        dirtyBit.makeDirty();
    }

    /* right listener
     */
    private static class ThisRightMouseListener extends RightMouseListenerComparator {
        DirtyBit dirtyBit;
        /**
         * The right-click handler is a static class, so it holds the sheet explicitly to reach its
         * table, model and data.
         */
        final MaskedPropertyComparatorTreeTableSheet sheet;

        public ThisRightMouseListener(MaskedPropertyComparatorTreeTableSheet sheet, boolean isEditable, boolean isBaseline, DirtyBit dirtyBit, DataPanel parentPanel) {
            super(isEditable, isBaseline, parentPanel);
            this.sheet = sheet;
            this.dirtyBit = dirtyBit;
        }
        
        public void mouseRightClick (MouseEvent event) {

            super.mouseRightClick(event);
             
            JTable table = (JTable)event.getSource();
            int         row  = table.rowAtPoint(event.getPoint());
           
            Object left  = getValueObject(row);
            boolean open = (left instanceof ValueObject && ((ValueObject)left).hasPopup());

		ComparatorTreeTableNode node = (ComparatorTreeTableNode)sheet.treeTable.getValueAt(row, 1);
            // On an editable baseline sheet, rows below the top level get only some menu items
            // enabled.
            if (isEditable && isBaseline && node.getParent() != sheet.model.getRoot()) {
                setMenuItemEnabled(left, open, false, false, false, false);
 
            }
        }

        protected Object getValueObject(int row) {
				ComparatorTreeTableNode node = (ComparatorTreeTableNode)sheet.treeTable.getValueAt(row, 1);
            return node.getLeftValueObject();
        }

        protected Object getRightObject(int row) {		
		ComparatorTreeTableNode node = (ComparatorTreeTableNode)sheet.treeTable.getValueAt(row, 1);
            ValueObject rightValue = node.getRightValueObject();
            return (rightValue != null) ? rightValue.getObject() : null;
        }

        /**
         * Converts the selected row's value with the superclass conversion for the given action.
         * It saves the table into data1, stores the converted value there, and replaces the row
         * node's value object. Nothing happens when no row is selected.
         */
        protected void convertPattern(int action) {
            int row = sheet.treeTable.getSelectedRow();
            if (row >= 0) {
                MaskedPropertySet data = sheet.getLeftData();
                MaskedProperty property = sheet.getTableRowAt(row);


                Object value = property.getValue();
                value = super.convertPattern(action, value);
                
                dirtyBit.makeDirty();

                data.addProperty(property.getProperty(), value, property.getMasked());
                JTree tree = sheet.treeTable.getTree();
                TreePath path = tree.getPathForRow(row);

                // must collapse first
                if (tree.isExpanded(row))
                    tree.collapseRow(row);

                ComparatorTreeTableNode node = (ComparatorTreeTableNode)path.getLastPathComponent();
                node.setLeftValueObject(new ValueObject(value));
                sheet.model.nodeChanged(node);
                sheet.model.reload(node);

                // expand the range
                if (value instanceof NumericRange) {
                    tree.expandRow(row);
                }
                sheet.treeTable.repaint();
            }
        }
    }
    
    /**
     * Replaces the selected row's value with a datapool reference that wraps the original value.
     * The reference starts at the first datapool column, or an empty name when there are none. The
     * superclass check must pass and a row with a left value must be selected.
     */
    protected boolean dpRef() {
        if (!super.dpRef()) return false;
        
		final int row = treeTable.getSelectedRow();

        if (row < 0) return false;

        ComparatorTreeTableNode node = (ComparatorTreeTableNode)treeTable.getValueAt(row, 1);
        if (node == null) return false;
        
        ValueObject leftValue = node.getLeftValueObject();
        if (leftValue == null) return false;
        final Object originalValue = leftValue.getObject();
        final MaskedProperty originalProperty = getTableRowAt(row);
        
        RegisteredDialog dialog;
        final String[] colNames = getDatapoolColumns();
        String startItem = (colNames == null || colNames.length == 0) ? "" : colNames[0];
        final ValueObject newValue = new ValueObject(new DatapoolReference(startItem, null, originalValue));
        
        dialog = newValue.getDpRefDialog(originalProperty.getProperty().toString(), getFrame(), getParentDialog(), isEditable, dirtyBit, this, colNames);
        dialog.addComponentListener(new ComponentAdapter() {
            // Runs when the dialog is hidden and writes the chosen reference into data1 and the
            // node. It uses the row captured when the dialog opened.
            public void componentHidden(ComponentEvent e) {
                data1.addProperty(originalProperty.getProperty(), newValue.updateObject(getDatapool()), originalProperty.getMasked());
                JTree tree = treeTable.getTree();
                TreePath path = tree.getPathForRow(row);

                // must collapse first
                if (tree.isExpanded(row))
                    tree.collapseRow(row);

                ComparatorTreeTableNode node = (ComparatorTreeTableNode)path.getLastPathComponent();
                node.setLeftValueObject(newValue);
                model.nodeChanged(node);
                model.reload(node);
                treeTable.repaint();
            }
        });
        
        dialog.setVisible(true);
        return true;

    }
}
