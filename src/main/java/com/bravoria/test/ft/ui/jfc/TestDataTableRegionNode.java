/*
 * Builds tree nodes for a test data table region, or for one key-value pair inside such a region,
 * so a tree table can show and edit it. The region constructor builds the whole subtree at once by
 * adding child nodes: the row and column of a cell, the pairs of a key-value row or column, and
 * the corner cells of a block. getDescription caches a label, and while building it rowToString
 * and columnToString also set valueObject to the header or index being shown, which is the value
 * an editor works on. setValueObject and the update methods rebuild the region from edited values
 * and clear the cached label so that it is recomputed.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;

import javax.swing.tree.DefaultMutableTreeNode;

//
// Class: TestDataTableRegionNode
//	A node that can be used to manage a TestDataTableRegion from a tree/table
//
class TestDataTableRegionNode extends DefaultMutableTreeNode {
	// Used for debugging purposes
	private static final FtDebug debug = new FtDebug("ui");

	/**
	 * Region shown by this node; null for pair nodes and for the no-argument constructor, which
	 * makes most methods return early.
	 */
	private TestDataTableRegion region = null;
	private Object regionKey;
	private Object regionValue;
	/**
	 * 0 means a whole region and 1 means a key-value pair; the no-argument constructor leaves it
	 * at 0.
	 */
	private int nodeType;
	private ValueObject	valueObject = null;
	/**
	 * Cached label; null means getDescription must rebuild it, so every method that replaces the
	 * region clears it first.
	 */
	private String description = null;

	public TestDataTableRegionNode() {
		super();
	}
	
	public TestDataTableRegionNode(ITestDataTableRegion reg) {
		region = (TestDataTableRegion) reg;
		nodeType = 0;						// region as a whole
		getChildren();
		// Building the description also fills valueObject for header and index regions, so the
		// editor has a value to work on.
		getDescription();
	}
	
	public TestDataTableRegionNode(Object key, Object value) {
		regionKey = key;
		regionValue = value;
		nodeType = 1;						// key-value pair
		valueObject = new ValueObject(value);
		getDescription();
	}
	
	public TestDataTableRegion getRegion() {
		return region;
	}
	
	public ValueObject getValueObject() {
		return valueObject;
	}

	/**
	 * Only header or index rows and columns are rebuilt, so an index column edited to 3 becomes a
	 * column on Index 3; the casts expect an Integer for an index and a String for a header.
	 */
	public void setValueObject(ValueObject vo) {
		if (vo == null) return;				// no change
		// Pair nodes keep the edited value here; their region is null, so they return at the next
		// check.
		if (nodeType == 1) {				// key-value pair object
			regionValue = vo.getObject();
			description = null;
		}
		if (region == null) return;
		if (region.isRow()) {
			// We might be a header or an index row
			if (region.getRow().isHeader()) {
				String header = (String) vo.getObject();
				region = (TestDataTableRegion) TestDataTableRegion.row(new Row(header));
			} else if (region.getRow().isIndex()) {
				Integer inte = (Integer) vo.getObject();
				Index idx = new Index(inte.intValue());
				region = (TestDataTableRegion) TestDataTableRegion.row(new Row(idx));
			}
		} else if (region.isColumn()) {
			Column column = region.getColumn();
			if (column.isHeader()) {
				String header = (String) vo.getObject();
				region = (TestDataTableRegion) TestDataTableRegion.column(new Column(header));
			} else if (column.isIndex()) {
				Integer inte = (Integer) vo.getObject();
				Index idx = new Index(inte.intValue());
				region = (TestDataTableRegion) TestDataTableRegion.column(new Column(idx));
			}
		}
		description = null;
		getDescription();
	}
	
	// The key-value pairs of the region have changed.  Look through this
	// region's definition, and adjust as necessary
	public void updateKeyValuePairsForRow(Object key, Object value) {
		// Pairs are stored flat as key, value, key, value, so the loop steps by two. For
		// ["id",5,"name","x"] and key "name", the value "x" is replaced. With no match, the row is
		// rebuilt with the same pairs.
		if (region.isRow()) {
			Object[] vals = region.getRow().getKeyValuePairs();
			for (int i = 0; i < vals.length; i++, i++)
				if (vals[i].equals(key)) {
					vals[i + 1] = value;
					break;
				}
			region = (TestDataTableRegion) TestDataTableRegion.row(new Row(vals));
		}
		description = null;
		getDescription();
	}
	
	// The row or column of the cell has changed
	public void updateRowColumnForCell(TestDataTableRegion rgn) {
		// Only cell regions react; the given row or column replaces the matching half of the cell
		// and the other half is kept.
		if (!region.isCell()) return;
		Cell cell = region.getCell();
		if (rgn.isRow()) {
			region = (TestDataTableRegion) TestDataTableRegion.oneCell(new Cell(cell.getColumn(), rgn.getRow()));
		} else if (rgn.isColumn()) {
			region = (TestDataTableRegion) TestDataTableRegion.oneCell(new Cell(rgn.getColumn(), cell.getRow()));
		}
		description = null;
		getDescription();
	}
	
	public void generateValueObject() {
		// Nothing to do
	}
	
	public String getDescription() {
		if (description != null) return description;
		// Pair nodes take their label from the value's text.
		if (nodeType == 1)
			description = (regionValue != null) ? regionValue.toString() : null;
		if (region == null) return description;
		// A region covering all cells has no label, and nothing is cached for it.
		if (region.isAllCells())
			return null;
		else if (region.isCell()) {
			Cell cell = region.getCell();
			Row row = cell.getRow();
			Column column = cell.getColumn();
			// Cells are labelled as "[row,column]". Because columnToString runs second,
			// valueObject ends up holding the column's header or index when the column has one.
			description = new StringBuffer().append("[").append(rowToString(row)).append(",").append(columnToString(column)).append("]").toString();
		} else if (region.isRow()) {
			description = rowToString(region.getRow());
		} else if (region.isColumn()) {
			description = columnToString(region.getColumn());
		}
		return description;
	}
	
	public String toString() {
		// The tree column shows the region's flavor for region nodes and the key for pair nodes.
		if ((nodeType == 0) && (region != null))
			return region.getFlavor();
		else if (regionKey != null)
			return regionKey.toString();
		return null;
	}
	
	// Subroutines
	protected String rowToString(Row row) {
		// A header row always replaces valueObject, but an index row sets it only when none exists
		// yet, so an edited value is kept.
		if (row.isHeader()) {
			String s = row.getHeader();
			valueObject = new ValueObject(s);
			return s;
		} else if (row.isIndex()) {
			Index index = row.getIndex();
			if (valueObject == null)
				valueObject = new ValueObject(new Integer(index.getIndex()));
			return index.toString();
		} else if (row.isKeyValuePairs()) {
			Object[] pairs = row.getKeyValuePairs();
			String s = new String();
			// Each pair becomes "(key=value)", so ["id",5] gives "(id=5)".
			for (int i = 0; i < pairs.length - 1; i++, i++)
				s = new StringBuffer().append(s).append("(").append(pairs[i]).append("=").append(pairs[i + 1]).append(")").toString();
			return s;
		} else if (row.isSubitem()) {
			return subitemToString(row.getSubitem());
		} else
			return row.toString();
	}
	
	protected String columnToString(Column column) {
		if (column.isHeader()) {
			String s = column.getHeader();
			valueObject = new ValueObject(s);
			return s;
		} else if (column.isIndex()) {
			Index index = column.getIndex();
			// Unlike index rows, index columns always replace the value object.
			valueObject = new ValueObject(new Integer(index.getIndex()));
			return index.toString();
		} else if (column.isKeyValuePairs()) {
			Object[] pairs = column.getKeyValuePairs();
			String s = new String();
			for (int i = 0; i < pairs.length; i++, i++)
				s = new StringBuffer().append(s).append("(").append(pairs[i]).append("=").append(pairs[i + 1]).append(")").toString();
			return s;
		} else if (column.isSubitem()) {
			return subitemToString(column.getSubitem());
		} else
			return column.toString();
	}
	
	protected String cellToString(Cell cell) {
		Row row = cell.getRow();
		Column column = cell.getColumn();
		return new StringBuffer().append("[").append(rowToString(row)).append(",").append(columnToString(column)).append("]").toString();
	}
	
	/**
	 * Dispatches on the subitem's runtime type; any other subitem becomes the value object itself.
	 */
	protected String subitemToString(Subitem item) {
		if (item instanceof Row)
			return rowToString((Row) item);
		else if (item instanceof Column)
			return columnToString((Column) item);
		else if (item instanceof Cell)
			return cellToString((Cell) item);
		else {
			valueObject = new ValueObject(item);
			return item.toString();
		}
	}
	
	// Get the children
	protected void getChildren() {
		if (region == null) return;
		if (region.isCell()) {
			Cell cell = region.getCell();
			// Each child constructor recurses, so nested regions get their own children.
			add(new TestDataTableRegionNode(TestDataTableRegion.row(cell.getRow())));
			add(new TestDataTableRegionNode(TestDataTableRegion.column(cell.getColumn())));
			return;
		}
		if (region.isRow()) {
			Row row = region.getRow();
			// Rows without key-value pairs get no children.
			if (!row.isKeyValuePairs()) return;
			Object[] vals = row.getKeyValuePairs();
			for (int i = 0; i < vals.length; i++, i++)
				add(new TestDataTableRegionNode(vals[i], vals[i + 1]));
		}
		if (region.isColumn()) {
			Column column = region.getColumn();
			if (!column.isKeyValuePairs()) return;
			Object[] vals = column.getKeyValuePairs();
			for (int i = 0; i < vals.length; i++, i++)
				add(new TestDataTableRegionNode(vals[i], vals[i + 1]));
		}
		// A block is shown as two children, one for its top-left cell and one for its bottom-right
		// cell.
		if (region.isBlock()) {
			Cell topLeft = region.getTopLeftCell();
			Cell bottomRight = region.getBottomRightCell();
			add(new TestDataTableRegionNode(TestDataTableRegion.oneCell(topLeft)));
			add(new TestDataTableRegionNode(TestDataTableRegion.oneCell(bottomRight)));
		}
	}

	public int getNodeType() {
		return nodeType;
	}
	
	public Object getKey() {
		return regionKey;
	}
}
