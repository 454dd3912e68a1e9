package com.bravoria.test.ft.object.interfaces.flex;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Subitem;

/**
 * Base for Flex controls that scroll their content (lists, grids, trees, text areas). Scrolls go
 * to the proxy after the Flex GUI delay.
 */
public class FlexScrollBaseTestObject extends FlexObjectTestObject{

   public FlexScrollBaseTestObject(SpyMappedTestObject map){
      super(map);
   }

   public FlexScrollBaseTestObject(SpyMappedTestObject map, TestObject p){
      super(map, p);
   }

   public FlexScrollBaseTestObject(SpyMappedTestObject map, TestObject p, long flags)
   {
      super(map, p, flags);
   }

   public FlexScrollBaseTestObject(TestObjectReference tor){
      super(tor);
   }
   
   public FlexScrollBaseTestObject(TestObject t){
      super(t);
   }

   public void scroll(Subitem scrollPosition, String scrollDirection){
      invokeProxyWithGuiDelay( "scroll", "(L.script.Subitem;L.String;)", new Object[] { scrollPosition, scrollDirection });
   }

   public void scroll(Subitem scrollPosition, String scrollDirection, String scrollDetails){
      invokeProxyWithGuiDelay( "scroll", "(L.script.Subitem;L.String;L.String;)", new Object[] { scrollPosition, scrollDirection, scrollDetails });
   }
}
