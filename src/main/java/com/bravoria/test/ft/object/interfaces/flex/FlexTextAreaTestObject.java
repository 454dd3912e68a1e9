/*
 * Drives a Flex text area: character and key input, text selection, clicks, and reading or writing
 * its text. Input and click actions go through the delayed proxy call, while getText, setText and
 * getSelectedText call invokeProxy directly and so skip the pause. inputChars and input share one
 * proxy method, and so do type and inputKeys.
 */
package com.bravoria.test.ft.object.interfaces.flex;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

import java.awt.Point;

public class FlexTextAreaTestObject extends FlexScrollBaseTestObject{

   public FlexTextAreaTestObject(SpyMappedTestObject map){
      super(map);
   }

   public FlexTextAreaTestObject(SpyMappedTestObject map, TestObject p){
      super(map, p);
   }

   public FlexTextAreaTestObject(SpyMappedTestObject map, TestObject p, long flags)
   {
      super(map, p, flags);
   }

   public FlexTextAreaTestObject(TestObjectReference tor){
      super(tor);
   }
   
   public FlexTextAreaTestObject(TestObject t){
      super(t);
   }
   
   public void inputChars(String value){
      invokeProxyWithGuiDelay( "inputChars", "(L.String;)", new Object[] { value });
   }  
   
   public void selectText(Point value){
      invokeProxyWithGuiDelay( "selectText", "(L.Point;)", new Object[] {  value});
   }

   public void inputKeys(String value){
      invokeProxyWithGuiDelay( "inputKeys", "(L.String;)", new Object[] {  value });
   }

   public void inputKeys(String value, int delay){
      invokeProxyWithGuiDelay( "inputKeys", "(L.String;L.int;)", new Object[] {  value, new Integer(delay) });
   }

   public void type(String value){
      invokeProxyWithGuiDelay( "inputKeys", "(L.String;)", new Object[] {  value });
   }

   public void type(String value, int delay){
      invokeProxyWithGuiDelay( "inputKeys", "(L.String;L.int;)", new Object[] { value, new Integer(delay) });
   }

    public void click(){
      // Sends the proxy click with no arguments after the delay, as the inherited click does.
      invokeProxyWithGuiDelay( "click");
   }  
   
   public void click( Point value){
      invokeProxyWithGuiDelay( "click", "(L.Point;)", new Object[] {  value});
   }

    public String getText(){
        // Reads without the GUI delay; a null proxy result returns null, and any other result is
        // cast to String.
        Object fidobj = invokeProxy( "getText");
        if (fidobj != null) 
            return (String)fidobj;
        else 
            return null;
    }
					
    public void setText(String text){
      // Writes the text without the GUI delay, so it runs at once, unlike inputChars.
      invokeProxy( "setText", "(L.String;)", new Object[] {  text });
    }

    public String getSelectedText(){
        Object fidobj = invokeProxy( "getSelectedText");
        if (fidobj != null) 
            return (String)fidobj;
        else 
            return null;
    }
			
    public void input(String value){
      // Sends inputChars, so input and inputChars give the same result.
      invokeProxyWithGuiDelay( "inputChars", "(L.String;)", new Object[] { value });
    }

}
