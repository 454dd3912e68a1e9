/*
 * Proxy for a bar of buttons that records selection changes and answers verification points about
 * its children. GetMethodSpec turns a recorded change whose argument equals a child's label into a
 * click on that child proxy. Otherwise it records change with the raw argument on the bar, which
 * change(String) replays as a Change event. getTestData reports the child count followed by the
 * child identifiers, or else the selected index.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.TestDataText;

public class FlexButtonBarProxy
extends FlexBoxProxy {

protected String selectedIndex = "-1";
protected static final String PROPERTY_NUMCHILDREN = "numChildren";
protected static final String PROPERTY_SELECTEDINDEX = "selectedIndex";
protected static final String TESTDATA_CHILD = "Children";

    public FlexButtonBarProxy( FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID ) {
    super( theDomain, channel, theAutomationID );
    }

    public FlexButtonBarProxy( FlexTestDomainImplementation theDomain, String theAutomationID ) {
    super( theDomain, theAutomationID );
    }

    public String getTestObjectClassName() {
    return "FlexButtonBarTestObject";
    }

    public String getRole() {
    return "ButtonBar";
    }

    public java.util.Hashtable getTestDataTypes() {
    // A fresh table is built instead of extending the superclass's, so only the Children type is
    // offered for this control.
    HashtableEx result = new HashtableEx();
    result.put (TESTDATA_CHILD, Message.fmt("flex.buttonbar.datavp_child"));
    return result;
    }
    
    public com.bravoria.test.ft.vp.ITestData getTestData( String type ) {

        TestDataText text = new TestDataText();
        String textdata = null;

        if (type.equals (TESTDATA_CHILD)) {
        Object numChildren = domain.getProperty( getPlayerId(), (String) theTestObject, PROPERTY_NUMCHILDREN );
            if ( numChildren != null ) {
            textdata = (String) numChildren;
        } else {
            textdata = new String();
        }
            String children[] = domain.getChildren( getPlayerId(), (String) theTestObject );
            int len = children.length;
        // For example, numChildren "3" and children a, b, c give "3 a b c". With no count property
        // the text starts empty, so the result begins with a space.
        for ( int i=0; i < len; i++) {
                textdata = textdata.concat(" ");
            textdata = textdata.concat(children[i]);
        }                        
        } 
        else {
        String selectedInd = (String)domain.getProperty( getPlayerId(), (String) theTestObject, PROPERTY_SELECTEDINDEX );
        textdata = selectedInd;
        }
        if ( textdata != null ) {
            text.setData( textdata );
        } else {
            text.setData( "" );
        }
        return text;
    }

    public java.util.Hashtable getProperties() {
        java.util.Hashtable props = super.getProperties();
        props.put (PROPERTY_SELECTEDINDEX, getProperty( PROPERTY_SELECTEDINDEX));

        return props;
    }

    public MethodSpecification GetMethodSpec( String eventName, String eventArgs ) {
    String methodName = eventName;
    int objPos = -1;
    try {
        // The modifier state is captured before the arguments are built, so every spec returned
        // below, the child click included, records it.
        preDownState = getScriptCommandFlags();

        // Set up the method arguments.
        Object[] argsArr = (Object[])null;
        if (eventName.equalsIgnoreCase("change")) {
        String arg = eventArgs;
        debug.debug("ButtonBar : objectRelated for change() is " + arg);
        // A change to a child whose label matches is recorded as a click on that child.
        ProxyTestObject[] childProxyTO = getChildren();
        // Children are checked in order and the first whose label equals the argument wins; a
        // child without a label simply fails the comparison.
        for (objPos=0; objPos < childProxyTO.length; objPos++)
        {
            debug.debug("ButtonBar : checking with child proxy "+objPos+" : "+(String)childProxyTO[objPos].getProperty("label"));
            if (arg.equals((String)childProxyTO[objPos].getProperty("label")))
            {
            methodName = "click";
                debug.debug("ButtonBar : Found a matching child - "+objPos);
            return MethodSpecification.proxyMethod( childProxyTO[objPos], methodName,
                                argsArr, preDownState );
            }
        
        }
            // No child matched, so the change stays on the bar with the argument as its only
            // parameter, to be replayed by change(String).
            methodName="change";
        argsArr = new Object[1];
        argsArr[0] = arg;
        }
        else if (eventName.equalsIgnoreCase("click")) {    
            // A click records with null arguments; any other event name keeps its own name and
            // null arguments.
            methodName = "click";
        }   
        return MethodSpecification.proxyMethod( this, methodName,
                                argsArr, preDownState );
    } 
    catch( Throwable exc ) {
        debug.error( "Exception constructing proxy method spec["+exc+"]" );
        // Any Throwable while building the spec falls back to the inherited method spec for the
        // same event.
        return super.GetMethodSpec(eventName, eventArgs);
    } 
    }
    
    public void change(String objectRelated) {
        domain.playback(getPlayerId(), (String)theTestObject, "Change",objectRelated);
    }
    
}
