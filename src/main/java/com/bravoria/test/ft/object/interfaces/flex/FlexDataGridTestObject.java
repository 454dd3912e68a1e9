/*
 * Gives a standard Flex data grid its header, column and double-click actions, on top of the list
 * base class's row clicks and key input. Each action is one delayed proxy call with a signature
 * that matches its arguments. columnStretch reuses the resizeColumns proxy method with an Index
 * and a Position built from its ints, and changeFocus is narrowed to a call with no arguments.
 */
package com.bravoria.test.ft.object.interfaces.flex;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Subitem;

public class FlexDataGridTestObject extends FlexListBaseTestObject{

   public FlexDataGridTestObject(SpyMappedTestObject map){
      super(map);
   }

   public FlexDataGridTestObject(SpyMappedTestObject map, TestObject p){
      super(map, p);
   }

   public FlexDataGridTestObject(SpyMappedTestObject map, TestObject p, long flags)
   {
      super(map, p, flags);
   }

   public FlexDataGridTestObject(TestObjectReference tor){
      super(tor);
   }
   
   public FlexDataGridTestObject(TestObject t){
      super(t);
   }
   
   public void headerClick(Subitem column){
      invokeProxyWithGuiDelay( "headerClick", "(L.script.Subitem;)", new Object[] { column });
   }
   
   public void headerShift(Subitem newPosition, Subitem oldPosition){
      invokeProxyWithGuiDelay( "headerShift", "(L.script.Subitem;L.script.Subitem;)", new Object[] { newPosition, oldPosition });
   }
   
   public void  resizeColumns( Subitem column, Subitem delta){
      invokeProxyWithGuiDelay( "resizeColumns", "(L.script.Subitem;L.script.Subitem;)", new Object[] { column, delta });
   }
   
   public void columnStretch(int basisPercent, int boundary){
       // For example, columnStretch(30, 1) sends Index(30) and Position(1) to resizeColumns, the
       // same proxy method the Subitem form uses.
       invokeProxyWithGuiDelay( "resizeColumns", "(L.script.Subitem;L.script.Subitem;)", new Object[] {new com.bravoria.test.ft.script.Index(basisPercent), new com.bravoria.test.ft.script.Position(boundary)  });
	}
  
   public void changeFocus(){
      invokeProxyWithGuiDelay( "changeFocus");
   }   
   
   public void doubleClick(Subitem itemPath){
      // The item path Subitem is passed as given to the doubleClick proxy method.
      invokeProxyWithGuiDelay( "doubleClick", "(L.script.Subitem;)", new Object[] {  itemPath });
   }
   
}
