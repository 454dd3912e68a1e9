/*
 * Adds actions for an advanced Flex data grid on top of the list base class: header clicks and
 * shifts, column resizing and moving, and row expand and collapse. Each method forwards to
 * invokeProxyWithGuiDelay, so each action first waits the configured Flex delay. The four-argument
 * headerClick sends the long header-click form, and both two-argument overloads fill in defaults
 * and chain down to it through the three-argument one.
 */
package com.bravoria.test.ft.object.interfaces.flex;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;

public class FlexAdvancedDataGridTestObject extends FlexListBaseTestObject{

   public FlexAdvancedDataGridTestObject(SpyMappedTestObject map){
      super(map);
   }

   public FlexAdvancedDataGridTestObject(SpyMappedTestObject map, TestObject p){
      super(map, p);
   }

   public FlexAdvancedDataGridTestObject(SpyMappedTestObject map, TestObject p, long flags)
   {
      super(map, p, flags);
   }

   public FlexAdvancedDataGridTestObject(TestObjectReference tor){
      super(tor);
   }
   
   public FlexAdvancedDataGridTestObject(TestObject t){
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
       // Sends the resizeColumns proxy call with the percent wrapped as an Index and the boundary
       // as a Position, both passed in Subitem slots; for example, columnStretch(50, 2) sends
       // Index(50) and Position(2).
       invokeProxyWithGuiDelay( "resizeColumns", "(L.script.Subitem;L.script.Subitem;)", new Object[] {new com.bravoria.test.ft.script.Index(basisPercent), new com.bravoria.test.ft.script.Position(boundary)  });
	}

   public void changeFocus(){
      // Replaces the inherited no-argument changeFocus, which sends TAB with no shift, with a call
      // that passes no arguments to the proxy.
      invokeProxyWithGuiDelay( "changeFocus");
   }
   
   public void columnShift(Subitem column, Subitem newMinusOld, Subitem delta){
      // The two columnShift forms differ only in whether the delta Subitem is sent, and each
      // signature lists exactly the arguments given.
      invokeProxyWithGuiDelay( "columnShift", "(L.script.Subitem;L.script.Subitem;L.script.Subitem;)", new Object[] { column, newMinusOld, delta });   
   }
   
   public void columnShift(Subitem column, Subitem newMinusOld){
      invokeProxyWithGuiDelay( "columnShift", "(L.script.Subitem;L.script.Subitem;)", new Object[] {  column, newMinusOld });   
   }
   
   public void collapse(Subitem rowIndex){
      invokeProxyWithGuiDelay( "collapse", "(L.script.Subitem;)", new Object[] {  rowIndex });
   }
   
   public void expand(Subitem rowIndex){
      invokeProxyWithGuiDelay( "expand", "(L.script.Subitem;)", new Object[] {  rowIndex });
   }
   
   public void headerClick(Subitem columnIndex, Subitem position) { 
      // Defaults the key string to "0", then goes through the three-argument form, which adds the
      // extra-parameters flag.
      String key = "0";   
      headerClick(columnIndex, key, position);
   } 
    
   public void headerClick(Subitem columnIndex, String key) { 
      // The position defaults to an empty Text; the call still passes through the three-argument
      // form, which adds "1" as the extra-parameters flag.
      Text position = new Text(""); 
      headerClick(columnIndex, key, position);
   } 
    
   public void headerClick(Subitem columnIndex, String key, Subitem position) { 
      // Both two-argument overloads reach this line, so from those paths the proxy always gets
      // "1"; only a direct call to the four-argument form can send another value.
      String extraParamsIndicator = "1";   
      headerClick(columnIndex, key, position, extraParamsIndicator);
   } 
    
   public void headerClick(Subitem columnIndex, String key, Subitem position, String extraParamsIndicator) { 
      invokeProxyWithGuiDelay( "headerClick", "(L.script.Subitem;L.String;L.script.Subitem;L.String;)", new Object[] { columnIndex, key, position, extraParamsIndicator });
   } 
    
}
