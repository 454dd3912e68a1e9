/*
 * Converts script Cell objects to and from a persisted form as a Column and a Row, under the keys
 * "col" and "row". Cells are scored as the average of the column and row scores returned by the cv
 * callback. Recreation is described as an atCell script call. The positional persistIn relies on
 * persistOut writing the column before the row.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * This class handles persisting a com.bravoria.test.ft.script.Cell object
 * 
 */
public class ScriptCellValue
    implements IManageValueClass, IConstructorMethodSpecification
{
    // names we give to written data elements
    private static final String CLASSNAME       = "com.bravoria.test.ft.script.Cell";

    // the name to use for the value container in a persisted form
    private static final String VALUECLASSNAME  = ".script.Cell";

    // values used in persistent form
    private static final String COLUMN          = "col";
    private static final String ROW             = "row";

    /**
     * Construct a new marshaller object
     */
    public ScriptCellValue ()
    {

    }

    /**
     * Write out the object state to the given persistence object
     * 
     * @param obj Object to persist
     * @param pOut the abstract destination that the data will be written to
     */
    public void persistOut(Object obj, IPersistOut pOut, IAuxiliaryDataManager parentManager)
    {
        Cell c = (Cell) obj;
        // The column is written first and the row second; the positional reader depends on this
        // order.
        pOut.write(COLUMN, c.getColumn());
        pOut.write(ROW, c.getRow());
    }

    /**
     * Read the object state from the given persistence object
     * 
     * @param pIn abstract data source to read from
     * return a reconstructed object graph built from the persistence data
     */
    public Object persistIn(IPersistIn pIn, IAuxiliaryDataManager parentManager)
    {
        // Position 0 is cast to Column and position 1 to Row, so stored items in the other order
        // would fail these casts.
        Column col = (Column) pIn.read(0);
        Row row = (Row) pIn.read(1);
        return new Cell(col, row);
    }

    /**
     * @copy persistIn
     */
    public Object persistIn(IPersistInNamed pIn, IAuxiliaryDataManager parentManager)
    {
        // The named reader uses the COLUMN and ROW keys, so it does not depend on order.
        Column col = (Column) pIn.read(COLUMN);
        Row row = (Row) pIn.read(ROW);
        return new Cell(col, row);
    }

    /**
     * Inspect an object graph and compare to the last persisted object graph.
     * Return a number that indicates the degree that the first object matches the second object.
     * 
     * @param first an object to inspect
     * @param second the previously persisted object graph to compare against
     * @param cv if the object being verified contains objects that also implement IVerificationEngine
     *           then the 2 object graphs shall be inspected via the 'cv' callback in order to compare
     *           the embedded object graphs
     * return an integer value in the range 0..100 
     */
    public int compare(Object first, Object second, ICompareValueClass cv)
    {
        Cell cval = (Cell) first;
        Cell ce = (Cell) second;

        // The same reference, or both being null, scores 100.
        if( cval == ce)
        {
            return 100;
        }

        // A single null scores 0.
        if( cval == null || ce == null )
        {
            return 0;
        }

        // The column and the row are scored independently by cv.
        int scoreCol = cv.compare(cval.getColumn(), ce.getColumn());
        int scoreRow = cv.compare(cval.getRow(), ce.getRow());
        // The integer average truncates. For example, a column score of 100 and a row score of 25
        // give 125 / 2 = 62. A cell scores 100 only when both parts do.
        return ((scoreCol + scoreRow)/2);
    }

    /**
     * Create a value object out of a non value object 
     */
    public Object createValue(Object obj)
    {
        return null;
    }

    /**
     * @return name of the value class
     */
    public String getCanonicalName()
    {
        return VALUECLASSNAME;
    }

    /**
     * @return name of the real class this marshaller represents
     */
    public String getClassName()
    {
        return CLASSNAME;
    }

    /**
     * Return a string method specification that when executed will return an instance of a
     * constructor object of this kind
     */
    public MethodSpecification getConstructorMethodSpecification(Object obj)
    {
        Cell c = (Cell) obj;
        // atCell receives the row first and the column second, the reverse of the persisted order,
        // so the two orders must be kept apart when either is changed.
        return MethodSpecification.scriptMethod("atCell", new Object[] { c.getRow(), c.getColumn() } );
    }
}
