/*
 * Saves, restores, compares and scripts Value objects, which wrap an arbitrary object. The wrapped
 * object is written as one Value item and read back unchanged from item 0 or the named item into a
 * new Value. It is compared with its own equals and rendered as an atValue script call whose
 * single argument is that object.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Value;
import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * <p>Title: ScriptValueValue</p>
 *
 * <p>Description: Represents a human readable save/restore of a Value.</p>
 */

public class ScriptValueValue implements IManageValueClass, IConstructorMethodSpecification {

   private static final String CLASSNAME = "com.bravoria.test.ft.script.Value";
   private static final String VALUECLASSNAME = ".script.Value";
   /**
    * Item name shared by persistOut and the named persistIn.
    */
   private static final String VALUE = "Value";

   /**
    Create an instance of a ScriptValueValue.  Do nothing additional.
    **/
   public ScriptValueValue() {
   }

   /**
    Persist a Value object.

    @param obj The Value to be persisted
    @param out The persist interface that supports a persist for a Value.
    @param auxMgr Manager interface, unused in this case.
    **/
   public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager auxMgr) {
      Value val = (Value)obj;
      // The wrapped object goes to the writer untouched, with no conversion here.
      out.write(VALUE, val.getValue());
   }

   /**
    Re-construct a Value object.

    @param in The persist interface that supports a load or restore for a Value.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxMgr) {
      // No cast is applied, so whatever type the reader restores becomes the wrapped object.
      Object o = in.read(0);
      return new Value(o);
   }

   /**
    Re-construct a Value object.

    @param in The persist interface that supports a load or restore for a Value.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxMgr) {
      Object o = in.read(VALUE);
      return new Value(o);
   }

   /**
    Compare two objects.  Do the work

    @param obj1 First object to compare
    @param obj2 Second object to compare
    @param mgr Comparison interface, unused in this case.

    @return Returns 100 if equivalent, otherwise 0
    **/
   public int compare(Object obj1, Object obj2, ICompareValueClass mgr) {
      Value val1 = (Value)obj1;
      Value val2 = (Value)obj2;

      // The same reference or both null is a match.
      if (val1 == val2) {
         return 100;
      }

      if (val1 == null || val2 == null) {
         return 0;
      }

      // Uses the wrapped object's own equals, so the score depends on its type: two equal Strings
      // give 100, while objects that inherit Object.equals match only when they are the same
      // instance. Two null wrapped objects match, and a single one does not.
      if (java.util.Objects.equals(val1.getValue(), val2.getValue())) {
          return 100;
      }
      return 0;
   }

   /**
    Create a test value clone.  Do nothing in this case.

    @return Returns nobody.
    **/
   public Object createValue(Object parent) {
      // No clone is offered, so callers get null.
      return null;
   }

   /**
    Support method.  Get the test value associated with the Value.

    @return Returns the class name in String form
    **/
   public String getCanonicalName() {
      return VALUECLASSNAME;
   }

   /**
    Support method.  Get the specific class name for Value.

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
      Value val = (Value)value;
      // The wrapped object becomes the only argument of atValue, with no conversion.
      return MethodSpecification.scriptMethod("atValue", new Object[] {
                                              val.getValue()});
   }
}
