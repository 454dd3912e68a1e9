/*
 * Shows a MaskedPropertySet as a two-column Swing tree table: the property tree on the left and
 * each node's value on the right. Top-level properties carry a check box, and a property counts as
 * masked when its box is unchecked. Data is sorted into the model first. Value edits flow back
 * through updateTreeTable and updateParentNode, which refresh ancestor values, write the top-level
 * property into the set and mark the DirtyBit. Toolbar, menu and clipboard actions change the set
 * directly and then call setData to rebuild the model. Calling getData first copies the current
 * table state back into the set.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.IPasteBuffer;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.value.NumericRange;
import com.bravoria.test.ft.vp.impl.IMaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Listens to the value column's cell editor, so that stopping or cancelling an edit writes the
 * node's value back into the tree and the set.
 */
public class MaskedPropertyTreeTableSheet extends ToolbarPanel implements CellEditorListener {
	private static final FtDebug debug = new FtDebug("ui");

	/**
	 * The set being shown. setData replaces it, getData and the actions write into it, and it may
	 * be null (getData and markChecked test for that).
	 */
	MaskedPropertySet data = null;
    DirtyBit dirtyBit;

    JTreeTable treeTable = null;
	private JScrollPane scrollPane = new JScrollPane();
	MaskedPropertyModel model;
	
	ToolbarButton hideButton = null;
	/**
	 * Stays null until addNotify fetches it from the superclass, which is why every use checks for
	 * null first.
	 */
	JMenuItem hideMenuItem = null;
	private JMenuItem uncheckMenuItem = null;
	
	private static final Insets insets0 = new Insets(0, 0, 0, 0);
	/**
	 * Toggled by hideOrShow and passed as the third argument of every setData rebuild, so cut,
	 * paste, delete and markChecked keep the current mode.
	 */
	private boolean hide = false;
	
    /**
     * Makes the first-time sizing in addNotify run once, even if the component gets a peer again
     * after being removed and re-added.
     */
    boolean tableSizeAdjusted = false;

