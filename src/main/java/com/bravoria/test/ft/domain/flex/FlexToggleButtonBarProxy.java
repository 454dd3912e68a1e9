/*
 * Supplies verification-point data for a toggle button bar. getTestDataTypes advertises a
 * "Selected" type and a "Children" type. getTestData answers "Children" through the parent
 * button-bar proxy and builds "Selected" from the control's selectedIndex property, read through
 * the test domain. Any other type name yields a TestDataText on which no data was set.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

public class FlexToggleButtonBarProxy extends FlexButtonBarProxy {
	protected static final String PROPERTY_SELECTEDINDEX = "selectedIndex";	
	protected String selectedIndex = PROPERTY_SELECTEDINDEX;
	protected static final String TESTDATA_SELECTED = "Selected";	

    public FlexToggleButtonBarProxy( FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID ) {
        super( theDomain, channel, theAutomationID );
    }

    public FlexToggleButtonBarProxy( FlexTestDomainImplementation theDomain, String theAutomationID ) {
        super( theDomain, theAutomationID );
    }
   
    public String getRole(){
    	return "ToggleButtonBar";
    }
    
    public Hashtable getTestDataTypes(){
    	HashtableEx result = new HashtableEx();
	     result.put( TESTDATA_SELECTED, Message.fmt( "flex.togglebuttonbar.datavp_selected" ) );
	     result.put( "Children", Message.fmt( "flex.buttonbar.datavp_child" ) );
         return result;
    }
    
    
    
    public ITestData getTestData( String testDataType ) {
    	TestDataText text = new TestDataText();
    	String textdata = null;
	    if (testDataType.equals("Children")){	    	
	    	return super.getTestData(testDataType);
	    }
	    else if (testDataType.equals(TESTDATA_SELECTED)){
	    	// The property is fetched by the raw name "selectedIndex" for this object's automation
	    	// ID on the current player. A null result is stored as an empty string rather than
	    	// left unset.
	    	Object selectedchild = domain.getProperty( getPlayerId(), (String) theTestObject, PROPERTY_SELECTEDINDEX);
	    	if(selectedchild != null){
	    		text.setData(selectedchild.toString());
			}
	    	else{
	    		text.setData("");
	    	}

	    }
	    
	    return text;
    }
    
}
