package com.bravoria.test.ft.object.interfaces.flex;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Subitem;

/**
 * Flex slider. change moves a thumb (the first one unless given) to a value; the click target
 * and trigger event default, on the proxy side, to "thumb" and "1".
 */
public class FlexSliderTestObject extends FlexObjectTestObject{

   public FlexSliderTestObject(SpyMappedTestObject map){
      super(map);
   }

   public FlexSliderTestObject(SpyMappedTestObject map, TestObject p){
      super(map, p);
   }

   public FlexSliderTestObject(SpyMappedTestObject map, TestObject p, long flags)
   {
      super(map, p, flags);
   }

   public FlexSliderTestObject(TestObjectReference tor){
      super(tor);
   }
   
   public FlexSliderTestObject(TestObject t){
      super(t);
   }

   public void change(Subitem value){
      invokeProxyWithGuiDelay( "change", "(L.script.Subitem;)", new Object[] { value });
   }

   public void change(Subitem value, int thumbIndex){
      invokeProxyWithGuiDelay( "change", "(L.script.Subitem;L.int;)", new Object[] { value, new Integer(thumbIndex) });
   }

   public void change(Subitem value, int thumbIndex, String clickTarget){
      invokeProxyWithGuiDelay( "change", "(L.script.Subitem;L.int;L.String;)", new Object[] { value, new Integer(thumbIndex), clickTarget });
   }

   public void change(Subitem value, int thumbIndex, String clickTarget, String triggerEvent){
      invokeProxyWithGuiDelay( "change", "(L.script.Subitem;L.int;L.String;L.String;)", new Object[] { value, new Integer(thumbIndex), clickTarget, triggerEvent });
   }
}
