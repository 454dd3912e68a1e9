/*
 * Proxies an AWT text area as a text control. Reading text, selected text and the editable flag
 * goes through the property lookup and reflection. Writing text first tries
 * ProxyUtilities.setTextFromGlass and falls back to setting the text property. When the area is
 * editable, the current text becomes a datapool-backed setText command for data-driven tests. The
 * text and selected-text verification points are built fresh by getTestData, or written into a
 * caller's TestDataText by updateTestData.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IText;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

public class TextAreaProxy extends ComponentProxy implements IText {
  public TextAreaProxy(Object theObjectInTheSUT) {
    super(theObjectInTheSUT);
  }

  public String getRole() {
    return "Text";
  }

  public String getTestObjectClassName() {
    return "TextGuiTestObject";
  }

  public boolean isEditable() {
    return FtReflection.invokeBooleanMethod("isEditable", theTestObject);
  }

  public String getText() {
    return (String) getProperty("text");
  }

  public void setText(String txt) {
    // Short-circuit order matters. If the glass path fails, the property is set without consulting
    // isEditable. If it succeeds, the property is still set when the area is not editable.
    if (!ProxyUtilities.setTextFromGlass(this, txt) || !isEditable()) {
      setProperty("text", txt);
    }
  }

  /**
   <P>	Returns a MethodSpecification containing the data-drivable command
   <P>	for this proxy.  Tests that need to drive text data
   <P>	must use this method, inside a setData method.
   <P>
   <P>	@return MethodSpecification that contains the data-drivable command for this proxy
   */
  public MethodSpecification getDataDrivableCommand() {
    // Non-editable areas offer no data-drivable command, so the caller gets null.
    if (!isEditable()) {
      return null;
    } else {
      // The datapool reference is seeded with the text shown now, so the recorded value becomes
      // the default data.
      return MethodSpecification.proxyMethod(this, "setText",
        new Object[]{MethodSpecification.datapoolRef(getText())});
    }
  }

  //----- Verification point support -----

  private static final String TESTDATA_TEXT = "text";
  private static final String TESTDATA_SELECTED = "selectedText";

  public Hashtable getTestDataTypes() {
    Hashtable textVps = super.getTestDataTypes();
    textVps.put(TESTDATA_TEXT, Message.fmt("awt.text.testdata.text"));
    textVps.put(TESTDATA_SELECTED, Message.fmt("awt.text.testdata.selected"));
    return textVps;
  }

  public ITestData getTestData(String type) {
    if (FtDebug.DEBUG)
      debug.debug("TextAreaProxy.getTestData: " + type);
    if (type.equals(TESTDATA_TEXT)) {
      // Both types read a named property at call time, and the selected-text type reads
      // "selectedText".
      return new TestDataText((String) getProperty("text"));
    } else if (type.equals(TESTDATA_SELECTED)) {
      return new TestDataText((String) getProperty("selectedText"));
    }
    return super.getTestData(type);
  }

  public ITestData updateTestData(String type, ITestData data) {
    // A matching TestDataText is updated in place and returned. For example, a stored "abc"
    // becomes the live text.
    if (type.equals(TESTDATA_TEXT) && data instanceof TestDataText) {
      TestDataText tdata = (TestDataText) data;
      tdata.setText((String) getProperty("text"));
      return tdata;
    } else if (type.equals(TESTDATA_SELECTED) && data instanceof TestDataText) {
      TestDataText tdata = (TestDataText) data;
      tdata.setText((String) getProperty("selectedText"));
      return tdata;
    }
    // Other types, or data that is not TestDataText, go to the base implementation.
    return super.updateTestData(type, data);
  }
}
