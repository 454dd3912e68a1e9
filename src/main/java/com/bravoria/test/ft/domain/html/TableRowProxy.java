/*
 * Represents one HTML table row in the test domain and resolves table subitems against it. A row
 * is kept out of the object map and offers no recognition properties. Its main work is matching
 * the row part of a Cell subitem in one of three ways: by header, by index through the .rowIndex
 * property, or by key/value pairs checked against the text and column header of each data cell
 * child. The helper methods walk the row's child enumeration, keep only TableDataCellProxy
 * children, offer th cells to the owning TableProxy as headers, and release the enumeration when
 * the walk ends. getDataCell combines this row test with each cell's own test to pick one cell.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implementation object for html table rows.
 */
public class TableRowProxy extends HtmlGuiProxy
{
    /**
     * Property read from the target to get this row's index, which equals compares with an Index
     * subitem.
     */
    static final String ROWINDEXPROPERTY = ".rowIndex";
	/**
	 *	Constructor to instantiate objects of type TableRowProxy.
	 * @param domain	The owning test domain
	 * @param channel	The Channel to use for target communication
	 * @param objReference	The reference of the AUT object
	 */
	public TableRowProxy (
		HtmlTestDomainImplementation domain,
		IChannel channel,
		long objReference)
	{
		super(domain,channel,objReference);
	}

	/**
	 * Called to determine if a proxy object should be included in the test
	 * object map.
	 * Based on the value of shouldBeMapped, a recorded script will or will not
	 * include messages addressed to this object.
	 *
	 * @return false to exclude this object from the TestObjectMap
	 */
	public boolean shouldBeMapped()
	{
        // Always false, whatever the row holds, so a row never gets an entry of its own in the
        // map.
        return false;
	}

    /**
     * Obtain properties for this type of GUI object that are
     * used for identification.
     *
     * @return a list containing the set of properties that can be used to
     *         identify a GUI object of this type
     */
    public Hashtable getRecognitionProperties()
    {
        // Returns null rather than an empty Hashtable, so callers must handle a null result.
        return (null);
    }


