package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.HistoryElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorter for showing the history of elements.
 * To sorting on a column, select the appropriate column
 * by clicking on its header. To reverse the sorting order, click on the column
 * header again.
 */
class ShowHistorySorter extends ViewerSorter
{
    public static final String SCRIPT = "@@@Script";
    // Column indexes
    public static final int COLUMN_TYPE = 0,
                            COLUMN_NAME = 1,
                            COLUMN_DATE = 2,
                            COLUMN_COMMENT = 3,
                            COLUMN_USER_NAME = 4,
                            COLUMN_EVENT = 5;

    /**
     * One of the COLUMN_ constants. It is not range-checked, and an unknown value makes compare
     * return 0 for every pair.
     */
    int m_nSortColumn;
    // Sorting order
    boolean m_bReversed;

    /**
     * Constructor
     *
     * @param nColumn   the column to sort by (one of the COLUMN_ constants)
     */
    public ShowHistorySorter(int nColumn)
    {
        m_nSortColumn = nColumn;
    }

    /**
     * Toggles the sorting indicator. When called the first time, sorting order
     * is ascending. A second call reverses the sorting order.
     */
    void toggleReversed()
    {
        m_bReversed = !m_bReversed;
    }

    /**
     * Returns the selected sorting column.
     */
    public int getColumnNumber()
    {
        return m_nSortColumn;
    }

    /**
     * Compares two elements by their date ordinal, honouring the sorting order.
     *
     * @param d1   first element
     * @param d2   second element
     * @return int
     */
    int compareByDate(HistoryElement d1, HistoryElement d2)
    {
            // Returns a negative value, zero or a positive value. Ascending orders by increasing
            // ordinal, reversed by decreasing ordinal, and equal values give 0.
            int nIntDate1 = d1.getDateOrdinal();
            int nIntDate2 = d2.getDateOrdinal();

            if( m_bReversed) {
                if( nIntDate1 > nIntDate2)
                    return -1;
                return nIntDate1 == nIntDate2 ? 0 : 1;
            }

            // Default is greater than order...
            if( nIntDate1 < nIntDate2 )
                return -1;
            return nIntDate1 == nIntDate2 ? 0 : 1;
    }

    /**
     * Compares the object for ordering.
     *
     * @param org.eclipse.jface.viewers.Viewer viewer
     * @param java.lang.Object e1
     * @param java.lang.Object e2
     * @return int
     */
    public int compare(Viewer viewer,
                       Object e1,
                       Object e2)
    {
        // Stays 0 when either element is not a HistoryElement.
        int nColumn = 0;
        // compare object HistoryElement type only.
        if (e1 instanceof HistoryElement && e2 instanceof HistoryElement)
        {
            HistoryElement d1 = (HistoryElement)e1;
            HistoryElement d2 = (HistoryElement)e2;
            // The type, name and date columns all order by date ordinal, not by their text.
            if ( m_nSortColumn == COLUMN_TYPE || m_nSortColumn == COLUMN_DATE
                 || m_nSortColumn == COLUMN_NAME) {
                nColumn = compareByDate(d1, d2);
            }
            else if (m_nSortColumn == COLUMN_COMMENT) {
                String firstName = d1.getComment();
                String secondName = d2.getComment();
                // Reversed order swaps the arguments rather than negating the result.
                if (m_bReversed)
                    nColumn = collator.compare(secondName, firstName);
                else
                    nColumn = collator.compare (firstName, secondName);
            }
            else if (m_nSortColumn == COLUMN_USER_NAME) {
                String firstName = d1.getUserName();
                String secondName = d2.getUserName();
                if (m_bReversed)
                    nColumn = collator.compare(secondName, firstName);
                else
                    nColumn = collator.compare (firstName, secondName);
                // Entries with equal user names fall back to date order.
                if (nColumn == 0)
                {
                    nColumn = compareByDate(d1, d2);
                }
            }
            else if (m_nSortColumn == COLUMN_EVENT) {
                String firstName = d1.getEvent();
                String secondName = d2.getEvent();
                if (m_bReversed)
                    nColumn = collator.compare(secondName, firstName);
                else
                    nColumn = collator.compare (firstName, secondName);
                // Entries with equal events fall back to date order.
                if (nColumn == 0)
                {
                    nColumn = compareByDate(d1, d2);
                }
            }
        }
        return nColumn;
    }
}
