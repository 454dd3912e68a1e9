/*
 * Represents an element such as an editable combo box, which has a text field and a list of items
 * to choose from. It combines text access with selection by label or by index. Its constructors
 * pass their arguments unchanged to GuiSubitemTestObject. Every operation forwards to the
 * inherited invokeProxyWithGuiDelay with a fixed method name and, where there are arguments, a
 * signature that matches the argument array.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * The public <code>TextSelectGuiSubitemTestObject</code> class represents the test
 * object managed in the Test Object Map to represent a Text Select Subitem test object,
 * such as an Editable Combo Box.
 * <p>
 * For a detailed description of the methods and
 * properties available for every test object, refer to the {@link TestObject}
 * class.
 *
 * @see TestObject
 * @see GuiSubitemTestObject
 * @see ISelect
 * @see IText
 */
public class TextSelectGuiSubitemTestObject extends GuiSubitemTestObject implements IText, ISelect
{

 /**
  * Creates an object reference (represented in the Test Object Map )
  * @param to object reference (represented in the Test Object Map )
  */
  public TextSelectGuiSubitemTestObject(SpyMappedTestObject to)
  {
    super(to);
  }

  /**
  * Creates an object reference (represented in the Test Object Map )
  * @param to object reference (represented in the Test Object Map )
  * @param parent Parent test object
  */	
  public TextSelectGuiSubitemTestObject(SpyMappedTestObject to, TestObject parent)
  {
    super(to,parent);
  }

  /**
  * Creates an object reference (represented in the Test Object Map )
  * @param to object reference (represented in the Test Object Map )
  * @param parent Parent test object
  * @param timeout amount of time to wait for object identification during playback.
  */	
  public TextSelectGuiSubitemTestObject(SpyMappedTestObject to, TestObject parent, long timeout)
  {
    super(to,parent,timeout);
  }

  /**
  * @param tor object reference
  */
  public TextSelectGuiSubitemTestObject(TestObjectReference tor)
  {
    super(tor);
  }
  /**
   * Builds from an existing test object; the GuiSubitemTestObject chain decides how the reference
   * is reused.
   */
  public TextSelectGuiSubitemTestObject(TestObject to)
  {
    super(to);
  }

  /**
	* Returns a <code>String</code> which is the selected text of this test
	* object.
	*
	* @return the selected text of this test object
	*/

  public String getSelectedText()
  {
    // This is the selected text, as opposed to getText, which returns the whole text content; both
    // casts assume a String reply.
    return (String)invokeProxyWithGuiDelay("getSelectedText");
  }

  public String getText()
  {
    // Returns the full text content through the name-only proxy call, with no signature sent.
    return (String)invokeProxyWithGuiDelay("getText");
  }

  /**
	* Selects the item with the specified label in this test object.
	*
	* @param label the label of the item to select
	*/

  public void select(String label)
  {
    // Both select overloads go to the same remote name "select"; only the signature, here
    // "(L.String;)V", tells the remote side to match by label.
    invokeProxyWithGuiDelay("select","(L.String;)V",new Object[]{label});
  }

  /**
	* Selects the item at the specified index in this test object.
	*
	* @param i the integer index of the item to select
	*/

  public void select(int i)
  {
    // The int is boxed into an Integer so it fits the Object array, while the signature "(I)V"
    // marks it as a primitive int index. For example, select(2) sends {Integer 2} with "(I)V".
    invokeProxyWithGuiDelay("select","(I)V",new Object[]{new Integer(i)});
  }

  /**
	* Sets the text content of this test object to that specified by the
	* content argument.
	*
	* @param content the text to set in this test object
	*/

  public void setText(String content)
  {
    // One String parameter and a void result, matching the single-element array.
    invokeProxyWithGuiDelay("setText","(L.String;)V",new Object[]{content});
  }
}
