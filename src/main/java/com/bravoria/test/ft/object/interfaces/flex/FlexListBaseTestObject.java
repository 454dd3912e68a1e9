/*
 * Adds row-level actions for Flex list controls: clicks on a row Subitem with or without mouse
 * modifiers, key input to the control or to one row, selection by text, and value change. Every
 * call goes through FlexObjectTestObject's delayed proxy call. select wraps its string in a Text
 * and sends it as a row click, and type shares the inputKeys proxy method with inputKeys.
 */
package com.bravoria.test.ft.object.interfaces.flex;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;

public class FlexListBaseTestObject extends FlexScrollBaseTestObject{

   public FlexListBaseTestObject(SpyMappedTestObject map){
      super(map);
   }

   public FlexListBaseTestObject(SpyMappedTestObject map, TestObject p){
      super(map, p);
   }

   public FlexListBaseTestObject(SpyMappedTestObject map, TestObject p, long flags)
   {
      super(map, p, flags);
   }

   public FlexListBaseTestObject(TestObjectReference tor){
      super(tor);
   }
   
   public FlexListBaseTestObject(TestObject t){
      super(t);
   }
   
   public void click(Subitem row){
      invokeProxyWithGuiDelay( "click", "(L.script.Subitem;)", new Object[] { row });
   }
   
   public void click(MouseModifiers modifiers, Subitem row){
      // Modifiers come first in the argument array, matching their order in the signature.
      invokeProxyWithGuiDelay( "click", "(L.MouseMods;L.script.Subitem;)", new Object[] { modifiers, row });
   }
   
   public void inputKeys(String keys){
      invokeProxyWithGuiDelay( "inputKeys", "(L.String;)", new Object[] { keys });
   }
   
   public void inputKeys(String keys, Subitem row){
      invokeProxyWithGuiDelay( "inputKeys", "(L.String;L.script.Subitem;)", new Object[] { keys, row });
   }
   
   public void select(String param){
      Text selector = new Text(param);
      // No separate select call reaches the proxy; select("Red") sends click with a Text("Red")
      // row.
      invokeProxyWithGuiDelay( "click", "(L.script.Subitem;)", new Object[] { selector });
   }
   
   public void type(String keys){
      // Sends inputKeys, so type and inputKeys differ only in name.
      invokeProxyWithGuiDelay( "inputKeys", "(L.String;)", new Object[] { keys });
   }
   
   public void type(String keys, Subitem row){
      invokeProxyWithGuiDelay( "inputKeys", "(L.String;L.script.Subitem;)", new Object[] { keys, row });
   }
   
   public void change(String value){
      invokeProxyWithGuiDelay( "change", "(L.String;)", new Object[] { value });
   } 
}
