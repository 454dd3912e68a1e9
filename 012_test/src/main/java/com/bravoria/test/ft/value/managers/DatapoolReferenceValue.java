/*
 * Persists a DatapoolReference as a column name with active and original values. compare resolves
 * the column through a DatapoolRecord found via ServiceBroker and stores the cell value as the
 * active value. Without that service it uses the active value, or the original value when no
 * active value is set. replace stores a new original value and clears the active value.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.datapool.impl.DatapoolCell;
import com.bravoria.test.ft.datapool.impl.DatapoolRecord;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.value.NullObject;
import com.bravoria.test.util.ServiceBroker;

public class DatapoolReferenceValue implements IManageValueClass, IReplace
{
    private static final String CLASSNAME = "com.bravoria.test.ft.value.DatapoolReference";
    private static final String CANONICALNAME = ".DPRef";
    private static final String COLUMN = "Column";
    private static final String ACTIVE = "ActiveValue";
    private static final String ORIGINAL = "Original";
    private static FtDebug debug = new FtDebug("datapool");
   
    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
	    DatapoolReference ref = (DatapoolReference) theObject;
	    // Fields are written as Column, ActiveValue, Original. The positional persistIn reads
	    // indices 0, 1 and 2 in this order.
	    persist.write(COLUMN, ref.getColumn(), true);
	    persist.write(ACTIVE, ref.getActiveValue(), true);
	    persist.write(ORIGINAL, ref.getOriginalValue(), true);
    }
    
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
	    String column = (String) persist.read(0);
	    if (FtDebug.DEBUG)
	        debug.verbose("persistin: "+column);
	    Object active = persist.read(1);
	    Object originalValue = persist.read(2);
	    return new DatapoolReference(column, active, originalValue);
    }
    
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
	    String column = (String) persist.read(COLUMN);
	    if (FtDebug.DEBUG)
	        debug.verbose("persistin: "+column);
	    Object active = persist.read(ACTIVE);
	    Object originalValue = persist.read(ORIGINAL);
	    return new DatapoolReference(column, active, originalValue);
    }
    
    public int compare(Object left, Object right, ICompareValueClass nested)
    {
        Object activeValue;
        DatapoolReference ref =  (DatapoolReference) left;	    
	    // A null reference matches only a null right side: the score is 100 when right is null and
	    // 0 otherwise.
	    if(ref == null) { 
            return right == null?100:0;
        }
	    
	    // Two references are compared by column name alone through the nested comparer, and their
	    // stored values are ignored.
	    if(right instanceof DatapoolReference) {
	    	return nested.compare(ref.getColumn(), ((DatapoolReference)right).getColumn());
	    }
	    
	    Object rec = ServiceBroker.getServiceBroker().findService("com.bravoria.test.ft.datapool.impl.DatapoolRecord");
	    if(rec != null) {
	        // If the record has no cell for this column, the score is 0, with no fallback to the
	        // stored values.
	        Object cell = ((DatapoolRecord) rec).getCell(ref.getColumn());
	        if(cell != null) {
	            activeValue = ((DatapoolCell) cell).getCellValue();
	            // A null cell value becomes a NullObject, so it is stored and compared as a real
	            // value instead of being treated as unset.
	            if(activeValue == null)
		            activeValue = new NullObject();
	            ref.setActiveValue(activeValue);
	            return nested.compare(ref.getActiveValue(), right);
	        } else
	            return 0;
	    } else
		if(ref.getActiveValue() != null)
		    return nested.compare(ref.getActiveValue(), right);
		else
		    return nested.compare(ref.getOriginalValue(), right);
    }
    
    public Object createValue(Object sourceToCopy)
    {
	    DatapoolReference ref = (DatapoolReference) sourceToCopy;
	    return new DatapoolReference(ref.getColumn(), ref.getActiveValue(), ref.getOriginalValue());
    }
    
    public String getCanonicalName()
    {
	    return CANONICALNAME;
    }
    
    public String getClassName()
    {
	    return CLASSNAME;
    }
    
    public Object replace(Object left, Object right, IReplaceValueClass nested)
    {
	    // Changes and returns the left reference. The original value is taken from right, or from
	    // right's original value when right is itself a reference. The active value is cleared, so
	    // a later comparison without a record service uses the new original value.
	    DatapoolReference leftRef = (DatapoolReference) left;
	    if(right instanceof DatapoolReference) 
	        leftRef.setOriginalValue(((DatapoolReference)right).getOriginalValue());
	    else 
	        leftRef.setOriginalValue(right);
	    leftRef.setActiveValue(null);
	    return leftRef;
    }
}
