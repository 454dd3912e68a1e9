/*
 * Wraps a Flex GUI control for test scripts and turns each user action into a named call on the
 * object's proxy, built here with a signature string and an argument array. Every action goes
 * through invokeProxyWithGuiDelay, which sleeps and then hands the call to the GuiTestObject
 * version, so every overload here and in the subclasses gets the same pause. performTest applies
 * the same pause before a verification point runs. The key-modifier click turns Flex key flags
 * into mouse modifiers and reuses the mouse-modifier click.
 */
package com.bravoria.test.ft.object.interfaces.flex;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.FlexKeyModifiers;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vp.IFtVerificationPoint;

public class FlexObjectTestObject extends GuiTestObject{

   public FlexObjectTestObject(SpyMappedTestObject map){
      super(map);
   }

   public FlexObjectTestObject(SpyMappedTestObject map, TestObject p){
      super(map, p);
   }

   public FlexObjectTestObject(SpyMappedTestObject map, TestObject p, long flags)
   {
      super(map, p, flags);
   }

   public FlexObjectTestObject(TestObjectReference tor){
      super(tor);
   }
   
   public FlexObjectTestObject(TestObject t){
      super(t);
   }
   
   // waits the configured Flex delay (at least 250 ms) before each GUI action
   protected Object invokeProxyWithGuiDelay( String method, String signature, Object[] args){
      // The option is scaled by 1000 and truncated to int, so 0.4 sleeps 400 and 0.3333 sleeps
      // 333. Any value at or below 0.25, including zero or a negative value, falls to the fixed
      // 250.
      double delay_before_gui_action = OptionManager.getDouble( "rt.time.delay_before_flex_gui_action");
      if (delay_before_gui_action > 0.25) {
         com.bravoria.test.ft.sys.Transaction.sleep( (int)(1000.0 * delay_before_gui_action));
      } else {
         com.bravoria.test.ft.sys.Transaction.sleep( 250);
      }
      // The pause comes before the parent call, never after it.
      return super.invokeProxyWithGuiDelay( method, signature, args);
   }
   
   /**
    * Shorthand for proxy methods that take no arguments; the signature and the argument array are
    * both null.
    */
   protected Object invokeProxyWithGuiDelay( String method) {
      return invokeProxyWithGuiDelay(method, null, null);
   }

   public void click(){
      invokeProxyWithGuiDelay( "click");
   }
   
   public void click(MouseModifiers modifier){
      invokeProxyWithGuiDelay( "click", "(L.MouseMods;)", new Object[] { modifier });
   }
   
   public void click(FlexKeyModifiers modifier){
	  // getKeyNumber turns the modifier's string form into an int whose bits are tested below; a
	  // value with the control and shift bits set yields a left click holding Ctrl and Shift.
	  int keyNumber = FlexKeyModifiers.getKeyNumber( modifier.toString());
      // The proxy takes no key number, so its Ctrl, Shift and Alt bits go as mouse modifiers.
      MouseModifiers mouseModifiers = MouseModifiers.left();
      // Zero or a negative number skips all three tests and sends a plain left click.
      if (keyNumber > 0) {
         if ((keyNumber & FlexKeyModifiers.flexControl) != 0) mouseModifiers.setCtrl();
         if ((keyNumber & FlexKeyModifiers.flexShift) != 0) mouseModifiers.setShift();
         if ((keyNumber & FlexKeyModifiers.flexAlt) != 0) mouseModifiers.setAlt();
      }
      click(mouseModifiers);
   }
   
   public void setFocus(){
      invokeProxyWithGuiDelay( "setFocus");
   }
   
   public void changeFocus(){
    // Defaults to a forward Tab, with no Shift and the key name TAB; the one-argument overloads
    // fill in the missing half the same way.
    changeFocus(false, "TAB");
   }
   
   public void changeFocus(boolean shiftKey, String key){
      // The shift flag is boxed as a Boolean to fit the Object argument array.
      invokeProxyWithGuiDelay( "changeFocus", "(ZL.String;)", new Object[] { new Boolean(shiftKey), key });
   }
   
   public void changeFocus(String key){
       changeFocus(false, key);
   }
   
   public void changeFocus(boolean shiftKey){
    changeFocus(shiftKey, "TAB");
   }
   
   public void performAction( String action){
      // Each performAction overload sends the same proxy method name with a signature that lists
      // exactly its arguments, from the command alone up to the command plus four strings.
      invokeProxyWithGuiDelay( "performAction", "(L.String;)", new Object[] {  action });
   }
   
   public void performAction( String command, Object[] commandArgs){
      // The extra arguments travel as one array element and are not spread out, so the proxy
      // receives two arguments.
      invokeProxyWithGuiDelay( "performAction", "(L.String;[L.Object;)", new Object[] {  command, commandArgs });
   }
   
   public void performAction( String command, String commandArgs){
      invokeProxyWithGuiDelay( "performAction", "(L.String;L.String;)", new Object[] {  command, commandArgs });
   }
   
   public void performAction( String command, String commandArg0, String commandArg1){
      invokeProxyWithGuiDelay( "performAction", "(L.String;L.String;L.String;)", new Object[] {  command, commandArg0, commandArg1 });
   }
   
   public void performAction( String command, String commandArg0, String commandArg1, String commandArg2){
      invokeProxyWithGuiDelay( "performAction", "(L.String;L.String;L.String;L.String;)", new Object[] {  command, commandArg0, commandArg1, commandArg2  });
   }
   
   public void performAction( String command, String commandArg0, String commandArg1, String commandArg2, String commandArg3){
      invokeProxyWithGuiDelay( "performAction", "(L.String;L.String;L.String;L.String;L.String;)", new Object[] {  command, commandArg0, commandArg1, commandArg2, commandArg3  });
   }
   
   public FlexObjectTestObject getAutomationChildAt(int index){
      // The index is boxed as an Integer. A null proxy result returns null, and a non-null result
      // of another type throws ClassCastException at the cast.
      Object to = invokeProxyWithGuiDelay( "getAutomationChildAt", "(I)", new Object[] {  new Integer(index) });
      if (to != null) {
         return (FlexObjectTestObject)to;
      } else
         return null;
   }
   
   public boolean performTest(IFtVerificationPoint vp) {
      // Same pause rule as invokeProxyWithGuiDelay, applied before the verification point is
      // checked rather than before a GUI action; 0.5 gives a 500 pause and 0.2 gives 250.
      double delay_before_gui_action = OptionManager.getDouble( "rt.time.delay_before_flex_gui_action");
      if (delay_before_gui_action > 0.25) {
         com.bravoria.test.ft.sys.Transaction.sleep( (int)(1000.0 * delay_before_gui_action));
      } else {
         com.bravoria.test.ft.sys.Transaction.sleep( 250);
      }
      return super.performTest( vp);
   }
   
}
