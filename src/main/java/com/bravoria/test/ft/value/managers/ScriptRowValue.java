/*
 * Saves, restores, compares and scripts Row objects. A Row's internal data takes one of several
 * forms: a header name, key/value pairs held as an Object array, an Index, or a Subitem.
 * persistOut writes the data under a name picked by its form, and persistIn rebuilds the Row
 * purely from how many items were stored. compare scores rows by their internal data through the
 * supplied ICompareValueClass, and getConstructorMethodSpecification builds an atRow script call
 * from the same data.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * <p>Title: ScriptRowValue</p>
 *
 * <p>Description: Represents a human readable save/restore of a Row.</p>
 */

public class ScriptRowValue implements IManageValueClass, IConstructorMethodSpecification {

   private static final String CLASSNAME = "com.bravoria.test.ft.script.Row";
   private static final String VALUECLASSNAME = ".script.Row";
   /**
    * Item names for each Row form; the readers ignore them and work only from the item count and
    * the item types.
    */
   private static final String NAME = "name";
   private static final String KEY = "key";
   private static final String VALUE = "value";
   private static final String INDEX = "index";
   private static final String SUBITEM = "subitem";


   /**
    Create an instance of a ScriptRowValue.  Do nothing additional.
    **/
   public ScriptRowValue() {
   }

   /**
    Persist a Row object.

    @param obj The Row to be persisted
    @param out The persist interface that supports a persist for a Row.
    @param auxMgr Manager interface, unused in this case.
    **/
   public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager auxMgr) {
      Row row = (Row)obj;
      Object data = row.internal();

      if (row.isHeader()) {
         out.write(NAME, data);
      } else if (row.isKeyValuePairs()) {
         Object[] keyvals = (Object[])data;

         // Pairs are written as alternating key and value items, with i advancing twice per pass,
         // so the array is expected to have an even length.
         for (int i = 0; i < keyvals.length; ) {
            out.write(KEY, keyvals[i++]);
            out.write(VALUE, keyvals[i++]);
         }
      } else if (row.isIndex()) {
         out.write(INDEX, data);
      } else if (row.isSubitem()) {
         out.write(SUBITEM, data);
      } else {
         throw new RationalTestException("Invalid persistent Row format");
      }
   }

   /**
    Re-construct a Row object.

    @param in The persist interface that supports a load or restore for a Row.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxMgr) {
      Object obj = null;
      int itemcount = in.getItemCount();

      // One item means a single-value form, told apart by the restored item's type: a String
      // becomes a header Row, and an Index or a Subitem becomes the matching Row.
      if (itemcount == 1) {
         obj = in.read(0);

         if (obj instanceof String)
            return new Row((String)obj);
         if (obj instanceof Index)
            return new Row((Index)obj);
         if (obj instanceof Subitem)
            return new Row((Subitem)obj);
         throw new RationalTestException("Invalid persistent Row format");
      }

      // Any other count is taken as key/value pairs in written order, for example key, value, key,
      // value for two pairs.
      Object[] keyvals = new Object[itemcount];

      for (int i = 0; i < itemcount; i++) {
         keyvals[i] = in.read(i);
      }
      return new Row(keyvals);
   }

   /**
    Re-construct a Row object.

    @param in The persist interface that supports a load or restore for a Row.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxMgr) {
      // The named reader is treated as a positional one, so its object must also be an IPersistIn
      // or the cast throws.
      return persistIn((IPersistIn)in, auxMgr);
   }

   /**
    Compare two objects.  Do the work

    @param obj1 First object to compare
    @param obj2 Second object to compare
    @param mgr Comparison interface used to compare the row data.

    @return Returns a score from 0 to 100, 100 if equivalent
    **/
   public int compare(Object obj1, Object obj2, ICompareValueClass mgr) {
      if (obj1 == obj2) {
         return 100;
      }

      if (obj1 == null || obj2 == null) {
         return 0;
      }

      Object data1 = ((Row)obj1).internal();
      // Only key/value rows hold an array, so a key/value row against any other form falls through
      // to the 0 at the end.
      boolean active1 = data1.getClass().isArray();
      Object data2 = ((Row)obj2).internal();
      boolean active2 = data2.getClass().isArray();

      if (!active1 && !active2) {
         // Single-value forms are compared entirely by mgr on the raw data.
         return mgr.compare(data1, data2);
      } else if (active1 && active2) {
         Object[] items1 = (Object[])data1;
         int length = items1.length;
         Object[] items2 = (Object[])data2;

         // Key/value rows with different numbers of elements skip this branch and score 0.
         if (length == items2.length) {
            int total = 0;

            for (int i = 0; i < length; i++) {
               total += mgr.compare(items1[i], items2[i]);
            }
            // The score is the integer mean of the element scores: four elements scoring 100, 100,
            // 50 and 0 give 250 / 4 = 62.
            return length == 0 ? 100 : (total / length);
         }
      }

      return 0;
   }

   /**
    Create a test value clone.  Do nothing in this case.

    @return Returns nobody.
    **/
   public Object createValue(Object parent) {
      return null;
   }

   /**
    Support method.  Get the test value associated with the Row.

    @return Returns the class name in String form
    **/
   public String getCanonicalName() {
      return VALUECLASSNAME;
   }

   /**
    Support method.  Get the specific class name for Row.

    @return Returns the class name in String form
    **/
   public String getClassName() {
      return CLASSNAME;
   }

   /**
     Get a reconstruction costructor method specification for object.

     @return Return the method specification.
     **/
   public MethodSpecification getConstructorMethodSpecification(Object value) {
      Row row = (Row)value;
      Object data = row.internal();
      Object[] values = null;

      // Key/value pairs become separate atRow arguments, while every other form passes its one
      // data object.
      if (row.isKeyValuePairs())
         values = (Object[])data;
      else
         values = new Object[] {data};

      return MethodSpecification.scriptMethod("atRow", values);
   }
}