	/**
	 * Constructor.
	 * 
	 * @param data - The data, already created.
	 * @param isEditable - True if data should be editable by the user.
	 * @param dirtyBit - The "dirty" parent DirtyBit.
	 */
	public MaskedPropertyTreeTableSheet(MaskedPropertySet data, boolean isEditable, DirtyBit dirtyBit) {
		super(isEditable);
		this.data = data;
		this.dirtyBit = dirtyBit;								
			
		// toolbar buttons ============================================================
		hideButton = super.getToolbarButton("hide_unselected_prop_16",
				"vp.ui.hide.tooltip", "hideOrShow", mouseListener, true);
		toolBar.add(hideButton);
		
		toolBar.remove(insertButton);							
					
		// Table
				
		model = new MaskedPropertyModel() {
			public void reload(TreeNode node) {
				super.reload(node);		
				setTableSizeFromTree();
			}
			
			public void removeNodeFromParent(MutableTreeNode node) {
				super.removeNodeFromParent(node);		
				setTableSizeFromTree();
			}
			
			public void nodeStructureChanged(TreeNode node) {
				super.nodeStructureChanged(node);
				setTableSizeFromTree();
			}
			
			public void nodesWereRemoved(
					TreeNode node,
					int[] childIndices,
					Object[] removedChildren) {
				super.nodesWereRemoved(node, childIndices, removedChildren);
				setTableSizeFromTree();
			}
			
			public void nodeWasExcluded(TreeNode node) {
				super.nodeWasExcluded(node);
				setTableSizeFromTree();
			}

			// Column 0 gets the node's text for the tree column. Every other column gets the node
			// itself, so the value renderer and editor can read its ValueObject. Anything that is
			// not a TreeTableNode yields null plus a debug message.
			public Object getValueAt(Object node, int column) {
				if(!(node instanceof TreeTableNode)) {
					debug.debug("(MaskedPropertyModel) Illegal argument: getValueAt");
					return null;
				}
				
				if(column == 0) {
					return node.toString();
				} else {
					return node;	
				}				
			}			
		};
		treeTable = new JTreeTable (model);
		scrollPane.setViewportView(treeTable);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(scrollPane, BorderLayout.CENTER);
		
		// Columns are added in this order, so index 0 is the property and index 1 the value. The
		// rest of the class fetches the row's node from column 1.
		TreeTableModelAdapter ttModel = treeTable.getTreeTableAdapter();
		ttModel.addColumn(Message.fmt("vp.ui.maskedpropertytreetablesheet.property"));
		ttModel.addColumn(Message.fmt("vp.ui.maskedpropertytreetablesheet.value"));
		 
		treeTable.setColumnSelectionAllowed(false);
		treeTable.setRowSelectionAllowed(true);
		treeTable.setCellSelectionEnabled(false);
		treeTable.setSelectionMode (DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		treeTable.setShowGrid (true);
		treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		treeTable.getTableHeader().setReorderingAllowed(false);
		
		treeTable.getTree().setEditable(false);
		treeTable.getTree().setCellRenderer(new DefaultTreeCellRenderer() {
			// Fixed order is leaf, expanded, collapsed. The renderer starts from index 2 and
			// switches for leaves and expanded nodes.
			ImageIcon icons[] = {
				UiUtil.createImageIcon("property_value_16"), // icon for leaf
				UiUtil.createImageIcon("property_w_subvalue_expanded_16"), // icon for expanded
				UiUtil.createImageIcon("property_w_subvalue_16") // icon for collapsed
			};
			CheckBoxLabelPanel checkLabel = new CheckBoxLabelPanel("", icons[0], 
					false, 0, 0);
			JLabel label = new JLabel("");
			
			/* (non-Javadoc)
			 * @see DefaultTreeCellRenderer#getTreeCellRendererComponent(JTree, Object, boolean, boolean, boolean, int, boolean)
			 */
			public Component getTreeCellRendererComponent(
					JTree tree, Object value, boolean selected, boolean expanded, 
					boolean leaf, int row, boolean hasFocus) {

				if(value instanceof TreeTableNode) {
					TreeTableNode node = (TreeTableNode) value;
					ImageIcon icon = icons[2]; 
					if(leaf)
						icon = icons[0];
					else if(expanded)
						icon = icons[1];
					// Only children of the root get the check-box panel, and its box shows the
					// node's check state. Deeper nodes get a plain label. Both components are
					// single instances reused for every row the tree paints.
					if(node.getParent() != null && 
							((TreeTableNode) node.getParent()).isRoot()) {							
						checkLabel.getLabel().setText(node.getProperty().toString());
						checkLabel.getLabel().setHorizontalAlignment(SwingConstants.LEFT);
						checkLabel.setIcons(new Icon[]{icon});
						checkLabel.setSelected(selected);
						checkLabel.setCheckBoxSelected(node.getCheck());
						checkLabel.setEnabled(isEditable);
						return checkLabel;
					} else {
						label.setText(node.toString());
						label.setIcon(icon);                            							
						label.setHorizontalAlignment(SwingConstants.LEFT);
						return label;
	 				}					                            					
				}
				
				return super.getTreeCellRendererComponent(
										tree, value, selected, expanded, 
										leaf, row, hasFocus);
			}

            protected void finalize() throws Throwable {
                try{
                    checkLabel.removeAll();
                    checkLabel = null;
                    label = null;
                    icons = null;
                }finally{
                	super.finalize();
                }
            }			
		});

		// Decides whether a press should move the selection. onLeaf starts true when the tree's
		// node for row r is the node in column 1. While column 1 is being edited, it also requires
		// that the editor's component for row r is the current editor component. Finally it
		// requires the node to be a leaf.
		treeTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {				
				int r = treeTable.rowAtPoint(e.getPoint());
				int c = treeTable.columnAtPoint(e.getPoint());
				
				if(r >= 0 && r < treeTable.getRowCount() && c >= 0 && c <treeTable.getColumnCount()) {
					boolean onLeaf = treeTable.getTree().
								getPathForRow(r).
								getLastPathComponent() == treeTable.getValueAt(r, 1);
					if(onLeaf) {
						TableCellEditor editor = treeTable.getEditingColumn() == 1 ? treeTable.getCellEditor() : null;
						if(editor != null) {
							onLeaf = editor.getTableCellEditorComponent(
										treeTable, 
										treeTable.getValueAt(r, 1),
										treeTable.isRowSelected(r),
										r, 1) == treeTable.getEditorComponent();
						}						
						if(onLeaf) {
							onLeaf = ((TreeTableNode) treeTable.getValueAt(r, 1)).isLeaf();		
						}							
					} 
					
					// True whenever the press is not on the cell being edited, including when
					// nothing is being edited.
					boolean notEditingCell = (r != treeTable.getEditingRow()) || (c != treeTable.getEditingColumn());
					
					// The selection moves only when onLeaf and notEditingCell disagree and the target cell is not
					// already the selected one. If the target cell is selected, the editor is
					// dropped before the move; otherwise it is dropped after.
					if(onLeaf != notEditingCell) {						
						boolean currentCellSelected = treeTable.isRowSelected(treeTable.getSelectedRow())
								&& treeTable.isColumnSelected(treeTable.getSelectedColumn());
						boolean targetCellSelected = treeTable.isRowSelected(r) && treeTable.isColumnSelected(c);
						
						if(currentCellSelected != targetCellSelected || r != treeTable.getSelectedRow() || c != treeTable.getSelectedColumn()) {
							if(targetCellSelected) {
								if(notEditingCell) {
									treeTable.removeEditor();							
								}
								treeTable.changeSelection(r, c, false, false);
							} else {
								treeTable.changeSelection(r, c, false, false);
								if(notEditingCell) {
									treeTable.removeEditor();							
								}
							}
						}
					}														
				}
				else
					treeTable.changeSelection(-1, -1, false, false);
			}						
		});
			
