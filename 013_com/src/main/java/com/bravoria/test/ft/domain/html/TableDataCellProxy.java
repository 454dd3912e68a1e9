/*
 * Proxies a table data cell that is addressed as a Cell subitem of its table instead of being
 * recognized on its own, so it is never mapped and has no recognition properties. getSubitem
 * builds the Cell from header text that the table finds at the cell's screen center, falling back
 * to the row and cell index properties. equals checks a Cell subitem against this cell by its
 * column only, and isInView tests the cell's screen rectangle against its clipping parent.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
  * TableDataCell subitem proxy object for HTML Domain:  TABLE TD
  */
public class TableDataCellProxy extends HtmlGuiProxy {
    static final String ROWINDEXPROPERTY	 		 = ".rowIndex";		//$NON-NLS-1$
    static final String CELLINDEXPROPERTY		 = ".cellIndex";	//$NON-NLS-1$

    /**
     * Creates an TableDataCellProxy instance.
     */
    public TableDataCellProxy(HtmlTestDomainImplementation domain, IChannel ch, long h) {
	super(domain, ch, h);
    }
    
public boolean shouldBeMapped() {
		return false;
	}
	public Hashtable getRecognitionProperties() {
		// cells are not recognized on their own
		return null;
	}
/**
     * Create a Cell subitem from the row and column headers, or from the
     * row and cell indexes where no header is available.
     */
public Subitem getSubitem(TableProxy tableProxy) {
		Cell cellSubitem = null;
		Row rowSubitem = null;
		Column columnSubitem = null;
		ProxyTestObject p = null;
		p = getParent();
		if (p == null)
			debug.debug("TableDataCellProxy.getSubitem: parentProxy is null");
		// The row part needs a TableRowProxy parent; the row index is read from that parent row,
		// while the column index below is read from this cell.
		if (p != null && p instanceof TableRowProxy) {
			String rowHeader = tableProxy.getRowHeader(getScreenCenter());
			if (rowHeader != null) {
				rowSubitem = new Row(rowHeader);
			} else {
				Integer rowIndex = (Integer)((TableRowProxy)p).getPropertyInternal(ROWINDEXPROPERTY);
				if (rowIndex != null) {
					rowSubitem = new Row(rowIndex.intValue());
				}
			}
		}
		String columnHeader = tableProxy.getColumnHeader(getScreenCenter());
		if (columnHeader != null) {
			columnSubitem = new Column(columnHeader);
		} else {
			Integer colIndex = (Integer)getPropertyInternal(CELLINDEXPROPERTY);
			if (colIndex != null) {
				columnSubitem = new Column(colIndex.intValue());
			}
		}
		// Both parts are required; if either the header or the index is missing for a part, null
		// is returned.
		if (rowSubitem != null && columnSubitem != null)
			cellSubitem = new Cell(columnSubitem, rowSubitem);
       	return cellSubitem;
    }
	public boolean equals(TableProxy tableProxy, Subitem subitem) {
	    	Column colSubitem = null;
		boolean retval = false;
		try {
			// Only the column part of the Cell is compared, and the row is not checked. A non-Cell
			// subitem throws, a header column needs a non-null table, and key-value-pair columns
			// throw.
			if (!(subitem instanceof Cell))
				throw new UnsupportedSubitemException(subitem);
			Cell cellSubitem = (Cell)subitem;
			colSubitem = cellSubitem.getColumn();
			if (colSubitem != null) {
				if (colSubitem.isHeader()) {
					if (tableProxy != null) {
						Point screenCenter = getScreenCenter();
						String colHeader = tableProxy.getColumnHeader(screenCenter);
						retval = colSubitem.getHeader().equals(colHeader);
					}
				} else {
					if (colSubitem.isIndex()) {
						Integer colIndex = (Integer)getPropertyInternal(CELLINDEXPROPERTY);
						if (colIndex != null) {
							Index colSubitemIndex = new Index(colIndex);
							retval = colSubitem.getIndex().equals(colSubitemIndex);
						}
					} else {
						if (colSubitem.isKeyValuePairs()) {
							throw new UnsupportedSubitemException(colSubitem);
						}
					}
				}
			}
		} catch (RuntimeException t) {
			throw t;
		}
		return retval;
	}
	public boolean isInView() {
		boolean retval = false;
		Rectangle r = getScreenRectangle();
		if (r != null) {
			Rectangle clippingRect = getClippingParentRectangle();
			// The cell counts as in view if any of its corners lies in the clipping rectangle, if
			// it covers the clipping rectangle, or if the two intersect at all. A cell at (0, 0),
			// size 50 by 20, clipped by (40, 10), size 100 by 100, has its bottom-right corner
			// (49, 19) inside, so it is in view. A null screen rectangle gives false.
			retval = clippingRect.contains(new Point(r.x, r.y))
				|| clippingRect.contains(new Point(r.x + r.width - 1, r.y + r.height - 1))
				|| clippingRect.contains(new Point(r.x, r.y + r.height - 1))
				|| clippingRect.contains(new Point(r.x + r.width - 1, r.y));
			if (!retval)
				retval = r.contains(new Point(clippingRect.x, clippingRect.y))
					&& r.contains(new Point(clippingRect.x + clippingRect.width - 1, clippingRect.y + clippingRect.height - 1));
			if (!retval && clippingRect.intersects(r))
				retval = true;
		}
		return retval;
	}

}
