/*
 * Proxy shared by buttons, check boxes and radio buttons, told apart by the object class name. The
 * role, the selected property and the selected state data type each apply only to the matching
 * classes. Recorded type events become inputKeys calls, and inputKeys plays back a Type event,
 * joining text and modifier with the same separator that GetMethodSpec splits on. Verification
 * data reads the label or the selected property from the domain.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.script.FlexKeyModifiers;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

public class FlexButtonProxy 
    extends FlexObjectProxy {

    public static final String PROPERTY_LABEL = "label";
    private static final String PROPERTY_SELECTED = "selected";
    private static final String PROPERTY_TOGGLE = "toggle";
    private static final String TESTDATA_TEXT = "text";
    /**
     * This is the same string as PROPERTY_SELECTED, so the state data type is keyed by the
     * property it reads.
     */
    private static final String TESTDATA_STATE = "selected";

    public FlexButtonProxy( FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID ) {
        super( theDomain, channel, theAutomationID );
    }

    public FlexButtonProxy( FlexTestDomainImplementation theDomain, String theAutomationID ) {
        super( theDomain, theAutomationID );
    }

    public String getRole() {
        // Check boxes and radio buttons share this proxy; any other class name reports Button.
        if (getObjectClassName().equals("FlexCheckBox"))
        return "CheckBox";
        else if (getObjectClassName().equals("FlexRadioButton"))
        return "RadioButton";
        
        return "Button";
    }

    public String getTestObjectClassName() {
        return "FlexButtonTestObject";
    }

    public java.util.Hashtable getProperties() {
        Hashtable props = super.getProperties();
        props.put (PROPERTY_LABEL, getProperty( PROPERTY_LABEL));
        props.put (PROPERTY_TOGGLE, getProperty( PROPERTY_TOGGLE));

        // Only check boxes add selected to the property table, while radio buttons still offer the
        // selected state through test data.
        if ( getObjectClassName().equals("FlexCheckBox")) {
            props.put (PROPERTY_SELECTED, getProperty( PROPERTY_SELECTED));
        }        
        return props;

    }

    public MethodSpecification GetMethodSpec( String eventName, String eventArgs ) {
    debug.debug("GetMethodSpec called for " + getObjectClassName());
    debug.debug("eventName " + eventName + " args [" + eventArgs + "]");
    // Capture the state of the keyboard modifier keys
    // and caps lock pressed.

    preDownState = getScriptCommandFlags();

    // Set up the method arguments.
    Object[] argsArr = (Object[])null;
        try {
        if( eventName.equalsIgnoreCase( "type" ) ) {
        
        String text = new String(); 
        String methodName = "inputKeys";
        // Recorded args carry the text and an optional modifier joined by "_RFT_SEP_", the
        // separator inputKeys(String,int) writes. For example, "abc_RFT_SEP_4" gives text "abc"
        // and modifier 4. Without the separator only the text is passed.
        String[] argsArray = eventArgs.split("_RFT_SEP_");
            int len = argsArray.length;
        argsArr = new Object[len];
        text = text.concat(argsArray[0]);
        argsArr[0] = text;
        if(len > 1)
            argsArr[1] = new Integer(Integer.decode(argsArray[1]));
        return MethodSpecification.proxyMethod( this, methodName,
                                argsArr, preDownState );
        }
            }catch( Throwable exc ) {
            debug.error( "Exception constructing proxy method spec["+exc+"]" );
        }
    // Event names other than type, and any failure while parsing, use the inherited method spec.
    return super.GetMethodSpec( eventName, eventArgs );
    }

    public java.util.Hashtable getTestDataTypes() {
        HashtableEx result = new HashtableEx();
        result.put (TESTDATA_TEXT, Message.fmt("flex.button.datavp_text"));
        if ( getObjectClassName().equals("FlexCheckBox") || getObjectClassName().equals("FlexRadioButton")) {
            result.put( TESTDATA_STATE,  Message.fmt("flex.checkbox.datavp_state"));
         } 
        return result;
    }
    
    
    public com.bravoria.test.ft.vp.ITestData getTestData( String type ) {
        TestDataText text = new TestDataText();
        // Unknown types return the new TestDataText without setting any data.
        if( type.equals( TESTDATA_TEXT )) {
            Object propValue = domain.getProperty( getPlayerId(), (String) theTestObject, PROPERTY_LABEL );
            if ( propValue != null )
                text.setData( (String) propValue );
            else
            text.setData( "" );
        } else if ( type.equals( TESTDATA_STATE )) {
            // Asking for the state on a plain button still reads selected; the type is only
            // advertised for check boxes and radio buttons.
            Object propValue = domain.getProperty( getPlayerId(), (String) theTestObject, PROPERTY_SELECTED );
            if ( propValue != null )
                text.setData( (String) propValue );
            else
            text.setData( "" );
        }
        
        return text;
    }

    public void inputKeys(String keyCode) {
        domain.playback(getPlayerId(), (String)theTestObject, "Type",keyCode);
    }
    public void inputKeys(String keyCode, int keyModifier) {
        // The modifier is written in decimal, which Integer.decode in GetMethodSpec reads back.
        // This overload is what a recorded type event with a modifier replays.
        String keyDetails = keyCode+"_RFT_SEP_" + keyModifier;
    domain.playback(getPlayerId(), (String)theTestObject, "Type",keyDetails);
    
    }

}