    /**
     * Test if the supplied subitem points to this table row given that
     * the supplied table surrounds this row and that this row contains
     * the supplied data cell.
     */
    public boolean equals(TableProxy table, Subitem subitem, TableDataCellProxy dataCell)
    {
        // Stays false unless a branch below proves a match; a Cell whose row is null, or a branch
        // missing the table or row index it needs, gives false.
        boolean equals = false;
        try
        {
            // Only Cell subitems are handled; any other subitem type, including null, falls to the
            // else branch and raises UnsupportedSubitemException.
            if (subitem instanceof Cell)
            {
                Row rowProxy = ((Cell)subitem).getRow();
                if (rowProxy != null)
                {
                    // Read before the branch test; a null here, when the target gives no
                    // .rowIndex, makes the index branch return false.
                    Integer rowIndex = (Integer) getPropertyInternal(ROWINDEXPROPERTY);
                    if (rowProxy.isHeader())
                    {
                        // A row/column specified by a header has been specified.
                        if (table != null)
                        {
                            // The row header is looked up at the data cell's screen center, so
                            // dataCell must be non-null here even though only table is checked.
                            Point p = dataCell.getScreenCenter(); 
                            equals = rowProxy.getHeader().equals(table.getRowHeader(p));
                        }
                    }
                    else if (rowProxy.isIndex())
                    {
                        // A row/column specified by indices has been specified.
                        if (rowIndex != null)
                        {
                            // Wraps this row's own index so it can be compared with the subitem's
                            // Index; for example, .rowIndex 3 matches only if the subitem's index
                            // equals new Index(3).
                            Index rk = new Index(rowIndex);
                            equals = rowProxy.getIndex().equals(rk);
                        }
                    }
                    else if (rowProxy.isKeyValuePairs())
                    {
                        // A row/column specified by (key/value) pairs has been specified.
                        if (table != null)
                        {
                            //now we need the number of pairs in the rowProxy,
                            //so we can test if at least one of the key pairs exists for our rowProxy
                            //and later to test if all the rowProxy key pairs exist
                            Object keyValuePairs[] = rowProxy.getKeyValuePairs();   
                            // The array alternates column header and cell text: element 2k is the
                            // header and element 2k+1 the value of pair k. A 5-element array
                            // therefore yields 2 pairs, and its last element is never read.
                            int pairs = keyValuePairs.length / 2;
                            //mark if the row contains each of the pairs
                            boolean keyValuePairsExists[] = new boolean[pairs];

                            for (int i = 0; i < pairs; i++)
                                keyValuePairsExists[i] = false;

                            //if there are any children, test if they contain all the pairs
                            ProxyTestObject[] children = getChildren();
                            // With no children the branch falls through and the method returns
                            // false; with zero pairs both loops do nothing and the row matches.
                            if (children != null)
                            {
                                //walk through all the children of the rowProxy, to find the definite rowProxy
                                //from the row/column (key/value) pairs replace the rowProxy with the found rowProxy
                              RequiredPair:
                                for (int collector = 0; collector < pairs; collector++)
                                {
                                    //again try all children for each required pair
                                    for (int child = 0; child < children.length; child++)
                                    {
                                        //skip non table data cells
                                        if (!(children[child] instanceof TableDataCellProxy))
                                            continue;

                                        // A cell whose .text is null, or not exactly equal
                                        // (case-sensitive) to the pair's value, is skipped.
                                        String childsValue = (String)((TableDataCellProxy)children[child]).getPropertyInternal(".text");
                                        if (childsValue != null)
                                        {
                                            //test rowProxy value
                                            if (!((String)keyValuePairs[collector * 2 + 1]).equals(childsValue))
                                                continue;
                                        }
                                        else //there was an error getting this object's value
                                            continue;

                                        //if the rowProxy values are OK, then test the column header
                                        Point cellCenter = ((TableDataCellProxy)children[child]).getScreenCenter();
                                        // The column header is fetched only after the text
                                        // matches; for example, the pair (Name, Bob) needs a cell
                                        // reading Bob whose center lies under the Name header.
                                        String hVertical = table.getColumnHeader(cellCenter);
                                        if (!((String)keyValuePairs[collector * 2]).equals(hVertical))
                                            continue;

                                        //if both, then the rowProxy contains the pair
                                        keyValuePairsExists[collector] = true;
                                        // The first matching cell settles this pair, and the
                                        // remaining cells are not checked for it.
                                        break;
                                    }
                                    //test if a matching key/value pair was found for this pair
                                    if (!keyValuePairsExists[collector])
                                        break RequiredPair; //stop looking for others if this one does not exist
                                }
                                //the row matches only if every pair was found
                                equals = true;
                                // Pairs after a failed one stay false, so the AND over all flags
                                // is false as soon as any pair lacks a matching cell.
                                for (int i = 0; i < pairs; i++)
                                    equals &= keyValuePairsExists[i];

                                // Returns at once; the general return below is reached only by the
                                // other branches or when there are no children.
                                return equals;
                            }
                        }
                    }
                }
            }
            else
            {
                throw new UnsupportedSubitemException(subitem);
            }

            return equals;

        }
        catch (RuntimeException e)
        {
            throw e;
        }
    }


    /**
     * Obtain the table cell at the specified position.
     */
     protected TableDataCellProxy getDataCellAtPoint(TableProxy table, Point p)
     {
        // Walks the data cells in child order and returns the first whose bounds contain p, or
        // null when none does or table is null.
        TableDataCellProxy ret = null;
        if (table != null)
        {
            Enumeration e = getChildrenEnumeration();
            if (e != null)
            {
                while(e.hasMoreElements())
                {
                    HtmlProxy child = (HtmlProxy) e.nextElement();
                    if (child instanceof TableDataCellProxy)
                    {
                        // Every cell visited, including the one that is hit, is offered to the
                        // table as a header before the hit test, so th cells after the hit are not
                        // offered by this call.
                        setHeader(table, (TableDataCellProxy)child);
                        if ( ((HtmlGuiProxy)child).isPointInObject(p) )
                        {
                            ret = (TableDataCellProxy)child;
                            // Leaves the loop with break rather than a return so the enumeration
                            // is still released.
                            break;
                        }
                    }
                }
                ((HtmlProxy.HtmlElementEnumeration)e).release();
            }
        }
        return ret;
     }
    
