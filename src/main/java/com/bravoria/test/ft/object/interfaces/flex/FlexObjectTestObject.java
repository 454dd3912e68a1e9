package com.bravoria.test.ft.object.interfaces.flex;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.FlexKeyModifiers;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vp.IFtVerificationPoint;

/**
 * The FlexObjectTestObject class represents the actual UI elements
 * of the AUT-based on elements in the design page.
 *  For more information, see your Rational Functional Tester documentation for a description of scripting.
 */
public class FlexObjectTestObject extends GuiTestObject {
	
	/**
	 * Constructor (including a Mapped test object)
	 * @param referencedObject The mapped test object.
	 */	
	public FlexObjectTestObject(SpyMappedTestObject referencedObject) {
		super(referencedObject);
	}
	
	public FlexObjectTestObject(SpyMappedTestObject referencedObject, TestObject anchor) {
		super(referencedObject, anchor);
	}
	
	public FlexObjectTestObject(SpyMappedTestObject referencedObject, TestObject anchor, long scriptCommandFlags) {
		super(referencedObject, anchor, scriptCommandFlags);
	}
	

	/**
	 * Constructor, including a test object reference
	 * @param ref The TestObjectReference for this test object
	 */		
	public FlexObjectTestObject(TestObjectReference ref) {
		super(ref);
	}

	/**
	 * Constructor, including a test object
	 * @param obj The test object
	 */			
	public FlexObjectTestObject(TestObject obj) {
		super(obj);
	}
	
	
	/*-**********************************************************************************************
	 * TIME 
	 ************************************************************************************************/	
	
	
	protected Object invokeProxyWithGuiDelay(String theMethod, String argSig, Object args[]) {
		// wait at least 250 ms before any Flex GUI action
		double delay = OptionManager.getDouble("rt.time.delay_before_flex_gui_action");
		// The option is in seconds and the wait never drops below 250 ms. For example, 1.5 sleeps
		// 1500 ms, while 0.1, zero or a negative value sleeps 250 ms. The int cast drops fractions
		// of a millisecond.
		if(delay > .25) {
			Transaction.sleep((int)(delay*1000));
		} else {
			Transaction.sleep(250L);
		}
		// The sleep comes before the proxy call, so every Flex action routed through here waits
		// first.
		return super.invokeProxyWithGuiDelay(theMethod, argSig, args);
	}
	
	protected Object invokeProxyWithGuiDelay(String theMethod) {
		// A null signature and null arguments select the proxy method that takes no parameters.
		return invokeProxyWithGuiDelay(theMethod, null, null);
	}	
	
	/*-**********************************************************************************************
	 * IEvents 
	 ************************************************************************************************/	

	/**
	 * Clicks the object using the left-mouse button
	 */
	public void click() {
		invokeProxyWithGuiDelay("click");
	}	

	/**
	 * Click the object using the keyboard and the left-mouse button with the given
	 * MouseModifier, which specifies whether the SHIFT, CTRL, and ALT keys should
	 * be depressed during the click action
	 * @param mouseModifiers The combination of MouseModifiers to be used
	 */
	public void click(MouseModifiers mouseModifiers) {
		String argSig = "(L.MouseMods;)";
		invokeProxyWithGuiDelay("click", argSig, new Object[] { mouseModifiers });
	}
	
	/**
	 * Click the object using the keyboard and the left-mouse button with the given
	 * KeyModifier, which specifies whether the SHIFT, CTRL, and ALT keys should
	 * be depressed during the click action
	 * @param keyModifiers The combination of KeyModifiers to be used
	 */
	public void click(FlexKeyModifiers keyModifiers) {		
		int keyNumber = FlexKeyModifiers.getKeyNumber(keyModifiers.toString());
		// The proxy takes no key number, so its Ctrl, Shift and Alt bits go as mouse modifiers.
		MouseModifiers mouseModifiers = MouseModifiers.left();
		if (keyNumber > 0) {
			if ((keyNumber & FlexKeyModifiers.flexControl) != 0) mouseModifiers.setCtrl();
			if ((keyNumber & FlexKeyModifiers.flexShift) != 0) mouseModifiers.setShift();
			if ((keyNumber & FlexKeyModifiers.flexAlt) != 0) mouseModifiers.setAlt();
		}
		click(mouseModifiers);
	}
	

