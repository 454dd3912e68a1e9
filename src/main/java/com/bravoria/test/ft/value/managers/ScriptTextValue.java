/*
 * Saves, restores, compares and scripts Text objects, which pair a text string with an int index.
 * Both parts are written as two items and read back by position or by name into a new Text.
 * Comparison gives 50 when only the index differs. The script call is atText, which leaves the
 * index out when it is 0 or less.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * <p>Title: ScriptTextValue</p>
 *
 * <p>Description: Represents a human readable save/restore of a Text.</p>
 */

public class ScriptTextValue implements IManageValueClass, IConstructorMethodSpecification {

   private static final String CLASSNAME = "com.bravoria.test.ft.script.Text";
   private static final String VALUECLASSNAME = ".script.Text";
   /**
    * Item names written by persistOut and looked up by the named persistIn.
    */
   private static final String TEXT = "Text";
   private static final String INDEX = "Index";

   /**
      Create an instance of a ScriptTextValue.  Do nothing additional.
      **/
   public ScriptTextValue() {
   }

   /**
      Persist a Text object.

      @param obj The Text to be persisted
      @param out The persist interface that supports a persist for a Text.
      @param auxMgr Manager interface, unused in this case.
      **/
   public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager auxMgr) {
      Text txt = (Text)obj;
      // The text must be written before the index, because the positional reader takes the text
      // from item 0 and the index from item 1.
      out.write(TEXT, txt.getText());
      out.write(INDEX, txt.getIndex());
   }

   /**
      Re-construct a Text object.

      @param in The persist interface that supports a load or restore for a Text.
      @param auxMgr Manager interface, unused in this case.

      @return Returns the new object
      **/
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxMgr) {
      // Item 0 must restore as a String or the cast throws; item 1 is the index.
      String text = (String)in.read(0);
      int index = in.readInt(1);
      return new Text(text, index);
   }

   /**
      Re-construct a Text object.

      @param in The persist interface that supports a load or restore for a Text.
      @param auxMgr Manager interface, unused in this case.

      @return Returns the new object
      **/
   public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxMgr) {
      String text = (String)in.read(TEXT);
      int index = in.readInt(INDEX);
      return new Text(text, index);
   }

   /**
      Compare two objects.  Do the work

      @param obj1 First object to compare
      @param obj2 Second object to compare
      @param mgr Comparison interface, unused in this case.

      @return Returns 100 if equivalent, 50 if only the index differs, otherwise 0
      **/
   public int compare(Object obj1, Object obj2, ICompareValueClass mgr) {
      Text text1 = (Text)obj1;
      Text text2 = (Text)obj2;

      // Also true for two nulls, which therefore score 100.
      if (text1 == text2) {
         return 100;
      }

      if (text1 == null || text2 == null) {
         return 0;
      }

      // An exact string match is required first, and the index only chooses between 100 and 50:
      // "Save" index 2 against "Save" index 3 gives 50, while "Save" against "save" gives 0.
      if (text1.getText().equals(text2.getText())) {
         return (text1.getIndex() == text2.getIndex()) ? 100 : 50;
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
      Support method.  Get the test value associated with the Text.

      @return Returns the class name in String form
      **/
   public String getCanonicalName() {
      return VALUECLASSNAME;
   }

   /**
      Support method.  Get the specific class name for Text.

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
      Text txt = (Text)value;
      Object[] objs;

      // An index of 0 or less yields the one-argument form atText(text), while a positive index
      // such as 2 yields atText(text, 2).
      if (txt.getIndex() <= 0) {
        objs = new Object[]{txt.getText()};
      } else {
        objs = new Object[]{
               txt.getText(), new Integer(txt.getIndex())
        };
      }
      return MethodSpecification.scriptMethod("atText", objs);
   }
}
