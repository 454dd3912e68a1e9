package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Test object for a Siebel text control. It adds text entry, popup opening and key processing.
 */
public class SiebTextTestObject
		extends SiebTestObject
{

	public static final String CLASSNAME = "SiebText";

	public SiebTextTestObject(SpyMappedTestObject mappedObject)
	{
		super(mappedObject);
	}

	public SiebTextTestObject(SpyMappedTestObject mappedObject, TestObject anchor)
	{
		super(mappedObject, anchor);
	}

	public SiebTextTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags)
	{
		super(mappedObject, anchor, scriptCommandFlags);
	}
		
	public SiebTextTestObject(TestObjectReference ref) {
		super(ref);
	}

	public SiebTextTestObject(TestObject obj) {
		super(obj);
	}

	

	/**
	 * Sets text in the text control specified.
	 * @param text the text to be set
	 */
	public void setText(String text){
	
		// new String throws on null text, so null never reaches the proxy.
		Object [] args = new Object[] { new String(text) };
		this.invokeProxyWithGuiDelay("SetText", "(L.String;)", args);
}






/**
	 * Opens up the popup dialog box on the associated text control.
	 */
	public void openPopup(){
	
		this.invokeProxyWithGuiDelay("OpenPopup");
}

	
/**
 * Processes a key stroke for the focused control.
 * @param KeyName the name of the keystroke.
 */
	 public void processKey(String KeyName){
	 
	 	
	 	// KeyName is sent as given. A null throws NullPointerException before the call.
	 	Object [] args = new Object[] { new String(KeyName) };
	 	this.invokeProxyWithGuiDelay("ProcessKey", "(L.String;)", args);	 		 		
	 }


} /* SiebTextTestObject */
