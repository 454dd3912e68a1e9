/*
 * Adds tree actions for a Flex tree on top of the list class: expanding and collapsing a node
 * named by a Subitem, and mouseScroll by a count. Each is one delayed proxy call, so each waits
 * the configured Flex delay before it runs.
 */
package com.bravoria.test.ft.object.interfaces.flex;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Subitem;

public class FlexTreeTestObject extends FlexListTestObject{

   public FlexTreeTestObject(SpyMappedTestObject map){
      super(map);
   }

   public FlexTreeTestObject(SpyMappedTestObject map, TestObject p){
      super(map, p);
   }

   public FlexTreeTestObject(SpyMappedTestObject map, TestObject p, long flags)
   {
      super(map, p, flags);
   }

   public FlexTreeTestObject(TestObjectReference tor){
      super(tor);
   }
   
   public FlexTreeTestObject(TestObject t){
      super(t);
   }
   
   public void expand(Subitem item){
      invokeProxyWithGuiDelay( "expand", "(L.script.Subitem;)", new Object[] { item });
   }
   
   public void collapse(Subitem value){
      invokeProxyWithGuiDelay( "collapse", "(L.script.Subitem;)", new Object[] { value });
   }
   
   public void mouseScroll(int count){
      // The count is boxed as an Integer to fill the Object argument array.
      invokeProxyWithGuiDelay( "mouseScroll", "(I)", new Object[] { new Integer(count) });
   }

	
}
