/*
 * Exposes an HTML input control's name, value and disabled state to the test framework. The
 * descriptive name, submit data and the "text" test data are all built from the control's value
 * property, and the inherited behaviour is used only when that value is missing. Update calls
 * refill an existing TestDataText in place rather than creating a new one.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

public class InputProxy extends ControlProxy{
   static final String VALUEPROPERTY = ".value";
   static final String TYPEPROPERTY = ".type";
   static final String DISABLEDPROPERTY = ".disabled";
   
   public InputProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
      super(domain, channel, handle);
   }
   
   public String getDescriptiveName(){
      String name = (String)getPropertyInternal(".name");
      String value = (String)getPropertyInternal(VALUEPROPERTY);
      // Name and value are joined with no separator, so name "q" with value "abc" gives "qabc";
      // the inherited name is used only when both are null or empty.
      String descriptiveName = new StringBuffer(name != null ? name : "").append(value != null ? value : "").toString();
      if ((descriptiveName != null) && (descriptiveName.length() > 0))
         return ProxyUtilities.getIdentifier(descriptiveName, 64);
      return super.getDescriptiveName();
   }
   
   public String[] getSubmitData(){
      // With no name, null is returned; otherwise the single entry is "q = abc", or "q =" when the
      // value is null or empty.
      final String[] data = new String[] {new String()};
      String name = (String)getPropertyInternal(".name");
      String value = (String)getPropertyInternal(VALUEPROPERTY);
      if (name != null) {
         if (value != null && value.length() > 0) {
            data[0] = new StringBuffer(String.valueOf(name)).append(" = ").append(value).toString();
         } else {
            data[0] = new StringBuffer(String.valueOf(name)).append(" =").toString();
         }
      } else {
         return null;
      }
      return data;
   }
   
   // Data Validation
   public Hashtable getTestDataTypes() {
      Hashtable result = super.getTestDataTypes();
      // replace the default text type with one based on the value, if there is one
      result.remove("text");
      Object value = getPropertyInternal(VALUEPROPERTY);
      if (value != null) {
         result.put("text", Message.fmt("html.datavp_visibletext"));
      }
      return result;
   }
   
   public ITestData getTestData(String testDataType) {
      if (testDataType.equals("text")) {
         Object value = getPropertyInternal(VALUEPROPERTY);
         if (value != null) {
            return new TestDataText((String)value);
         }
      }
      return super.getTestData(testDataType);
   }
   
   public ITestData updateTestData(String testDataType, ITestData testData) {
      if (testDataType.equals("text") && testData instanceof TestDataText) {
         Object value = getPropertyInternal(VALUEPROPERTY);
         if (value != null) {
            TestDataText text = (TestDataText)testData;
            // The passed object is changed and returned, so the caller's reference now holds the
            // current value.
            text.setText((String)value);
            return text;
         }
      }
      return super.updateTestData(testDataType, testData);
   }
   
   public boolean isEnabled(){
      Boolean disableProp;
      boolean disabled = false;
      // A missing disabled property counts as enabled.
      disableProp = (Boolean)getPropertyInternal(DISABLEDPROPERTY);
      if (disableProp != null)
         disabled = disableProp.booleanValue();
      return !disabled;
   }
}
