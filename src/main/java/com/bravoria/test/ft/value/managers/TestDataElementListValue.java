/*
 * Saves and restores TestDataElementList objects. Each element is written as a repeated E item and
 * read back in order into a new list. compare always returns 0, so two such lists never match.
 * Both readers work purely by position, and the E name matters only when writing.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.ITestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;

/**
 * <p>Title: TestDataElementListValue</p>
 *
 * <p>Description: Represents a human readable save/restore of a TestDataElementList.</p>
 */

public class TestDataElementListValue implements IManageValueClass {

   private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataElementList";
   /**
    * Returned by getValueName; unlike the script managers it has no .script prefix.
    */
   private static final String VALUECLASSNAME = ".TestDataElementList";
   /**
    * Name given to every written element; the readers never look it up.
    */
   private static final String ELEMENT = "E";

   /**
    Create an instance of a TestDataElementListValue.  Do nothing additional.
    **/
   public TestDataElementListValue() {
   }

   /**
    Persist a TestDataElementList object.

    @param obj The TestDataElementList to be persisted
    @param out The persist interface that supports a persist for a TestDataElementList.
    @param auxMgr Manager interface, unused in this case.
    **/
   public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager auxMgr) {
      TestDataElementList teles = (TestDataElementList)obj;
      // A null list writes no items and later loads as an empty list.
      int elementCount = (teles != null) ? teles.getLength() : 0;

      for (int i = 0; i < elementCount; i++) {
         out.write(ELEMENT, teles.getElement(i));
      }
   }

   /**
    Re-construct a TestDataElementList object.

    @param in The persist interface that supports a load or restore for a TestDataElementList.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxMgr) {
      TestDataElementList lst = new TestDataElementList();
      int elementCount = in.getItemCount();

      for (int i = 0; i < elementCount; i++) {
         // Each stored item must restore as an ITestDataElement or the cast throws
         // ClassCastException; order follows the write order.
         lst.add((ITestDataElement)in.read(i));
      }
      return lst;
   }

   /**
    Re-construct a TestDataElementList object.

    @param in The persist interface that supports a load or restore for a TestDataElementList.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxMgr) {
      TestDataElementList lst = new TestDataElementList();
      int elementCount =  in.getItemCount();

      for (int i = 0; i < elementCount; i++) {
         // The same positional loop as the other reader; the named reader's names are not used.
         lst.add((ITestDataElement)in.read(i));
      }
      return lst;
   }

   /**
    Compare two objects.  Always reports no match.

    @param obj1 First object to compare
    @param obj2 Second object to compare
    @param mgr Comparison interface, unused in this case.

    @return Returns 0
    **/
   public int compare(Object obj1, Object obj2, ICompareValueClass mgr) {
      // Returns 0 even for the same instance or two nulls, since no identity check comes first.
      return 0;
   }

   /**
    Create a test value clone.  Do nothing in this case.

    @return Returns nobody.
    **/
   public Object createValue(Object parent) {
      // No clone is produced, so callers get null.
      return null;
   }

   /**
    Support method.  Get the test value associated with the TestDataElementList.

    @return Returns the class name in String form
    **/
   public String getCanonicalName() {
      return VALUECLASSNAME;
   }

   /**
    Support method.  Get the specific class name for TestDataElementList.

    @return Returns the class name in String form
    **/
   public String getClassName() {
      return CLASSNAME;
   }
}
