/*
 * Represents a GUI element that has both subitems and text content. Its constructors pass their
 * arguments unchanged to the GuiSubitemTestObject constructors of the same shape. Reading and
 * writing text both go through the inherited invokeProxyWithGuiDelay.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * The public <code>TextGuiSubitemTestObject</code> class represents the test
 * object managed in the Test Object Map to represent a Text GUI Subitem test object.
 * <p>
 * For a detailed description of the methods and
 * properties available for every test object, refer to the {@link TestObject}
 * class.
 *
 * @see IGraphical
 * @see IText
 * @see GuiSubitemTestObject
 * @see TestObject
 */
public class TextGuiSubitemTestObject extends GuiSubitemTestObject implements IGraphical, IText
{

 /**
  * Creates an object reference (represented in the Test Object Map )
  * @param to object reference (represented in the Test Object Map )
  */
  public TextGuiSubitemTestObject(SpyMappedTestObject to)
  {
    super(to);
  }

  /**
  * Creates an object reference (represented in the Test Object Map )
  * @param to object reference (represented in the Test Object Map )
  * @param parent Parent test object
  */	
  public TextGuiSubitemTestObject(SpyMappedTestObject to, TestObject parent)
  {
    super(to,parent);
  }

  /**
  * Creates an object reference (represented in the Test Object Map )
  * @param to object reference (represented in the Test Object Map )
  * @param parent Parent test object
  * @param timeout amount of time to wait for object identification during playback.
  */	
  public TextGuiSubitemTestObject(SpyMappedTestObject to, TestObject parent, long timeout)
  {
    super(to,parent,timeout);
  }

  /**
  * @param tor object reference
  */
  public TextGuiSubitemTestObject(TestObjectReference tor)
  {
    super(tor);
  }
  /**
   * Builds from an existing test object through the superclass chain; it takes no map, parent or
   * timeout input.
   */
  public TextGuiSubitemTestObject(TestObject to)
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
    // Uses the name-only proxy call and casts the reply to String; a reply of another type throws
    // ClassCastException.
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
    // The signature ends in "V", marking a void remote method, and lists only the String
    // parameter, which matches the one-element array.
    invokeProxyWithGuiDelay("setText","(L.String;)V",new Object[]{content});
  }
}
