package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.Pattern;
import com.bravoria.test.ft.vp.ITestDataTreeAttributes;

  /**
   * The implementation of an attribute for the tree node.
   */
public class TestDataTreeAttributes extends TestData
  implements ITestDataTreeAttributes{

  private static FtDebug debug = new FtDebug("vp");
  /**
   * The node text is stored under the key "data" and may hold a String or a Pattern.
   */
  private static final String TEXT = "data";
  private static final String CHECKBOX = "checkbox";
  private static final String CHECKSTATE = "check state";

  /**
   * Constructs a test data tree attributes object.  The text defaults to <b>null</b> and
   * the checkbox attribute to <b>false</b>.
   */
  public TestDataTreeAttributes() {
    super();
  }
  /**
   * Constructs a test data tree attributes object with text as the value.  The checkbox attribute
   * defaults to <b>false</b>.
   * @param text The text in the tree node.
   */
  public TestDataTreeAttributes(String text) {
    setText(text);
  }
  
  /**
   * Constructs a test data tree attributes object with <b>properties</b> as the basis for the attributes.
   * @param properties The masked properties.
   */
  public TestDataTreeAttributes(MaskedPropertySet properties) {
    super(properties);
  }
  /**
   * Gets a name for the data type.
   * @return The name of the expected value.
   */
  public String getDescription() { 
    // A description set on the base data takes precedence over the node text.
    String description = super.getDescription();
    if (description != null) {
      return description;
    }

    Object text = getPropertyOrNull(TEXT);
    // Pattern text gives no description (null), while missing text gives an empty string.
    if((text != null) && (text instanceof Pattern)){
      return null;
    }
    return((text != null) ? text.toString() : "");
  }
    
    public Object getTextObject() { 
    // Returns the stored value unconverted, so callers can tell a Pattern from plain text.
    Object text = getPropertyOrNull(TEXT);
        return text;
    }
    
  /**
   * Returns the text in the tree node.
   * @return  The text in the tree node.
   */
  public String getText()  { 
    Object text = getPropertyOrNull(TEXT);
    // For a Pattern, the text is its original value rather than the pattern itself; missing text
    // gives "".
    if((text != null) && (text instanceof Pattern)){
      return( ( (Pattern) text).getOriginalValue().toString());
    }
    return((text != null) ? text.toString() : "");
  }

  /**
   * Sets the text in the tree node.
   * @param text The text in the tree node.
   */
  public void setText(String text)  { 
    setProperty(TEXT, text);
  }

  /**
   * Returns the checkbox attribute of the tree node.
   * @return <b>true</b> If the checkbox attribute is true;
   *         <b>false</b> otherwise.
   */
  public boolean isCheckbox() { 
    Boolean result = (Boolean)getPropertyOrNull(CHECKBOX);
    // A checkbox flag that was never set reads as false.
    return((result != null) ? result.booleanValue() : false);
  }

  /**
   * Sets the checkbox attribute of the tree node.
   * @param isCheckbox <b>true</b> If the checkbox attribute is true;
   *                    <b>false</b> otherwise.
   */
  public void setCheckbox(boolean isCheckbox) { 
    setProperty(CHECKBOX, isCheckbox?Boolean.TRUE:Boolean.FALSE, true);
  }

  /**
   * Returns the checkbox state of the tree node.
   * @return The checkbox state, or <b>null</b> if none is set.
   */
  public State getCheckState() { 
    // Null when no check state has been set.
    State result = (State)getPropertyOrNull(CHECKSTATE);
    return((result != null) ? result : null);
  }

  /**
   * Sets the checkbox state of the tree node.
   * @param state The checkbox state.
   */
  public void setCheckState(State state) { 
    setProperty(CHECKSTATE, state);
  }
}