    /**
     * Add the cell headers from this row to the table.
     * @return the number of data cells in this row.
     */
    protected int buildHeaderList(TableProxy table)
    {
        // Counts only TableDataCellProxy children; other children are neither counted nor offered
        // as headers. The result is 0 when table is null or the row has no child enumeration.
        int n = 0;
        if (table != null)
        {
            Enumeration e = getChildrenEnumeration();
            if (e != null)
            {
                while(e.hasMoreElements())
                {
                    HtmlProxy child = (HtmlProxy) e.nextElement();
                    if (child instanceof TableDataCellProxy)
                    {
                        n += 1;
                        setHeader(table, (TableDataCellProxy)child);
                    }
                }
                ((HtmlProxy.HtmlElementEnumeration)e).release();
            }
        }
        return n;
    }

    /**
     * Set the data cell as a header of the appropriate type.
     */
    protected void setHeader(TableProxy table, TableDataCellProxy data)
    {
        // Table is not checked for null here; the callers in this class reach this method only
        // after their own table check. A cell with a null tag is ignored, and the tag test ignores
        // case, so TH and th both count.
        String tag = data.getHtmlTag();
        if (tag != null)
        {
            // Only "th" cells are table headers.
            if (tag.equalsIgnoreCase("th"))
            {
                table.addHeader(data);
            }
        }
    }


    /**
     * Obtain the data cell identified by the supplied subitem
     * @param key the subitem that specifies a particular cell in this row.
     * @return the cell that matches or null if if cannot be determined.
     */
    protected TableDataCellProxy getDataCell(TableProxy table, Subitem key)
    {
        TableDataCellProxy ret = null;
        if (table != null)
        {
            Enumeration e = getChildrenEnumeration();
            if (e != null)
            {
                while(e.hasMoreElements())
                {
                    HtmlProxy child = (HtmlProxy) e.nextElement();
                    if (child instanceof TableDataCellProxy)
                    {
                        // Both tests run for every cell: this row's equals checks the row part of
                        // the key, and the cell's own equals checks the rest. The first cell
                        // passing both is returned. A key that is not a Cell makes the row test
                        // throw on the first data cell.
                        boolean t1 = equals(table, key, (TableDataCellProxy)child);
                        boolean t2 = ((TableDataCellProxy)child).equals(table, key);
                        if (t1 && t2)
                        {
                            ret = (TableDataCellProxy)child;
                            break;
                        }
                    }
                }
                ((HtmlProxy.HtmlElementEnumeration)e).release();
            }
        }
        return ret;
    }


    /**
     * Return the data cells that form the table row.
     */
    protected TableDataCellProxy[] getRowObjectsArray()
    {
        // Cells are gathered in a Vector first because their count is known only once the
        // enumeration has been walked.
        Vector d = new Vector();
        Enumeration e = getChildrenEnumeration();
        if (e != null)
        {
            while(e.hasMoreElements())
            {
                HtmlProxy child = (HtmlProxy) e.nextElement();
                if (child instanceof TableDataCellProxy)
                {
                    d.addElement((TableDataCellProxy)child);
                }
            }
            ((HtmlProxy.HtmlElementEnumeration)e).release();
            // Returns null, not an empty array, when the row has no data cells or no child
            // enumeration; the array order follows the enumeration.
            int count = d.size();
            if (count > 0)
            {
                TableDataCellProxy[] cells = new TableDataCellProxy[count];
                for (int n = 0; n < count; n++)
                    cells[n] = (TableDataCellProxy)d.elementAt(n);
                return cells;
            }
        }
        return null;
    }

}
