/*
 * Adds a text-based select for a Flex list by wrapping the value in a Text and handing it to the
 * base class's row click, so the delay and the proxy call come from there.
 */
package com.bravoria.test.ft.object.interfaces.flex;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Text;

public class FlexListTestObject extends FlexListBaseTestObject {

   public FlexListTestObject(SpyMappedTestObject map){
      super(map);
   }

   public FlexListTestObject(SpyMappedTestObject map, TestObject p){
      super(map, p);
   }

   public FlexListTestObject(SpyMappedTestObject map, TestObject p, long flags)
   {
      super(map, p, flags);
   }

   public FlexListTestObject(TestObjectReference tor){
      super(tor);
   }
   
   public FlexListTestObject(TestObject t){
      super(t);
   }
   
   public void select(String val){
      click(new Text(val));
   }

}
