package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents HTML Table Rows.
 */
public class TableRowProxy extends HtmlGuiProxy {


    static final String ROWINDEXPROPERTY = ".rowIndex";

    /**
     * Class constructor.
     *
     * @param domain
     * @param channel
     * @param handle
     */
    public TableRowProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
        super(domain, channel, handle);
    }

    /**
     * returns true if this proxy object should be mapped.
     * We control overall TABLE mappability by controlling TR row mappability but
     * don't send row info to the test object map.
     */
    @Override
    public boolean shouldBeMapped() {
        return false;
    }

    /**
     * Does the actual work of Cell equals test
     *
     * @param callingTable
     * @param subitem
     * @param cell         -- Table Data Cell currently under test for equality by equals(subitem)
     * @return boolean True if row is equals else false
     */
    public boolean equals(TableProxy callingTable, Subitem subitem, TableDataCellProxy cell) {
        // Stays false when the Cell has no Row, when the table needed for a header or key/value
        // match is null, or when the row index property is missing.
        boolean isEqual = false;

        // Only Cell subitems are handled here. Any other subitem, including a bare Row, falls
        // through to the UnsupportedSubitemException below.
        if (subitem instanceof Cell) {
            Row row = ((Cell) subitem).getRow();

            if (row != null) {
                // Read for every Cell subitem, though only the index branch uses it.
                Integer index = (Integer) this.getPropertyInternal(ROWINDEXPROPERTY);

                if (row.isHeader()) {
                    if (callingTable != null) {
                        Point dataCellCenterPt = cell.getScreenCenter();
                        // A header match uses the header the table reports at the given cell's
                        // screen center, not this row's own cells, so cell must be non-null here.
                        isEqual = row.getHeader().equals(callingTable.getRowHeader(dataCellCenterPt));
                    }
                } else if (row.isIndex()) {
                    if (index != null) {
                        // The raw row index is wrapped in an Index so it compares with the
                        // script's Index by value.
                        Index idx = new Index(index);
                        isEqual = row.getIndex().equals(idx);
                    }
                } else if (row.isKeyValuePairs()) {
                    if (callingTable != null) {
                        // Matching up key to value in the same row.
                        // Cycle through the key value pairs you've been given and
                        // see how many match what you are able to construct.

                        int i = 0;
                        Object[] keyValuePairs = row.getKeyValuePairs();
                        // The pairs are flat, with keys (column headers) in even slots and values
                        // in odd slots. {"Name","Bob","Age","42"} gives numKeys 2. An odd trailing
                        // element is dropped by the integer division.
                        int numKeys = keyValuePairs.length / 2;
                        boolean[] aMatch = new boolean[numKeys];

                        // Init array of flags
                        for (i = 0; i < numKeys; i++)
                            aMatch[i] = false;

                        // Now see if what was passed in matches what we've currently got.
                        ProxyTestObject[] cells = this.getChildren();

                        // With no children the flags are never checked and the row does not match.
                        if (cells != null) {
                            for (i = 0; i < numKeys; i++) {
                                for (int x = 0; x < cells.length; x++) {
                                    // If this Cell is not a TableDataCellProxy, ignore it.
                                    if (!(cells[x] instanceof TableDataCellProxy)) {
                                        continue;
                                    }

                                    String cellValue = (String) ((TableDataCellProxy) cells[x]).getPropertyInternal(".text");

                                    // The text is compared before the column header is looked up,
                                    // so the header lookup only runs for cells whose text already
                                    // equals the value. A non-String pair element throws
                                    // ClassCastException.
                                    if (cellValue != null && (((String) keyValuePairs[i * 2 + 1]).equals(cellValue))) {
                                        String cellKey = callingTable.getColumnHeader(((TableDataCellProxy) cells[x]).getScreenCenter());

                                        // A pair matches only when the same cell carries both the
                                        // value and the key as its column header.
                                        if (((String) keyValuePairs[i *2]).equals(cellKey)) {
                                            aMatch[i] = true;
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        continue;
                                    }

                                    // If got here, match was found, so break out of loop.
                                    break;
                                }

                                // If matched failed for present key/value, then calculation is over. No match.
                                if (aMatch[i] == false) {
                                    // Stops at the first unmatched pair. Later flags stay false,
                                    // so the final check also fails.
                                    break;
                                }
                            }

                            // Finish cycling through array of flags.
                            // If you got to the end and all were true, found match.
                            isEqual = true;
                            // With zero pairs this loop does not run, and any row with children
                            // matches.
                            for (i = 0; i < numKeys; i++) {
                                if (aMatch[i] == false) {
                                    isEqual = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            return isEqual;
        }

        throw new UnsupportedSubitemException(subitem);
    }


    /**
     * Finds the data cell within a row where a point is located.
     *
     * @param pt The point whose data cell is sought.
     * @return The data cell at the point. Null if there isn't one.
     */
    protected TableDataCellProxy getDataCellAtPoint(TableProxy callingTable, Point pt) {

        TableDataCellProxy subobject = null;

        if (callingTable != null) {
            Enumeration children = this.getChildrenEnumeration();

            if (children != null) {
                // A break only leaves the loop, so the enumeration is still released whether or
                // not a cell was hit.
                while (children.hasMoreElements()) {
                    HtmlProxy child = (HtmlProxy) children.nextElement();

                    if (!(child instanceof TableDataCellProxy)) {
                        continue;
                    }
                    // Each cell is registered with the table before its hit test. Cells after the
                    // hit are never visited, so only the cells up to the hit are registered.
                    setHeader(callingTable, (TableDataCellProxy) child, false);
                    if (((HtmlGuiProxy) child).isPointInObject(pt)) {
                        subobject = (TableDataCellProxy) child;
                        break;
                    }
                }

                ((HtmlProxy.HtmlElementEnumeration) children).release();
            } else {
                if (FtDebug.DEBUG) {
                    debug.verbose("No Cell elements found");
                }
            }
        }

        return subobject;
    }

    protected int buildHeaderList(TableProxy callingTable) {
        // Passes false, so only TH cells become headers.
        return buildHeaderList(callingTable, false);
    }

    protected int buildHeaderList(TableProxy callingTable, boolean isForCSLabelGeneration) {
        /**
         * Enumerate the children of the row. If we find any TD which are already TH
         * cells, add then to the header list
         */

        int numColumns = 0;

        if (callingTable != null) {
            Enumeration children = this.getChildrenEnumeration();

            if (children != null) {
                while (children.hasMoreElements()) {
                    HtmlProxy child = (HtmlProxy) children.nextElement();

                    if (child instanceof TableDataCellProxy) {
                        // Only TableDataCellProxy children count as columns. The result is 0 when
                        // the table is null or the row has no children.
                        numColumns++;
                        setHeader(callingTable, (TableDataCellProxy) child, isForCSLabelGeneration);
                    }
                }

                ((HtmlProxy.HtmlElementEnumeration) children).release();
            } else {
                if (FtDebug.DEBUG) {
                    debug.verbose("No Cell elements found");
                }
            }

        }

        return numColumns;
    }

    protected void setHeader(TableProxy callingTable, TableDataCellProxy cell, boolean isForCSLabel) {
        String tag = cell.getHtmlTag();
        if (tag != null) {
            // TH cells are always added as headers. Other cells are added only for label
            // generation, through the two-argument addHeader. A cell with a null tag adds nothing.
            if (tag.equalsIgnoreCase("th")) {
                callingTable.addHeader(cell);
            } else {
                if (isForCSLabel) {
                    callingTable.addHeader(cell, true);
                }
            }
        }
    }


    /**
     * Finds Table Data Cell Proxy within current Row.
     *
     * @param subitem Cell(Row, Column) where Cell(Row, Column) could
     *                be any of the following combinations: Cell(Row(Index(0)), nColumnIndex), Cell(Row(Header('CellMatchString')), nColumnIndex), or Cell(Row(KeyValuePair('Column header CellMatchString', 'Row's Column value CellMathString'))), nColumnIndex)
     * @return cellObject
     */
    protected TableDataCellProxy getDataCell(TableProxy callingTable, Subitem subitem) {

        TableDataCellProxy subobject = null;

        if (callingTable != null) {
            Enumeration children = this.getChildrenEnumeration();

            if (children != null) {
                while (children.hasMoreElements()) {
                    HtmlProxy child = (HtmlProxy) children.nextElement();

                    if (!(child instanceof TableDataCellProxy)) {
                        continue;
                    }
                    // The row spec is tested against this row and the column spec against the
                    // cell. A cell is returned only if both hold. A non-Cell subitem throws out of
                    // this loop.
                    boolean foundRow = equals(callingTable, subitem, (TableDataCellProxy) child);
                    boolean foundColumn = (((TableDataCellProxy) child).equals(callingTable, subitem));
                    if (foundRow && foundColumn) {
                        subobject = (TableDataCellProxy) child;
                        break;
                    }
                }

                ((HtmlProxy.HtmlElementEnumeration) children).release();
            } else {
                if (FtDebug.DEBUG) {
                    debug.verbose("No Cell elements found");
                }
            }

        }

        return subobject;
    }

    /**
     * Returns an array all TableDataCellProxy for the given Row
     *
     * @return TableDataCellProxy[]
     */

    protected TableDataCellProxy[] getRowObjectsArray() {
        // Stays null, rather than becoming an empty array, when there are no children or no data
        // cells.
        TableDataCellProxy[] rowElements = null;
        Vector v = new Vector();

        Enumeration children = this.getChildrenEnumeration();

        if (children != null) {
            while (children.hasMoreElements()) {
                HtmlProxy child = (HtmlProxy) children.nextElement();
                if (child instanceof TableDataCellProxy) {
                    v.addElement(child);
                }
            }

            ((HtmlProxy.HtmlElementEnumeration) children).release();

            int n = v.size();

            if (n > 0) {
                // The Vector holds plain Objects, so the cells are copied into a typed array.
                rowElements = new TableDataCellProxy[n];

                for (int i = 0; i < n; i++) {
                    rowElements[i] = (TableDataCellProxy) v.elementAt(i);
                }
            }
        }

        if (rowElements == null) {
            if (FtDebug.DEBUG) {
                debug.verbose("No Cell elements found");
            }
        }

        return rowElements;
    }


}
