/*
 * Drives a Flex combo-box-style control: open and close, typed input, key input, scrolling and
 * text selection, each sent through the base class's delayed proxy call. The open and close forms
 * that take a key turn the key name into a number and send that number as a decimal string. type
 * and inputKeys share the same proxy method, so the two names behave alike. Scrolling comes in two
 * forms, one taking an int amount and one taking a Subitem index.
 */
package com.bravoria.test.ft.object.interfaces.flex;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.FlexTriggerEvents;
import com.bravoria.test.ft.script.Subitem;

import java.awt.Point;

public class FlexComboBaseTestObject extends FlexObjectTestObject{

   public FlexComboBaseTestObject(SpyMappedTestObject map){
      super(map);
   }

   public FlexComboBaseTestObject(SpyMappedTestObject map, TestObject p){
      super(map, p);
   }

   public FlexComboBaseTestObject(SpyMappedTestObject map, TestObject p, long flags)
   {
      super(map, p, flags);
   }

   public FlexComboBaseTestObject(TestObjectReference tor){
      super(tor);
   }
   
   public FlexComboBaseTestObject(TestObject t){
      super(t);
   }
   
   public void close(){
      invokeProxyWithGuiDelay( "close");
   }
   
   public void close(String key){
       // FlexTriggerEvents maps the key name to an int, and String.valueOf renders it in decimal,
       // so a key that maps to 2 is sent as "2".
       String keyModifier = new StringBuilder(String.valueOf(FlexTriggerEvents.getKeyNumber(key))).toString();
   
       invokeProxyWithGuiDelay( "close", "(L.String;)", new Object[] { keyModifier });
   }
   
   public void open(){
      invokeProxyWithGuiDelay( "open");
   }
   
   public void open(String key){
       String keyModifier = new StringBuilder(String.valueOf(FlexTriggerEvents.getKeyNumber(key))).toString();
       // Uses the same key-to-number conversion as close, sent to the open proxy method.
       invokeProxyWithGuiDelay( "open", "(L.String;)", new Object[] { keyModifier });
   }

   public void input(String item){
      invokeProxyWithGuiDelay( "input", "(L.String;)", new Object[] { item });
   }

   public void scroll(int amount, String directionVertical){
      // The int amount is boxed as an Integer; only the three-argument overload sends the
      // horizontal direction.
      invokeProxyWithGuiDelay( "scroll", "(L.int;L.String;)", new Object[] {  new Integer(amount),  directionVertical });
   }
   
   public void scroll(int amount, String directionVertical, String directionHorizontal){
      invokeProxyWithGuiDelay( "scroll", "(L.int;L.String;L.String;)", new Object[] {  new Integer(amount),  directionVertical, directionHorizontal });
   }

   public void selectText(Point endPoint){
      invokeProxyWithGuiDelay( "selectText", "(L.Point;)", new Object[] { endPoint });
   }

   public void inputKeys(String keys){
      invokeProxyWithGuiDelay( "inputKeys", "(L.String;)", new Object[] { keys });
   }

   public void inputKeys(String keys,  int keyWaitTime){
      invokeProxyWithGuiDelay( "inputKeys", "(L.String;L.int;)", new Object[] { keys,  new Integer(keyWaitTime) });
   }

   public void type(String keys){
      // Sends the inputKeys proxy method and not a separate type method, so type and inputKeys
      // give the same result for the same arguments.
      invokeProxyWithGuiDelay( "inputKeys", "(L.String;)", new Object[] { keys });
   }

   public void type(String keys,  int keyWaitTime){
      invokeProxyWithGuiDelay( "inputKeys", "(L.String;L.int;)", new Object[] { keys,  new Integer(keyWaitTime) });
   }
   
   public void scroll(Subitem index, String directionVertical){
      // The Subitem forms pass the index object as given, where the int forms box a count.
      invokeProxyWithGuiDelay( "scroll", "(L.script.Subitem;L.String;)", new Object[] {  index,  directionVertical });
   }

   public void scroll(Subitem index, String directionVertical, String directionHorizontal){
      invokeProxyWithGuiDelay( "scroll", "(L.script.Subitem;L.String;L.String;)", new Object[] {  index,  directionVertical, directionHorizontal  });
   }

}
