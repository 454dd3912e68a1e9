/*
 * Proxies a Dojo button whose text comes from its ".value" property. That text is offered under
 * the name ".text" as a recognition property of weight 90 and also gives the descriptive name. A
 * "text" verification point exists only when the "showLabel" property is true. For toggle buttons,
 * the standard properties also carry the toggle state.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

public class DojoPushbuttonProxy extends DojoHtmlGuiProxy
{
        /**
         * getProperty answers this name from ".value" instead of passing it to the superclass.
         */
        static final String TEXPROPERTY = ".text";
        static final String VALUEPROPERTY = ".value"; 
        static final String TYPEPROPERTY = ".type"; 

        public DojoPushbuttonProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle)
        {
            super(domain, channel, handle);
        }

        /**
         * Give the button's text if possible. Otherwise use the standard
         * name.
         */
        public String getDescriptiveName()
        {
            String info = null;
            String propertyInternal = (String)getPropertyInternal(TYPEPROPERTY);            	
                // A missing or empty text falls back to the superclass name; otherwise the text
                // goes through ProxyUtilities.getIdentifier with 64 as its second argument.
                info = getButtonText(); 
            if (info != null && info.length() > 0)
                info = ProxyUtilities.getIdentifier(info, 64);
            else
                info = super.getDescriptiveName();
           
            return info;
        }

        public String getRole()
        {
            return "Button";
        }

        public ProxyTestObject[] getMappableChildren()
        {
            return null; // Buttons have no children
        }
        
        public ProxyTestObject[] getChildren()
        {
            return null; // Buttons have no children
        }

       
        public Hashtable getRecognitionProperties()
        {
            // Entries are added to the superclass table, which is cast to HashtableEx; ".text" is
            // left out when the button has no text.
            HashtableEx result = (HashtableEx)super.getRecognitionProperties();

            Object value = getProperty(TEXPROPERTY);
            if (value != null)
                result.put(TEXPROPERTY, value);
            else
            if (FtDebug.DEBUG_HTML) debug.verbose("######## MISSING Default recognition property - .text is NULL!");
                
            return result;
        }

        public int getRecognitionPropertyWeight(String propertyName)
        {
            int weight = 0;

            // A null name weighs 0, ".text" weighs 90, and every other name defers to the
            // superclass.
            if (propertyName != null)
            {
                if (propertyName.equals(TEXPROPERTY))   
                    weight = 90;
                else
                    weight = super.getRecognitionPropertyWeight(propertyName);
            }

            return weight;
        }
        
        public Object getProperty(String propertyName)
        {
            // A null name throws here. getButtonText reads ".value" through getPropertyInternal,
            // so this override does not call itself.
            if (propertyName.equals(TEXPROPERTY))
                return getButtonText();
            else
                return super.getProperty(propertyName);
        }

        public String[] getSubmitData()
        {
            return null;
        }

        protected String getButtonText()
        {
            String text = null;
            // Returns whatever ".value" holds, cast to String, or null.
            text = (String)getPropertyInternal(VALUEPROPERTY);
            return text;
        }

        protected String getButtonVisibleText()
        {
            String text = null;
            // Text counts as visible only when "showLabel" is Boolean true; null or false gives
            // null.
            Boolean showLabel = (Boolean)getPropertyInternal("showLabel");
            if (showLabel != null && showLabel.booleanValue())
                text = getButtonText();
            return text;
        }

        public Hashtable getTestDataTypes()
        {
            // The inherited "text" type is dropped and offered again only when the label is
            // visible, so a button with showLabel off has no text verification point.
            Hashtable result = super.getTestDataTypes();
            
            result.remove( "text" );
            
            String value = getButtonVisibleText();
            if (value != null)
                result.put( "text", Message.fmt("html.datavp_buttontext"));
        
            return result;
        }
           

        public ITestData getTestData( String testDataType )
        {
            if ( testDataType.equals( "text" ) )
            {
                // When the label is hidden or the type differs, the superclass answers.
                String value = getButtonVisibleText();
                if (value != null)
                    return new TestDataText( value );
            }

            return super.getTestData( testDataType );
        }

       
        public ITestData updateTestData( String testDataType, ITestData testData )
        {
            // Overwrites the given TestDataText in place with the current visible text and returns
            // that same object.
            if ( testDataType.equals( "text" ) && testData instanceof TestDataText )
            {
                String value = getButtonVisibleText();
                if (value != null)
                {
                    TestDataText text = (TestDataText)testData;
                    text.setText(value);
                    return text;
                }
            }

            return super.updateTestData( testDataType, testData );
        }
        
    
        protected Vector getActionArgs(Point pt){
        	// No arguments are recorded for a point action on a button.
        	return null;
        }
        
        public Hashtable getStandardProperties()
        {
        	Hashtable propertiesTable = super.getStandardProperties();
        	Object buttonTypeProperty;
        	Object toggleStateProperty;
        	try {
        		buttonTypeProperty	 = getPropertyInternal("buttonType");
        		// The button type is compared with "togglebutton" ignoring case. Other buttons get
        		// no toggleState entry, and a null toggle state is left out.
        		if (buttonTypeProperty != null && buttonTypeProperty.toString().equalsIgnoreCase("togglebutton")) {
        			toggleStateProperty = getPropertyInternal("toggleState");
        			if (toggleStateProperty != null) {
        				
        				propertiesTable.put("toggleState", toggleStateProperty);
        			}	
        		}
        	} catch(Exception e) {
        		// A failing lookup is logged, and the table is returned as it stands, with or
        		// without toggleState.
        		debug.verbose("Exception Happened while finding button dojo property");
        	}
        	return propertiesTable; 
        }
}
