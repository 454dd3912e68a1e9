/*
 * Represents a GUI element with text content, such as a button or text field. Its constructors
 * pass their arguments unchanged to GuiTestObject. getText and setText forward to the inherited
 * invokeProxyWithGuiDelay using fixed method names and signature strings.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * The public <code>TextGuiTestObject</code> class represents the test
 * object managed in the Test Object Map to represent a Text GUI test object,
 * such as the Button or Text Field.
 * <p>
 * For a detailed description of the methods and
 * properties available for every test object, refer to the {@link TestObject}
 * class.
 *
 * @see IGraphical
 * @see IText
 * @see TestObject
 * @see GuiTestObject
 */
public class TextGuiTestObject extends GuiTestObject implements IGraphical, IText
{

 /**
  * Creates an object reference (represented in the Test Object Map )
  * @param to object reference (represented in the Test Object Map )
  */
  public TextGuiTestObject(SpyMappedTestObject to)
  {
    super(to);
  }

  /**
  * Creates an object reference (represented in the Test Object Map )
  * @param to object reference (represented in the Test Object Map )
  * @param parent Parent test object
  */	
  public TextGuiTestObject(SpyMappedTestObject to, TestObject parent)
  {
    super(to,parent);
  }

  /**
  * Creates an object reference (represented in the Test Object Map )
  * @param to object reference (represented in the Test Object Map )
  * @param parent Parent test object
  * @param timeout amount of time to wait for object identification during playback.
  */	
  public TextGuiTestObject(SpyMappedTestObject to, TestObject parent, long timeout)
  {
    super(to,parent,timeout);
  }

  /**
  * @param tor object reference
  */
  public TextGuiTestObject(TestObjectReference tor)
  {
    super(tor);
  }
  /**
   * Builds from an existing test object through the GuiTestObject constructor of the same shape;
   * unlike the other constructors it has no map input.
   */
  public TextGuiTestObject(TestObject to)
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
    // The reply is cast to String, so a reply of any other type from the remote side throws
    // ClassCastException here.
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
    // The signature "(L.String;)V" describes one String parameter and a void result, matching the
    // single-element argument array.
    invokeProxyWithGuiDelay("setText","(L.String;)V",new Object[]{content});
  }
}
