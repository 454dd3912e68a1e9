/*
 * Maps a cell proxy under a TableRowProxy to a script Cell, through getSubitem and equals, whose
 * row and column come from headers the calling TableProxy reports at the cell's screen center,
 * with the row's .rowIndex and the cell's .cellIndex as fallbacks. isInView tests the cell's
 * screen rectangle against the clipping parent's rectangle. getDefaultPointToClick walks the
 * visible part of that rectangle, hit-testing the document until a point lands on the cell's
 * mappable parent or inside the element that was hit.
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
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;

public class TableDataCellProxy extends HtmlGuiProxy
{

    public TableDataCellProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle)
    {
        super(domain, channel, handle);
    }

    public boolean shouldBeMapped()
    {
        return false;
    }

    /**
     * Builds a Cell from a row and a column, preferring headers looked up by the calling table at
     * this cell's screen center; returns null unless both are found, so a parent that is not a
     * TableRowProxy always yields null.
     */
    public Subitem getSubitem(TableProxy callingTable)
    {
    	Cell cell = null;
    	Row row = null;
    	Column col = null;
        
        ProxyTestObject parentProxy = getParent();
        if (parentProxy == null) {
        	debug.debug("TableDataCellProxy.getSubitem: parentProxy is null");
        }
        if(parentProxy != null && parentProxy instanceof TableRowProxy)
        {
			Point dataCellCenterPt = getScreenCenter();
			String rowHeader = callingTable.getRowHeader(dataCellCenterPt);
			if(rowHeader != null) {
				row = new Row(rowHeader);
			} else {
				// No row header, so fall back to the parent row's .rowIndex property, leaving row
				// null if it is absent.
				Integer rowIndex = (Integer)((TableRowProxy)parentProxy).getPropertyInternal(ROWINDEXPROPERTY);
				if(rowIndex != null)
					row = new Row(rowIndex.intValue());
			}
		}
        
		String columnHeader = null;
		Point dataCellCenterPt = getScreenCenter();
		columnHeader = callingTable.getColumnHeader(dataCellCenterPt);
        if(columnHeader != null)
        {
			col = new Column(columnHeader);
		}
        else
        {
			// No column header, so fall back to this cell's own .cellIndex property.
			Integer colIndex = (Integer)getPropertyInternal(CELLINDEXPROPERTY);
			if(colIndex != null)
				col = new Column(colIndex.intValue());
		}
        
        if(row != null && col != null) {
        	cell = new Cell(col, row);
        }
        return cell;
    }

    /**
     * Matches only Cell subitems and looks only at their column: a header column compares against
     * the table's header at this cell's center (false when table is null), an index column against
     * .cellIndex; key-value columns and non-Cell subitems throw UnsupportedSubitemException.
     */
    public boolean equals(TableProxy table, Subitem subitem)
    {
        boolean isEqual = false;

        if(subitem instanceof Cell)
        {
            Column col = ((Cell)subitem).getColumn();
            if(col != null)
            {
                if(col.isHeader())
                {
                	if(table != null) {
                		Point dataCellCenterPt = getScreenCenter();
                		isEqual = col.getHeader().equals(table.getColumnHeader(dataCellCenterPt));
                	}
                } 
                else if(col.isIndex())
                {
                    Integer index = (Integer)getPropertyInternal(CELLINDEXPROPERTY);
                    if(index != null) {
                        Index idx = new Index(index);
                        isEqual = col.getIndex().equals(idx);
                    }
                }
                else if(col.isKeyValuePairs())
                	throw new UnsupportedSubitemException(col);
            }
        }
        else throw new UnsupportedSubitemException(subitem);
        
        return isEqual;
    }
    
    static final String	ROWINDEXPROPERTY			= ".rowIndex";  //$NON-NLS-1$
    static final String	CELLINDEXPROPERTY			= ".cellIndex"; //$NON-NLS-1$
	
	
	/**
	 * The cell is in view when any corner lies in the clipping parent's rectangle, when it covers
	 * that rectangle's opposite corners, or finally when the two merely intersect; e.g. cell
	 * (10,10,20,20) against clip (0,0,15,15) passes on its top-left corner (10,10).
	 */
	public boolean isInView()
	{
		boolean inView = false;
		Rectangle rect = getScreenRectangle();
		if (rect != null) {
			Rectangle clippingRect = getClippingParentRectangle();

			// any of the 4 corners of the object's rectangle inside the clipping rectangle
			if ( clippingRect.contains( new Point( rect.x, rect.y ) ) ||
			     clippingRect.contains( new Point( (rect.x + rect.width -1), (rect.y + rect.height -1) ) ) ||
			     clippingRect.contains( new Point( rect.x, (rect.y + rect.height -1) ) ) ||
			     clippingRect.contains( new Point( (rect.x + rect.width -1), rect.y ) ) )
				inView = true;

			// reversed, in case the objects rectangle is larger than the entire clipping area
			if ( !inView ) {
				// Cell (0,0,100,100) over clip (10,10,20,20) has no corner inside the clip, but
				// holds (10,10) and (29,29), so it counts as in view.
				if ( rect.contains( new Point( clippingRect.x, clippingRect.y ) ) &&
					 rect.contains( new Point( (clippingRect.x + clippingRect.width -1), (clippingRect.y + clippingRect.height -1) ) ) )
					inView = true;
			}
			
			// Even if only part of the object (eg 5 pixels) is in the
			// clipping rectangle, it is considered "in view".
			if (!inView && clippingRect.intersects(rect))
			    inView = true;
		}
		return inView;
	}
	
	// Another element may be placed over the cell area, so pick a point
	// where the cell (or its mappable parent) is actually hit.
	// if the returned point is null, let the caller decide what to do.
	
	protected Point getDefaultPointToClick() {
		
		// Pick a point in the visible area first if possible
		if (FtDebug.DEBUG_HTML) debug.verbose("TableDataCellProxy.getDefaultPointToClick: start");
		Point clickPoint = null;
		Point tryPoint = null;
		Rectangle screenRect = getScreenRectangle();
		// The screen rectangle is cut down to its intersection with the clipping parent, so only
		// visible points are tried.
		Rectangle clippingRect = getClippingParentRectangle();
		// only the part inside the clipping area is visible
		if (screenRect != null)
			screenRect = screenRect.intersection(clippingRect);
		if (FtDebug.DEBUG_HTML) debug.verbose("TableDataCellProxy.getDefaultPointToClick: screen rect = "+screenRect);
		if (screenRect != null) {
			HtmlDocumentProxy myDocument = getDocument();
			if (myDocument != null) {
				if (FtDebug.DEBUG_HTML) debug.verbose("TableDataCellProxy.getDefaultPointToClick: myDocument != null");
				// Candidates come from PointIterator over the visible rectangle until it returns
				// null.
				PointIterator points = new PointIterator(screenRect);
				tryPoint = points.next();
				while (tryPoint != null) {
					if (FtDebug.DEBUG_HTML) debug.verbose("--- trying point = "+tryPoint);
					Object childAtPoint = myDocument.getChildAtPointInternal(tryPoint, false);
					if (childAtPoint != null) {
						if (FtDebug.DEBUG_HTML) debug.verbose("TableDataCellProxy.getDefaultPointToClick, mappable child at point = "+((HtmlProxy)childAtPoint).getClass().getName()+" TAG="+((HtmlProxy)childAtPoint).getHtmlTag());
						ProxyTestObject myMappableParent = getMappableParent();
						if (myMappableParent != null) {
							// A point is accepted when the document's hit object is this cell's
							// mappable parent, or else when the hit object's own non-empty screen
							// rectangle contains the point; with no mappable parent, no point is
							// accepted.
							if (myMappableParent.isSameObject(childAtPoint)) {
								if (FtDebug.DEBUG_HTML) debug.verbose("TableDataCellProxy.getDefaultPointToClick: found a good point to click");
								clickPoint = tryPoint;
								break;
							}
							else {
								Rectangle screennRect = ((HtmlGuiProxy)childAtPoint).getScreenRectangle();
								if ( screennRect != null && !screennRect.isEmpty() ) {
									if ( screennRect.contains(tryPoint) ) {
										clickPoint = tryPoint;
										break;
									}
								}
							}
						}
					}
					tryPoint = points.next();
				}
			}
		}
		if (FtDebug.DEBUG_HTML) debug.verbose("TableDataCellProxy.getDefaultPointToClick: end");
		// Null when there is no screen rectangle, no document or no accepted point.
		return clickPoint;
	}
	
}
