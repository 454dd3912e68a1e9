/*
 * Wraps a Dojo text area. Its text comes from the aria-valuenow property, with "value" as a
 * fallback, and setText types through ProxyUtilities. Editability and enablement both come from
 * the aria-disabled property, and setText and the data-driven command are refused when it reports
 * disabled. Recognition gains a weighted .title property, and the "text" verification point is
 * both read and refreshed from getText's lookup order.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

public class DojoTextareaProxy extends DojoHtmlGuiProxy {

    /**
     * This is the primary source of the widget's text. getText and getTestData fall back to
     * "value" when it is null.
     */
    static final String TEXTPROPERTY = "aria-valuenow";

    public DojoTextareaProxy(HtmlTestDomainImplementation parentDomain, IChannel parentChannel, long parentHandle) {
        super(parentDomain, parentChannel, parentHandle);
    }
    
    public String getRole() {
        return "Text";
    }
    
    public String getTestObjectClassName() {
        return  "TextGuiTestObject";
    }
    
    /**
     * Ensure that we include the .title property 
     * @return 
     */
    public Hashtable getRecognitionProperties(){
        // get the base properties, and then add the field
        HashtableEx result=(HashtableEx)super.getRecognitionProperties();
        // .title is added only when non-null, and its absence is only logged when HTML debugging
        // is on.
        Object value=getProperty(".title");
        if(value != null) {
            result.put(".title", value);
        } else {
            if(FtDebug.DEBUG_HTML) debug.verbose("######## MISSING Default recognition property - .title is NULL!");
        }
        return result;
    }
    
    /**
     * Returns 50 for the '.title' property, the inherited weight for other
     * properties and 0 for null
     * @return 
     */
    public int getRecognitionPropertyWeight(String propertyName) {
        // .title carries a weight of 50. Other names defer to the superclass, and a null name
        // scores 0.
        int weight=0;
        if(propertyName != null) {
            if(propertyName.equals(".title")) {
                weight=50;
            } else {
                weight=super.getRecognitionPropertyWeight(propertyName);
            }
        }
        return weight;
    }
    
    /**
     * @return array of name = value, or null if there is no name
     */
    public String[] getSubmitData() {
        // For name "q" and text "abc" the single entry is "q = abc". Empty or missing text gives
        // "q =". With no name the method returns null instead of the array.
        String[] data= new String[] { new String() };
        String name=(String)getPropertyInternal(".name");
        String value=(String)getPropertyInternal(TEXTPROPERTY);
        if(name != null) { 
            if(value != null && value.length() > 0) {
                data[0] = name + " = " + value ; // " = <actualtext>"
            } else {
                data[0] = name + " =" ;           // " ="
            }
            return data;
        }
        return null;
    }

    public ITestData getTestData(String testDataType) {
        if (testDataType.equals("text")) {
            Object value = null;
            String data = "";
            
            // Uses the same lookup order as getText. If both properties are null, the verification
            // data is built from null.
            value = getPropertyInternal(TEXTPROPERTY);
            if (value == null) {
                value = getPropertyInternal("value");
            }
            // A non-String value is retried with "value". If that is not a String either, the cast
            // fails again and the exception leaves the method.
            try{
                data = (String)value;
            }catch (Exception e){
                value = getPropertyInternal("value");
                data = (String)value;
            }
            return new com.bravoria.test.ft.vp.impl.TestDataText(data);
        } 
        return super.getTestData(testDataType);
    }


    public boolean isEditable() {
        return !getDisabledProperty();
    }
    
    /**
     * Reads aria-disabled as a Boolean. A missing value or any exception, such as a non-Boolean
     * value, yields false, so the field counts as editable and enabled.
     */
    public boolean getDisabledProperty() {
        boolean disabled = false;
        try {
            Object value = null;
            value = getPropertyInternal("aria-disabled");
            disabled = value != null ? ((Boolean)value).booleanValue() : false;
        } catch (PropertyNotFoundException e){
        } catch (Exception e){
        }
        return disabled;
    }
    
    public String getText() {
        Object value = null;
        String data = "";
        
        value = getPropertyInternal(TEXTPROPERTY);
        if (value == null) {
            value = getPropertyInternal("value");
        }
        try{
            data = (String)value;
        }catch (Exception e){
            value = getPropertyInternal("value");
            data = (String)value;
        }
        
        return data;
    }

    public void setText(String text){
        if (!isEditable()) { // Throw exception if textfield is not editable
            throw new UnableToPerformActionException(Message.fmt("html.text.read_only"));
        }
        // Types the text through the base channel, passing the given key string along, once the
        // editable check has passed.
        ProxyUtilities.setTextFromGlassOnBaseChannel(this, text, "^a{DEL}");
    }

    public MethodSpecification getDataDrivableCommand(){
        // A disabled or read-only field offers no data-driven command.
        if (!isEditable() || getReadOnlyProperty()){
            return null;
        }
        // The recorded command replays setText with a datapool reference seeded from the current
        // text.
        MethodSpecification myMS = MethodSpecification.proxyMethod(this, "setText", new Object[] {MethodSpecification.datapoolRef(this.getText())});
        return myMS;
    }

    public ITestData updateTestData(String testDataType, ITestData testData) {
        // Only "text" data held in a TestDataText is refreshed in place from getText, including a
        // null result. Any other type or data class goes to the superclass.
        if (testDataType.equals("text") && testData instanceof TestDataText) {
            TestDataText text = (TestDataText) testData;
            Object value = getText();
            if (value != null) {
                text.setText((String) value);
            }
            else {
                text.setText(null);
            }
            return text;
        }
        return super.updateTestData(testDataType, testData);
    }


    /**
     * Enablement and editability both come from getDisabledProperty, so they always agree.
     */
    public boolean isEnabled(){
        return !getDisabledProperty();
    }

}
