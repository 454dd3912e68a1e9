/*
 * Persists, restores, compares and generates script code for Cell values, each made of a Column
 * and a Row. persistOut writes the column and then the row, and the positional persistIn reads
 * them back in that order. compare averages the comparator's scores for the two parts, and
 * getValueFactory emits an atCell call.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptCellValue implements IManageValueClass, IValueFactoryProvider
{
    private static final String CLASSNAME  	  = "com.bravoria.test.ft.script.Cell";
    private static final String CANONICALNAME = ".script.Cell";
    private static final String COLUMN    	  = "col";
    private static final String ROW       	  = "row";

	public void persistOut( Object theObject, IPersistOut pout, IAuxiliaryDataManager auxData)
	{
        Cell    cell = (Cell)theObject;
        pout.write( COLUMN,  cell.getColumn() );
        pout.write( ROW,     cell.getRow() );
	}

    public Object persistIn(IPersistIn pin, IAuxiliaryDataManager auxData)
    {
            // Position 0 is the column and position 1 the row, following persistOut's write order.
            Column column = (Column)pin.read(0);
            Row    row    = (Row)   pin.read(1);

            Cell    cell = new Cell(column,row);
            return cell;
    }

    public Object persistIn(IPersistInNamed pin, IAuxiliaryDataManager auxData){
        Column column = (Column)pin.read(COLUMN);
        Row    row    = (Row)   pin.read(ROW);
        Cell    cell = new Cell(column,row);
        return cell;
    }

    public int compare(Object base, Object toCompare, ICompareValueClass comparator)
    {
        if (base == toCompare)
            return 100;

        if( base == null || toCompare == null )
            return 0;

        if( !(toCompare instanceof Cell ) )
            return 0;
        Cell c1 = (Cell)base;
        Cell c2  = (Cell)toCompare;
        int val = 0;

        // Each part is scored by the comparator, and integer division then averages the two
        // scores. A column of 100 and a row of 0 give 50, and 100 with 99 gives 199/2 = 99.
        val+=comparator.compare(c1.getColumn(), c2.getColumn());
        val+=comparator.compare(c1.getRow(), c2.getRow());

        return (val/2);
    }

    public Object createValue(Object sourceToCopy)
	{
		// copying is not supported for this value class
		return null;
	}

    public String getCanonicalName(){
        return CANONICALNAME;
    }

    public String getClassName(){
        return CLASSNAME;
    }

	public MethodSpecification getValueFactory(Object theObject)
	{
		Cell cell = (Cell) theObject;

		Object[] args = new Object[2];
		// The call takes the row first and the column second, the reverse of the order in which
		// the parts are persisted.
		args[0] = cell.getRow();
		args[1] = cell.getColumn();

		return MethodSpecification.scriptMethod("atCell", args);
	}

}
