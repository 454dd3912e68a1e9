/*
 * Shows a tree model as a table whose tree column is drawn and edited by one JTree. The adapter
 * exposes the tree's visible rows as table rows, and the table and tree share one row selection
 * model, so selecting in either updates both. The tree is the renderer and editor for columns
 * whose class is TreeTableModel. When each cell is painted, the same tall tree is shifted so that
 * only the row being drawn shows. The model class is loaded by name once and cached in a static
 * field.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;

public class JTreeTable extends JTable {

	/** Help debug/trace messages. */
	private static final FtDebug debug = new FtDebug("ui");

	 /** A subclass of JTree. */

	 protected TreeTableCellRenderer tree;



	 /** TreeTableModelAdapter */

	 protected TreeTableModelAdapter adapter;



	 /** Cached class of TreeTableModel, loaded on first use. */

	 static Class treeTableModelClass;



	 public JTreeTable(final TreeTableModel treeTableModel) {

	             super();



	             // Create the tree. It will be used as a renderer and editor.

	             tree = new TreeTableCellRenderer(this, treeTableModel);



	             // Install a tableModel representing the visible rows in the tree.

	             adapter = new TreeTableModelAdapter(treeTableModel, tree);

	             super.setModel(adapter);



	             // Force the JTable and JTree to share their row selection models.

	             DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel() {

	                 {

	                     // This instance initializer runs inside the tree selection model's
	                     // constructor and hands its internal listSelectionModel to the table, so
	                     // the JTable and the JTree read and write the same row selection.
	                     JTreeTable.this.setSelectionModel(listSelectionModel);

	                 }


	             };

	             tree.setSelectionModel(selectionModel);

	             // The tree's row height must equal the table's, because the renderer shifts its
	             // painting by the row index times the tree's row height.
	             tree.setRowHeight(getRowHeight());



	             tree.setEditable(true);

	             tree.setRootVisible(false);

	             tree.setShowsRootHandles(true);



	             //Icons

	             DefaultTreeCellRenderer treeRenderer = new DefaultTreeCellRenderer();

	             treeRenderer.setClosedIcon(UiUtil.createImageIcon("property_w_subvalue_16"));

	             treeRenderer.setOpenIcon(UiUtil.createImageIcon("property_w_subvalue_expanded_16"));

	             treeRenderer.setLeafIcon(UiUtil.createImageIcon("property_value_16"));



	             tree.setCellRenderer(treeRenderer);

	             // The ternary loads the TreeTableModel class only on first use and reuses the
	             // cached Class after that. Columns that report that class are rendered by the
	             // tree and edited through TreeTableCellEditor.
	             setDefaultRenderer((treeTableModelClass == null) ? (treeTableModelClass = classForName("com.bravoria.test.ft.ui.jfc.TreeTableModel")) : treeTableModelClass, tree);

	             setDefaultEditor((treeTableModelClass == null) ? (treeTableModelClass = classForName("com.bravoria.test.ft.ui.jfc.TreeTableModel")) : treeTableModelClass, new TreeTableCellEditor());



	             // The constructor shows grid lines, while setModel below turns them off, so the
	             // grid depends on whether setModel has been called.
	             setShowGrid(true);

	             setIntercellSpacing(new Dimension(0, 0));

	         }



	         /**
	          * Builds a new adapter and a new shared selection model for the given model and
	          * registers a new cell editor. It repeats the constructor's wiring except for the
	          * icon renderer and the tree's editable and root flags.
	          */
	         public void setModel(TreeTableModel treeTableModel) {
	             tree.setModel(treeTableModel);

	             adapter = new TreeTableModelAdapter(treeTableModel, tree);

	             super.setModel(adapter);

	             // Force the JTable and JTree to share their row selection models.

	             DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel() {

	                 {

	                     JTreeTable.this.setSelectionModel(listSelectionModel);

	                 }


	             };

	             tree.setSelectionModel(selectionModel);

	             tree.setRowHeight(getRowHeight());



	             setDefaultRenderer((treeTableModelClass == null) ? (treeTableModelClass = classForName("com.bravoria.test.ft.ui.jfc.TreeTableModel")) : treeTableModelClass, tree);

	             setDefaultEditor((treeTableModelClass == null) ? (treeTableModelClass = classForName("com.bravoria.test.ft.ui.jfc.TreeTableModel")) : treeTableModelClass, new TreeTableCellEditor());



	             setShowGrid(false);

	             setIntercellSpacing(new Dimension(0, 0));

	         }



	         public JTree getTree() {

	             return tree;

	         }



	         public TreeTableModelAdapter getTreeTableAdapter() {

	             return adapter;

	         }



	         public TreeTableModel getTreeTableModel() {

	             return adapter.getTreeTableModel();

	         }   



	         /** Returns -1 while the tree column is being edited, since the tree is not a real table cell;
	         * otherwise returns the editing row. */

	         public int getEditingRow() {

	             return (getColumnClass(editingColumn) == ((treeTableModelClass == null) ? (treeTableModelClass = classForName("com.bravoria.test.ft.ui.jfc.TreeTableModel")) : treeTableModelClass)) ? -1 : editingRow;

	         }



	         /** Loads the named class, turning a missing class into a NoClassDefFoundError. */

	         static Class classForName(String name) {

	             try {

	                 return Class.forName(name);

	             } catch (ClassNotFoundException cnfe) {

	                 // A missing class surfaces as an Error, so callers need not handle a checked
	                 // exception.
	                 throw new NoClassDefFoundError(cnfe.getMessage());

	             }

	         }

	         /** A TableCellRenderer that displays a JTree. */
	     	public static class  TreeTableCellRenderer extends JTree implements TableCellRenderer {

	     		/** row to render specifically . */
	     		protected int visibleRow;

	     		/** Reference to the JTreeTable this renderer is being used in. */
	     		private final JTreeTable treeTable;

	     		public TreeTableCellRenderer(JTreeTable treeTable,TreeModel model)
	     		{
	     			super(model);
	     			this.treeTable = treeTable;
	     		}

	     		/** Keeps the tree at the top of the table and as tall as the table. */

	     		public void setBounds(int x, int y, int w, int h) {

	     			// The requested y and height are ignored. The tree always starts at the top
	     			// and spans the full table height, so every row exists in one component.
	     			super.setBounds(x, 0, w, treeTable.getHeight());
	     		}

	     		/** Shifts the graphics so that the row being rendered is painted in the cell. */

	     		public void paint(Graphics g) {
	     			// Example: with visibleRow 3 and a row height of 16, the graphics move up 48
	     			// pixels, which puts the row at index 3 at the top of the cell's clip.
	     			g.translate(0, -visibleRow*getRowHeight());
	     			super.paint(g);
	     		}

	     		/** Sets the background for the selection state, remembers the row to paint
	            * and returns the tree itself. */

	     		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	     			if (isSelected)
	     				setBackground(table.getSelectionBackground());
	     			else
	     				setBackground(table.getBackground());

	     			// Stored for the paint call that the table makes with this component when it
	     			// draws the cell.
	     			visibleRow = row;
	     			return this;
	     		}



	     	}
	     	/**
	     	  * TreeTableCellEditor implements a cell editor that uses a JTree
	         * to edit table cells.
	         */
	        public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

	        	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) {

	        		// Every edited cell gets the same tree component, whatever the value, row or
	        		// column.
	        		return tree;

	        	}

	        }





}
