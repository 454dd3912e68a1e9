package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.sys.FtReflection;

import java.awt.Label;

public class LabelProxy extends ComponentProxy {

  public LabelProxy(Object theObjectInTheSUT) {
    super(theObjectInTheSUT);
  }

  public String getText() {
    try {
      return ((Label)theTestObject).getText();
    }
    catch(ClassCastException e) {
      return FtReflection.invokeStringMethod("getText", theTestObject);
    }
  }

  protected boolean isLabelled() {
    // Labels always count as labelled, and the label text is their own text.
    return true;
  }

  // get the label text. Derived classes may not return a label.
  protected String getLabelText() {
    return getText();
  }

  /**
   * make name physical. use label if available
   */
  public String getDescriptiveName() {
    String label = getText();
    // Empty or null text falls back to the superclass name. Otherwise the text becomes an
    // identifier with 64 as the limit.
    if(label == null || label.equals(""))
      return super.getDescriptiveName();
    else    
      return ProxyUtilities.getIdentifier(label, 64);
  }

  public String getRole() {
    return "Label";
  }

  /**
   * This method helps in accessing the properties and values.
   */
  public Object getProperty(String propertyName){
    // This property name has no leading dot, unlike ".mode" and ".captionText".
    if (propertyName.equals("text"))
      return getText();
    else
      return super.getProperty(propertyName);
  }
}