		// Value column renderer and editor.
		TableColumn tc = treeTable.getColumnModel().getColumn(1);
		// The text comes from the superclass call, and the icon comes from the node's ValueObject.
		// Selected or focused cells take the table's selection background.
		tc.setCellRenderer(new DefaultTableCellRenderer() {
			
			/* (non-Javadoc)
			 * @see DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
			 */
			public Component getTableCellRendererComponent(
					JTable table,
					Object value,
					boolean isSelected,
					boolean hasFocus,
					int row,
					int column) {
						
				super.getTableCellRendererComponent(
					table,
					value,
					isSelected,					
					hasFocus,
					row,
					column);
					
				setIcon(getValueObjectIcon(value));
								
				setOpaque(true);
				if(isSelected || hasFocus)
					setBackground(table.getSelectionBackground());
				else
					setBackground(table.getBackground());
					
				setHorizontalTextPosition(SwingConstants.RIGHT);
				setHorizontalAlignment(JLabel.LEFT);
				
				return this;
			}			
			
		});
		
		// The combo box only satisfies the DefaultCellEditor constructor. The component actually
		// shown for editing is editButton, which is re-enabled or disabled per row.
		tc.setCellEditor(new DefaultCellEditor(new JComboBox<>()) {
			
			JButton editButton = new JButton();
			{
				if (!isEditable)
				    editButton.setEnabled(false);
			}
			
			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column) {
					
				editButton.setHorizontalAlignment(SwingConstants.LEFT);
				editButton.setText("");
				editButton.setIcon(getValueObjectIcon(value));
				editButton.setBorder(null);
				// Column 1 values come from the model's getValueAt, which returns the
				// TreeTableNode, so this cast holds for rows produced there.
				Object o = ((TreeTableNode) value).getValueObject().getObject();
				if(! (o instanceof DatapoolReference)) {
					editButton.setEnabled(false);
				} else {
					editButton.setEnabled(true);
				}
				editButton.setBackground(null);
				editButton.setForeground(null);				
				
				return editButton;
			}
				
			// The edited value goes back through updateTreeTable, not through the return value,
			// which is always null.
			public Object getCellEditorValue() {
				// need to put updated node in data
				updateTreeTable();
							
				return null;
			}				
		});		
		// Registers this sheet, so editingStopped and editingCanceled run when the value editor
		// finishes.
		tc.getCellEditor().addCellEditorListener(this);
				
		// data =======================================================================
		sortData (data);						
		model.setData(data, treeTable.getTree());
		
		// With no checked row, there is nothing for hide to act on, so the button starts disabled.
		if(isAllMasked()) {
			hideButton.setEnabled(false);
		}
		
		rml = new ThisRightMouseListener(this, isEditable, dirtyBit, this);
	    treeTable.addMouseListener(rml);

	    // Every key release re-evaluates which edit actions are enabled, because keyboard
	    // navigation can change the selection.
	    treeTable.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				setEditEnabled();
			}	    	
	    });	    	    
	}
	
	/**
	 * On the first peer creation, the preferred height becomes the table height plus the toolbar
	 * height, at a fixed width of 400. The hide menu item, once available, is enabled only when
	 * some row is checked.
	 */
	public void addNotify() {		
		super.addNotify();
		if(!tableSizeAdjusted) {
			tableSizeAdjusted = true;
		    int th = JfcUtilities.getTableHeight(treeTable);
            int tbh = JfcUtilities.getToolbarHeight(toolBar);
		    setPreferredSize(new Dimension(400, th + tbh));

		    treeTable.sizeColumnsToFit(2);
		    
			hideMenuItem = super.getHideMenuItem();						
			uncheckMenuItem = super.getUncheckMenuItem();			
			if(hideMenuItem != null && !isAllMasked()) {
				hideMenuItem.setEnabled(true);
			}
		}
	}
	
	/**
	 * Builds a MaskedProperty snapshot of row r, with masked set to the inverse of the node's
	 * check. The value is refreshed through updateObject, and the datapool is passed in only when
	 * row r and column 1 are both selected and the value is a DatapoolReference.
	 */
	private MaskedProperty getTableRowAt(int r) {				
		TreeTableNode node = (TreeTableNode) treeTable.getValueAt(r, 1);
		boolean masked = !node.getCheck();
		ValueObject vo = node.getValueObject();		
		Object o = vo.getObject();							
		// Check for datapool reference and if it is in current selection cell.
		// Need to update datapool reference when it is on.
		if (treeTable.isRowSelected (r) && 
	        treeTable.isColumnSelected (1) && 
	        o instanceof com.bravoria.test.ft.value.DatapoolReference) {
			o = vo.updateObject(getDatapool());                                	
		} else {
			o = vo.updateObject();
		}
		return new MaskedProperty(node.getProperty(), o, masked);
	}
	
	public MaskedPropertySet getData() {  
		if (treeTable != null)
		    treeTable.removeEditor();	// This updates edited nodes.
		// Non-editable sheets and a null set are returned unchanged.
		if (!isEditable || data == null)
	        return data;
	    												
		// Only rows the tree currently shows are visited, so nodes inside collapsed subtrees are
		// not read here.
		int n = treeTable.getRowCount();					
		for (int r = 0; r < n; r ++) {
		    TreeTableNode node = (TreeTableNode) treeTable.getValueAt(r, 1);
		    MaskedProperty mp = getTableRowAt(r);					    					
						
			// Nested rows update their ancestors only when selected. Children of the root are
			// written straight into the set, with their masked flag.
			if(!((TreeTableNode) node.getParent()).isRoot()) {
				if(treeTable.isRowSelected(r)) {
				    updateParentNode(node.getPath(), mp.getProperty(), mp.getValue());
				}
			} else
				data.addProperty(mp.getProperty(), mp.getValue(), mp.getMasked());
		}		
		return data;
	}
	
	public void setData(MaskedPropertySet data) {
	    setData (data, false, false);
	}
	/**
	 * When update is true, getData runs first, so the table's current values reach the old set
	 * before the model is rebuilt. key is passed on to the model's setData.
	 */
	private void setData(MaskedPropertySet data, boolean update, boolean key) {
		if (treeTable != null)
		    treeTable.removeEditor();
	    if (update)
            getData();
        
        MaskedPropertyModel mpModel = (MaskedPropertyModel) treeTable.getTreeTableModel();			
				
	    this.data = data;
        sortData (data);                    		
		mpModel.setData(data, treeTable.getTree(), key);
		setEditEnabled();		
	}

	/**
	 * Copies the properties into an array and does an exchange sort: each pair p < q is swapped
	 * when JfcUtilities.gt holds for them. It then deletes every property and adds them back in
	 * array order. Example: for c, a, b where gt(c, a) and gt(c, b) hold and gt(a, b) does not,
	 * the array becomes a, b, c.
	 */
	private void sortData (MaskedPropertySet data) {
	    int n = data.getPropertyCount();				
		IMaskedProperty[] mp = new IMaskedProperty[n];
		int c = 0;	    			
		Enumeration e = data.getProperties();
		while (e.hasMoreElements()){
			mp[c++] = (IMaskedProperty) e.nextElement();					
		}
		//Sort them
		IMaskedProperty tmp = null;
		for (int p = 0; p < n-1; p++) {
			for (int q = p+1; q < n; q++) {
				if (JfcUtilities.gt(mp[p].getProperty(),mp[q].getProperty())) {
					tmp = mp[p];
					mp[p] = mp[q];
					mp[q] = tmp;
				}
			}
		}
		for (int i = 0; i < n; i++) {
			data.deleteProperty(mp[i].getProperty());
		}	
		for (int i = 0; i < n; i++) {
			data.addProperty(mp[i]);
		}
	}


	/**
	 * Removes the editor if it is still active, then writes the selected row back.
	 */
	public void editingStopped(ChangeEvent e) {				
		if (treeTable.isEditing())
		    treeTable.removeEditor();
		updateTreeTable();		
	}
	
	public void editingCanceled(ChangeEvent e) {
	    // A cancelled edit is written back exactly like a stopped one.
	    editingStopped (e);
	}
	
	/**
	 * node is a path from the root down to an edited node. Walking from the edited node's parent
	 * up to the root's child, it refreshes each ancestor's ValueObject from the child below,
	 * re-inserts the ancestor at its own index, reloads the parent, and carries the ancestor's
	 * property and value up a level. Example: for root, A, B, leaf, B is updated from the leaf and
	 * A from B. A path of length 2 skips the loop.
	 */
	public void updateParentNode(TreeNode[] node, Object property, Object obj) {		
		// Reloading collapses subtrees, so the expanded paths are saved here and re-expanded at
		// the end.
		Vector v = getExpandedRows();
		
		for(int i = node.length - 2; i > 0; i--) {
			TreeTableNode ttNode = (TreeTableNode) node[i];
			ValueObject vo = ttNode.getValueObject();
			
			if(vo != null) {
				vo.updateFromChildren(property, obj);								 
			}				
				
			ttNode = (TreeTableNode) node[i - 1];
			ttNode.insert((TreeTableNode) node[i], ttNode.getIndex((TreeTableNode) node[i]));								
			model.reload(ttNode);							
			property = ((TreeTableNode) node[i]).getProperty();							
			obj = ((TreeTableNode) node[i]).getValueObject() != null ?									
								((TreeTableNode) node[i]).getValueObject().getObject() : null;
		}
		expandPaths(v);	
	}	
	
    public Vector getExpandedRows() {
	Vector v = new Vector();
		for(int i = 0; i < treeTable.getRowCount(); i++) {
			if(treeTable.getTree().isExpanded(i)) {
				v.add(treeTable.getTree().getPathForRow(i));
			}
		}
		return v;
	}
	
	public void expandPaths(Vector v) {
	for(int i = 0; i < v.size(); i++) {
		TreePath treePath = (TreePath) v.elementAt(i);
			treeTable.getTree().expandPath(treePath);
		}	
	}
	
	/**
	 * Sets every property's masked flag to the opposite of check, rebuilds the model, and marks
	 * the set dirty. The hide button and menu item end up enabled exactly when check is true.
	 */
	public void markChecked(boolean check) {	
		if(data == null)
			return;
		
		Enumeration e = data.getProperties();
		while(e.hasMoreElements()) {
			((MaskedProperty) e.nextElement()).setMasked(!check);
		}
		
		setData(data, false, hide);		
		dirtyBit.makeDirty();
		
		if(!check) {
			hideButton.setEnabled(false);						
			if(hideMenuItem != null)
				hideMenuItem.setEnabled(false);
		} else {
			hideButton.setEnabled(true);
			if(hideMenuItem != null)
				hideMenuItem.setEnabled(true);
		}		
	}	
	/** 
	 * Sign on to default keyboard focus. 
	 */
	public void setComponentFocus() {
		treeTable.requestFocus();
	}
		
	public void cut() {	
	    // copy runs first so the paste buffer holds the rows before delete removes them.
	    copy();
	    delete();
	}

	/**
	 * Each selected row becomes a MaskedProperty snapshot whose value has gone through
	 * RegisteredConverters.copy. The array replaces the shared paste buffer contents, and an empty
	 * selection leaves the buffer untouched.
	 */
	public void copy () {
		int i[] = treeTable.getSelectedRows();
		int n = i.length;							
		if (n == 0) return;
		
		Object obj[] = new Object[n];
		for(int j = 0; j < n; j++) {
		    MaskedProperty mp = getTableRowAt(i[j]);
		    Object o = RegisteredConverters.copy (mp.getValue());
            new MaskedProperty(mp.getProperty(), o, mp.getMasked());
			obj[j] = new MaskedProperty(mp.getProperty(), o, mp.getMasked());
		}
		// Set the paste buffer.                        
        UiUtil.getPasteBuffer().set (obj);
        // Set focus back to table.
        treeTable.requestFocus();
	}
	
	public void paste() {											
	    // Retrieve from paste buffer.
        IPasteBuffer pasteBuffer = UiUtil.getPasteBuffer();
        if (pasteBuffer.get() == null) return;

        // Each entry must be a MaskedProperty. Its value passes through RegisteredConverters.copy
        // again before addProperty, and the model is rebuilt afterwards.
        Object obj[] = pasteBuffer.get();
        for (int j = 0; j < obj.length; j++) {
            MaskedProperty mp = (MaskedProperty) obj[j];
            // Pasting the same value in same section is acceptable.            
            Object o = RegisteredConverters.copy (mp.getValue());
            data.addProperty (mp.getProperty(), o, mp.getMasked());
        }
        dirtyBit.makeDirty();		
	    setData(data, false, hide);	    	    
	    treeTable.requestFocus();
	}
	
	/**
	 * Deletes, for each selected row, the property of its column-1 node from the set, then
	 * rebuilds the model with the current hide flag.
	 */
	public void delete() {	
	    // Get the selection.	    							
		int i[] = treeTable.getSelectedRows();
		int n = i.length;
		if (n == 0) return;
		// Delete selected entries.
		for (int j = 0; j < n; j++) {	
			Object property = ((TreeTableNode) treeTable.getValueAt(i[j], 1)).getProperty();
			data.deleteProperty(property);
		}		
		dirtyBit.makeDirty(); ;
	    setData(data, false, hide);
	    treeTable.requestFocus();
	}

	protected void performButtonAction(
		String buttonName,
		Object buttonArg) {
		super.performButtonAction(buttonName, buttonArg);
		// hideOrShow is the action name given to the hide button in the constructor.
		if (buttonName.equals("hideOrShow"))
		    hideOrShow();
	}

	/**
	 * Flips hide, swaps the tooltip, menu text and mnemonic, and disables the uncheck actions
	 * while hide is on. It rebuilds with update true, so the table's state is saved into the set
	 * before reloading.
	 */
	public void hideOrShow() {
		hide = !hide;
		if(!hide) {
			hideButton.setToolTipText(Message.fmt("vp.ui.hide.tooltip"));
			if(hideMenuItem != null) {
				hideMenuItem.setText(Message.fmt("vp.ui.hide"));					
				hideMenuItem.setMnemonic(Message.fmt("vp.ui.hide").charAt(0));					
			}								
			uncheckButton.setEnabled(true);							
			if(uncheckMenuItem != null)
				uncheckMenuItem.setEnabled(true);
		} else {
			hideButton.setToolTipText(Message.fmt("vp.ui.show.tooltip"));
			if(hideMenuItem != null) {
				hideMenuItem.setText(Message.fmt("vp.ui.show"));					
				hideMenuItem.setMnemonic(Message.fmt("vp.ui.show.mnemonic").charAt(0));					
			}								
			uncheckButton.setEnabled(false);
			if(uncheckMenuItem != null)
				uncheckMenuItem.setEnabled(false);
		}
					
		setData(data, true, hide);			
	}
	
	/**
	 * Returns true only when at least one visible row exists and none of the visible rows is
	 * checked. An empty table counts as not all masked.
	 */
	public boolean isAllMasked() {
		int n = treeTable.getRowCount();
		if(n == 0)
			return false;
	
		for(int i = 0; i < n; i++)
			if(((TreeTableNode) treeTable.getValueAt(i, 1)).getCheck())
				return false;
				
		return true;
	}
	
	/**
	 * Sizes the table's viewport to the rows the tree shows.
	 */
	private void setTableSizeFromTree() {
		if (treeTable == null)
			return;
		Dimension size = treeTable.getPreferredScrollableViewportSize();
		// Height is visible tree rows times row height, for example 5 rows at 16 pixels give 80,
		// while the width is kept.
		treeTable.setPreferredScrollableViewportSize(
			new Dimension(size.width, treeTable.getTree().getRowCount() * treeTable.getRowHeight()));
		treeTable.revalidate();
	}

	/**
	 * The icon of the value in a TreeTableNode cell, or null.
	 */
	private Icon getValueObjectIcon(Object value) {
		return value instanceof TreeTableNode ? ((TreeTableNode) value).getValueObject().getIcon() : null;
	}

	/**
	 * Right-click menu for the sheet. It keeps the sheet to look up rows, nodes and data.
	 */
	static class ThisRightMouseListener
		extends RightMouseListener {
		private final MaskedPropertyTreeTableSheet sheet;
		
		DirtyBit dirtyBit;
	    public ThisRightMouseListener (MaskedPropertyTreeTableSheet sheet, boolean b, DirtyBit d, DataPanel p) {
	    	super (b, true, true, false, p);
	    	this.sheet = sheet;
	        dirtyBit = d;
	    }
	    protected void mouseRightClick (MouseEvent evt) {
	        super.mouseRightClick (evt);
	        JTable table = (JTable) evt.getSource();
	        int row = table.rowAtPoint (evt.getPoint());
	        Object vo = getValueObject (row);
	        boolean popup = vo instanceof ValueObject && ((ValueObject) vo).hasPopup(); 
			TreeTableNode node = (TreeTableNode) sheet.treeTable.getValueAt(row, 1);
						
			// In an editable sheet, rows nested below top-level properties get their menu items
			// switched off through setMenuItemEnabled and the edit items turned off. Only the
			// popup flag is taken from the value object.
			if(isEditable && node.getParent() != sheet.model.getRoot()) {
				setMenuItemEnabled (vo, popup, false, false, false, false, false, false);			
				setEditMenuItemEnabled(false);
			}
	    }	    
	    public Object getValueObject (int r) {
			TreeTableNode node = (TreeTableNode) sheet.treeTable.getValueAt(r, 1);
			return node.getValueObject();
	    }
	    /**
	     * Works on the selected row. getData first syncs the table into the set, then the
	     * converted value is stored in both the set and the node's new ValueObject.
	     */
	    public void convertPattern (int type) {
	        int row = sheet.treeTable.getSelectedRow();
	        if (row < 0) return;	        
	        MaskedPropertySet data = sheet.getData();
	        MaskedProperty mp = sheet.getTableRowAt(row);	        
	        Object o = super.convertPattern(type, mp.getValue());
	        dirtyBit.makeDirty();	        	     						
			data.addProperty (mp.getProperty(), o, mp.getMasked());														
			
			JTree tree = sheet.treeTable.getTree();
			TreePath tp = tree.getPathForRow(row);
			// The row is collapsed before its ValueObject is replaced and reloaded. A NumericRange
			// result is expanded again so its child nodes are rebuilt.
			if (tree.isExpanded(row)) 
			    tree.collapseRow(row);
						
			TreeTableNode node = (TreeTableNode) tp.getLastPathComponent();
        	node.setValueObject (new ValueObject (o));
			sheet.model.nodeChanged(node);
			sheet.model.reload(node);	
			
			if (o instanceof NumericRange) {
				// Triggers the reload of the child nodes (tree node children).
	        	tree.expandRow(row);
			}							
			sheet.treeTable.repaint();

	    }
	}
	
	
	/**
	 * A DatapoolReference value opens the datapool dialog with the sheet's datapool columns. In an
	 * editable sheet, the dialog's data is copied back into the value object when the window
	 * closes. Other values use the ValueObject's own dialog, which may be null.
	 */
	public void open() {
 	    int row = treeTable.getSelectedRow();
 	    if (row < 0) return;
	    
		ValueObject vo = (ValueObject) getValueObject(row);
		if(vo == null) return;
	
		Object name = treeTable.getValueAt(row, 0);
				
		RegisteredDialog dlg = null;
		if(vo.getObject() instanceof DatapoolReference) {
				dlg = vo.getDpRefDialog(name.toString(), getFrame(), getParentDialog(), isEditable, dirtyBit, this, getDatapoolColumns());
				if(isEditable) {
					dlg.addWindowListener(new WindowAdapter() {
						public void windowClosed(WindowEvent e) {
							if(e.getSource() instanceof DatapoolRefDialog) {
								((DatapoolRefDialog) e.getSource()).getData(vo);
							}
						}		
					});
				}
		} else {
				dlg = vo.getDialog(name.toString(), getFrame(), getParentDialog(), isEditable, dirtyBit, this);
		}
		if (dlg != null)
				dlg.setVisible(true);
	}
		
	public Object getValueObject (int r) {
		TreeTableNode node = (TreeTableNode) treeTable.getValueAt(r, 1);
		return node.getValueObject();
	}
		
	/**
	 * Does nothing unless the sheet is editable and a row is selected. Wrapping the value in a new
	 * ValueObject and signalling a structure change rebuilds the node's children. The ancestors
	 * are then refreshed.
	 */
	public void updateTreeTable() {		
		if(!isEditable)
			return;
		int r = treeTable.getSelectedRow();							
		if (r >= 0) {
			TreeTableNode node = (TreeTableNode) treeTable.getValueAt(r, 1);	
					
			ValueObject vo = node.getValueObject();
			Object value = vo != null ? vo.getObject() : null;
					
			// Needed to preserve objects.
			node.setValueObject(new ValueObject(value));
			model.nodeStructureChanged(node);
			treeTable.repaint();
					
			TreeNode[] tn = node.getPath();				
			updateParentNode(tn, node.getProperty(), value);						
		
			TreeTableNode child = null;
			// For a path such as root, A, leaf (length 3), child is A, the top-level property that
			// owns the set entry. A path of length 2 means the node itself is top-level.
			if(tn.length > 2) {
				child = (TreeTableNode) tn[1];
			} else {
				child = node;
			}
			data.addProperty(child.getProperty(), child.getValueObject().getObject(), !child.getCheck());
			
			dirtyBit.makeDirty();
				
			JTree tree = treeTable.getTree();
			// If obj is result range, expand tree for user
			if (value instanceof NumericRange) {
				// Triggers the reload of the child nodes (tree node children).
				tree.expandRow(r); 
			}			
		}		
	}
	
	/**
	 * Runs the same write-back as a finished edit on the selected row.
	 */
	public void updateAfterDialogClosed() {
		updateTreeTable();
	}

	/*
	 * Returns true if this sheet has a value object currently selected.
	 * 
	 * @returns True if row/column selected.
	 */
	protected boolean hasSelection() {		
		return treeTable.getSelectedRow() >= 0 ;
	}    


	/*
	 * Returns true if the paste buffer is empty or does not hold MaskedProperty data.
	 * 
	 * @return True if the paste buffer is not usable here.
	 */
	protected boolean isPasteBufferEmpty() {
		Object obj[] = UiUtil.getPasteBuffer().get();
		// Only the first element is type-checked.
		return obj == null || obj.length == 0 || ! (obj[0] instanceof MaskedProperty);
	}
	
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.ui.jfc.DataPanel#dpRef()
     */
    protected boolean dpRef() {
		if(!super.dpRef()) 
			return false;
		
			
		int r = treeTable.getSelectedRow();
		if(r < 0) return false;
				
		ValueObject vo = (ValueObject) getValueObject(r);
		if(vo == null) return false;
			
		// This read must happen before getTableRowAt, which calls updateObject on the same
		// ValueObject.
		Object obj = vo.getObject(); // Save value for later.

		MaskedProperty mp = getTableRowAt(r);
		
		String dpcol[] = getDatapoolColumns();
		// Uses the first datapool column, or an empty name when there are none, and keeps the
		// current value as the reference's third argument.
		DatapoolReference dpRef =  
			new DatapoolReference(dpcol == null || dpcol.length == 0 ? 
				"" : dpcol[0], 
				null, obj);
			
		ValueObject vo1 = new ValueObject(dpRef);
		RegisteredDialog dlg = vo1.getDpRefDialog(mp.getProperty().toString(), getFrame(), getParentDialog(), isEditable, dirtyBit, this, dpcol);
			
		// Anytime "Substitute with Datapool Reference" dialog is closed, update depending on which button was pushed
		dlg.addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent e) {
				Object source = e.getSource();
				if(source instanceof DatapoolRefDialog) {
					DatapoolRefDialog dlg = (DatapoolRefDialog) source;
						
					// On OK, the dialog data is copied into vo1, unmasked through
					// RegisteredConverters, stored in row r of the value column, and the set is
					// marked dirty. Both OK and cancel detach the listener, so it fires only once.
					if(!dlg.isCancelled()) {	// OK																	
						dlg.getData(vo1);
						Object obj = RegisteredConverters.unmaskDatapool(vo1.itemToTest(), vo1.getData(), true);
						treeTable.setValueAt(obj, r, 1);					
	
						dirtyBit.makeDirty(); 		
					}
					dlg.removeComponentListener(this);		
				}	
			}			
		});
			
		dlg.setVisible(true);
		return true;
    }
}
