/*
 * Represents a scrollable element with text content, such as a text area. The class adds text
 * access on top of ScrollTestObject, and its constructors pass their arguments unchanged to the
 * constructors of the same shape. Reading and writing text both go through the inherited
 * invokeProxyWithGuiDelay.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * The public <code>TextScrollTestObject</code> class represents the test
 * object managed in the Test Object Map to represent a Text Scroll test object,
 * such as a Text Area or a Scrollable Panel.
 * <p>
 * For a detailed description of the methods and
 * properties available for every test object, refer to the {@link TestObject}
 * class.
 *
 * @see IText
 * @see ScrollTestObject
 * @see TestObject
 */
public class TextScrollTestObject extends ScrollTestObject implements IText
{

 /**
  * Creates an object reference (represented in the Test Object Map )
  * @param to object reference (represented in the Test Object Map )
  */
  public TextScrollTestObject(SpyMappedTestObject to)
  {
    super(to);
  }

  /**
  * Creates an object reference (represented in the Test Object Map )
  * @param to object reference (represented in the Test Object Map )
  * @param parent Parent test object
  */	
  public TextScrollTestObject(SpyMappedTestObject to, TestObject parent)
  {
    super(to,parent);
  }

  /**
  * Creates an object reference (represented in the Test Object Map )
  * @param to object reference (represented in the Test Object Map )
  * @param parent Parent test object
  * @param timeout amount of time to wait for object identification during playback.
  */	
  public TextScrollTestObject(SpyMappedTestObject to, TestObject parent, long timeout)
  {
    super(to,parent,timeout);
  }

  /**
  * @param tor object reference
  */
  public TextScrollTestObject(TestObjectReference tor)
  {
    super(tor);
  }
  /**
   * Builds from an existing test object and relies on the ScrollTestObject chain for how the
   * reference is taken over.
   */
  public TextScrollTestObject(TestObject to)
  {
    super(to);
  }

  /**
	* Returns a <code>String</code> which is the text content of this test
	* object.
	*
	* @return the text contained in this test object
	*/

  public String getText()
  {
    // Uses the name-only proxy call, so no signature is sent; the reply is cast to String.
    return (String)invokeProxyWithGuiDelay("getText");
  }

  /**
	* Sets the text content of this test object to that specified by the
	* content argument.
	*
	* @param content the text to set in this test object
	*/

  public void setText(String content)
  {
    // The signature ends in "V" for a void remote method and names one String parameter, matching
    // the single-element array.
    invokeProxyWithGuiDelay("setText","(L.String;)V",new Object[]{content});
  }
}
