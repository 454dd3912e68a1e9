/*
 * Drives a Flex scroll bar through delayed proxy calls: scrolling by a Subitem amount in a
 * vertical direction, optionally with a horizontal one, and setting its value with change.
 */
package com.bravoria.test.ft.object.interfaces.flex;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Subitem;

public class FlexScrollBarTestObject extends FlexObjectTestObject{

   public FlexScrollBarTestObject(SpyMappedTestObject map){
      super(map);
   }

   public FlexScrollBarTestObject(SpyMappedTestObject map, TestObject p){
      super(map, p);
   }

   public FlexScrollBarTestObject(SpyMappedTestObject map, TestObject p, long flags)
   {
      super(map, p, flags);
   }

   public FlexScrollBarTestObject(TestObjectReference tor){
      super(tor);
   }
   
   public FlexScrollBarTestObject(TestObject t){
      super(t);
   }

   public void scroll(Subitem amount, String directionVertical){
      // The amount is a Subitem rather than an int and is passed unchanged; the three-argument
      // overload only adds the horizontal direction.
      invokeProxyWithGuiDelay( "scroll", "(L.script.Subitem;L.String;)", new Object[] {  amount,  directionVertical });
   }

   public void scroll(Subitem amount, String directionVertical, String directionHorizontal){
      invokeProxyWithGuiDelay( "scroll", "(L.script.Subitem;L.String;L.String;)", new Object[] {  amount,  directionVertical, directionHorizontal });
   }

   public void change(Subitem value){
      invokeProxyWithGuiDelay( "change", "(L.script.Subitem;)", new Object[] { value });
   }
}