	/**
	 * Sets the focus of the object.
	 */
	public void setFocus() {
		invokeProxyWithGuiDelay("setFocus");
	}

	
	/**
	 * Changes focus of the object using a TAB traversal.
	 */
	public void changeFocus() {
		changeFocus(false, "TAB"); //$NON-NLS-1$
	}

	
	/**
	 * Changes focus using the given key, optionally with the SHIFT key.
	 * @param shiftKey	if true, the SHIFT key is to be depressed. 	
	 * @param key 	the key used for the focus change
	 */
	public void changeFocus(boolean shiftKey, String key) {
        String argSig = "(ZL.String;)";
		// The signature lists the proxy parameter types in order, Z for the boolean and L.String;
		// for the key. The argument array must match it entry for entry.
		invokeProxyWithGuiDelay("changeFocus", argSig, new Object[] { new Boolean(shiftKey), key });
	}

	/**
	 * Changes focus of the object using the given key.
	 * @param key the key used for the focus change
	 */
	public void changeFocus(String key) {
		changeFocus(false, key);
	}

	/**
	 * Changes focus using a TAB, optionally with the SHIFT key.
	 * @param shiftKey	if true, the SHIFT key is to be depressed. 	
	 */
	public void changeFocus(boolean shiftKey) {
		changeFocus(shiftKey, "TAB"); //$NON-NLS-1$
	}
	
	
	/**
	 * Performs the specified action. The action being performed depends
	 * on the valid actions of the specified test object.
	 * @param primaryActionArgs The name of the action.
	 */
	public void performAction(String primaryActionArgs) {
        String argSig = "(L.String;)";
		invokeProxyWithGuiDelay("performAction",  argSig ,new Object[] { primaryActionArgs });
	}
	
	/**
	 * Performs the specified action. The action being performed depends
	 * on the valid actions of the specified test object.
	 * @param action The name of the action.
	 * @param args The arguments for the action.
	 */
	public void performAction(String action, Object[] args) {
        String argSig = "(L.String;[L.Object;)";
		// The args array is passed as one element, matching the [L.Object; entry, not spread into
		// separate arguments.
		invokeProxyWithGuiDelay("performAction", argSig, new Object[] { action, args });
	}	
	
	/**
	 * Performs the specified action. The action being performed depends
	 * on the valid actions of the specified test object.
	 * @param Args1 The name of the action.
	 * @param Args2 The argument for the action.
	 */
	public void performAction(String Args1, String Args2) {
        String argSig = "(L.String;L.String;)";
		invokeProxyWithGuiDelay("performAction", argSig, new Object[] { Args1, Args2 });
	}

	public void performAction(String action, String Args1, String Args2) {
        String argSig = "(L.String;L.String;L.String;)";
		invokeProxyWithGuiDelay("performAction", argSig, new Object[] { action, Args1, Args2 });
	}		
	
	public void performAction(String action, String Args1, String Args2, String Args3) {
        String argSig = "(L.String;L.String;L.String;L.String;)";
		invokeProxyWithGuiDelay("performAction", argSig, new Object[] { action, Args1, Args2, Args3 });
	}		
	
	public void performAction(String action, String Args1, String Args2, String Args3, String Args4) {
        String argSig = "(L.String;L.String;L.String;L.String;L.String;)";
		invokeProxyWithGuiDelay("performAction", argSig, new Object[] { action, Args1, Args2, Args3, Args4 });
	}			
	
	/**
	 * Returns a child object at the specified position.
	 * @param automationChildIndex The index of child object.
	 * @return The child object. If there is no child object or the child object is not found at the specified location, null is returned.
	 */
	public FlexObjectTestObject getAutomationChildAt (int automationChildIndex)
	{
		// The index is boxed to match the "(I)" signature. Any non-null result is cast, so the
		// proxy must hand back a FlexObjectTestObject or the cast throws.
		Object obj = invokeProxyWithGuiDelay ("getAutomationChildAt", "(I)", new Object[] { new Integer ( automationChildIndex)});		
		if(obj!=null)
			return (FlexObjectTestObject)obj;
		else
			return null;
	}	
	
	
	/**
	 * Performs a test against the given baseline after the Flex GUI action delay.	
	 * @param baselineVP The verification point representing the baseline
	 */
	public boolean performTest(IFtVerificationPoint baselineVP) {
		// This uses the same option and the same 250 ms floor as invokeProxyWithGuiDelay, so a
		// verification point waits as long as a GUI action. Keep the two in step if either
		// changes.
		double delay = OptionManager.getDouble("rt.time.delay_before_flex_gui_action");
		if(delay > .25) {
			Transaction.sleep((int)(delay*1000));
		} else {
			Transaction.sleep(250L);
		}
		return super.performTest(baselineVP);
	}
	
	
}
