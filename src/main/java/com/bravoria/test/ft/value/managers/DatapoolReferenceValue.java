/*
 * Manages DatapoolReference values, which name a datapool column and hold an active value and an
 * original value. Persistence carries all three, in the order column, active, original. compare
 * turns the reference into a concrete value before handing it to compareUtility: another reference
 * is matched by column, otherwise the current datapool record's cell is used, and without a record
 * the stored active or original value. replace puts new data in as the original value and clears
 * the active one, so that fallback then uses the replacement.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.datapool.impl.DatapoolCell;
import com.bravoria.test.ft.datapool.impl.DatapoolRecord;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.value.NullObject;
import com.bravoria.test.util.ServiceBroker;

import org.eclipse.hyades.execution.runtime.datapool.IDatapoolCell;

/**
 * Value manager for DatapoolReference. We want to verify on the active value
 * (correlated row) of the datapool, but allow users to attach a dataset to
 * replace the same datapool property. This class implements both IReplace and
 * IManageValueClass.
 *
 */

public class DatapoolReferenceValue implements IManageValueClass, IReplace
{
   private static final String CLASSNAME = "com.bravoria.test.ft.value.DatapoolReference";
   private static final String CANONICALNAME = ".DPRef";
   private static final String COLUMN = "Column";
   private static final String ACTIVE = "ActiveValue";
   private static final String ORIGINAL = "Original";

  	private static FtDebug debug = new FtDebug("datapool");
   /**
    * Fields go out in the order column, active, original, and the indexed persistIn reads
    * positions 0, 1 and 2 on that basis.
    */
   public void persistOut( Object data,
                           IPersistOut out,
                           IAuxiliaryDataManager auxMgr)
   {        
      DatapoolReference myData = (DatapoolReference)data;

      // colName is persisted as Column
      out.write(COLUMN, myData.getColumn(), true);

      // persist ActiveValue property 
      out.write(ACTIVE, myData.getActiveValue(), true);
     
      // persist origValue (used at report time when no active value is set)
      out.write(ORIGINAL, myData.getOriginalValue(), true);
      
   }      

   public Object persistIn(IPersistIn in,IAuxiliaryDataManager auxMgr)
   {     
      // read col name
      String colName = (String) in.read(0);
      if (FtDebug.DEBUG)
      {
          debug.verbose ("persistin: "+colName );
      }

      Object activeObj = in.read(1);
      Object origObj = in.read(2);
      return new DatapoolReference(colName, activeObj, origObj);
   }


      public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxMgr)
      {
         // read col name
         String colName = (String) in.read(COLUMN);
         
         if (FtDebug.DEBUG)
      {
          debug.verbose ("persistin: "+colName );
      }

         Object activeObj = in.read(ACTIVE);
         Object origObj = in.read(ORIGINAL);
         return new DatapoolReference(colName, activeObj, origObj);

      }

   public int compare( Object reportedData,
                       Object specifiedData,
                       ICompareValueClass compareUtility)
   {
      DatapoolReference reported = (DatapoolReference)reportedData;

      // A null reported value matches only a null specified value.
      if (reported == null) 
      return (specifiedData == null) 
            ? 100 
            : 0;

      // This uses the column if user has replaced the DPR with another DPR
      // this is done if a default was set by code and later the dataset wants to be used

      if (specifiedData != null && specifiedData instanceof DatapoolReference)
      {
         // A specified reference is compared by column name only, not by any value it holds.
         String datacolName = ((DatapoolReference)specifiedData).getColumn();   

      
         return compareUtility.compare(reported.getColumn(), datacolName);

      }

      // Otherwise use the current datapool record if one is available
      Object service = null;

      // get DR datapool service
      service= ServiceBroker.getServiceBroker().findService("com.bravoria.test.ft.datapool.impl.DatapoolRecord");

      if (service != null) // verb context or datapool data can be null after use or not set
      { 
         // get cell with col name
         IDatapoolCell cell = ((DatapoolRecord)service).getCell(reported.getColumn());
         if (cell != null)
         {
            // get value
            Object dr = ((DatapoolCell)cell).getCellValue();
            // A null cell value becomes a NullObject, so the comparison runs against that object
            // rather than null; the value is then stored on the reported reference as its active
            // value and stays set after compare returns.
            if (dr == null)
            {
               dr = new NullObject();
            }
            
            reported.setActiveValue(dr);// value from DR cell
            // compare with that value
            return compareUtility.compare(reported.getActiveValue(), specifiedData);
         }
         else // not found.
         {
            // A record exists but has no cell for this column, so nothing can match.
            return 0;
         }
      }
      else // no datapool record: use the active value if set, else the original value
      {
        // An active value left by an earlier record lookup comes first; the original value is used
        // only when none is set.
        if (reported.getActiveValue() != null)
        {
           return compareUtility.compare(reported.getActiveValue(), specifiedData);
        }
        else
        {
           return compareUtility.compare(reported.getOriginalValue(), specifiedData);
        }
      }
    
   }


   public Object createValue(Object originalData)
   {
      DatapoolReference source = (DatapoolReference)originalData;
      // Builds a new reference from the same column, active value and original value.
      return new DatapoolReference(source.getColumn(), source.getActiveValue(), source.getOriginalValue());
   }


   public String getCanonicalName()
   {
      return CANONICALNAME;
   }


   public String getClassName()
   {
      return CLASSNAME;
   }

  public Object replace(
		    Object currentObject, 
        Object replacementObject,
        IReplaceValueClass replaceClassUtility)
  {
	  // The reference is changed in place and returned.
	  DatapoolReference me = (DatapoolReference)currentObject;
   
    // replacement may be a DP ref; if so take its original value
    if (replacementObject instanceof DatapoolReference)
    {
      // From a replacing reference only its original value is taken; its column and active value
      // are ignored.
      me.setOriginalValue(((DatapoolReference)replacementObject).getOriginalValue());
     
    }
 
    else
    {
      me.setOriginalValue(replacementObject);
     
    }
   // clear the active value; the original value now holds the replacement data
   me.setActiveValue(null);
       
    return me;
  
  }
   
}
