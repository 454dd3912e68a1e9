/*
 * Holds one log event: a result code, an event code, an optional headline and an ordered list of
 * named property values. It implements ILogMessage. Fields start at result 3, event 9, no headline
 * and no detail list, and each constructor overwrites only the codes and headline it is given.
 * Properties go into a Vector that is created on the first add and holds LogMessageProperty
 * entries in the order they were added. Lookups scan that list from the start.
 */
package com.bravoria.test.ft.services;

import java.util.Vector;

public class LogMessageAdapter implements ILogMessage {

    /* Default values construction */
    int     resultCode = 3;
    int     eventCode = 9;
    String  headline = null;
    /**
     * Stays null until the first setProperty call, so every reader checks for null before using
     * it.
     */
    Vector  details = null;	    

    /**
     * default constructor
     */
    public LogMessageAdapter() {
    }

    /**
     * constructor using result code
     */
    public LogMessageAdapter( int _resultCode ) {
        resultCode = _resultCode;
    }

    /**
     * constructor using result code and event code
     */
    public LogMessageAdapter( int _resultCode, int _eventCode) {
        resultCode = _resultCode;
        eventCode = _eventCode;
    }


    /**
     * constructor using result code, eventcode and headline
     */
    public LogMessageAdapter( int _resultCode, int _eventCode, String _headline ) {
        resultCode = _resultCode;
        eventCode = _eventCode;
        headline = _headline;
    }

    /** 
     * sets the result code for the event.  
     * 
     * @param _resultCode 
     */
    public void setResult( int _resultCode ) {
        resultCode = _resultCode;
    }

    /** 
     * accesses the event result code
     * 
     * @return int
     */
    public int getResult() {
        return resultCode;
    }

    /** 
     * sets the code for the event
     * 
     * @param _eventCode 
     */
    public void setEvent( int _eventCode ) {
        eventCode = _eventCode;
    }

    /**  
     * accesses the  code for the event
     * 
     * @return int 
     */
    public int getEvent() {
        return eventCode;
    }

    /** 
     * sets the headline string for the event
     * 
     * @param _headline message 
     */
    public void setHeadline( String _headline ) {
        headline = _headline;
    }
    /**  
     * accesses the headline string for the event
     * 
     * @return headline message 
     */
    public String getHeadline() {
        return headline;
    }

    /**
     * add an event property structure to the message details
     * 
     * @param _name    name of the property
     * @param _value   value associated with name
     */
    public void setProperty( String _name, Object _value ) {

        if( details == null ) {

            details = new Vector();
        }
        // Entries are appended without checking for an existing name, so adding the same name
        // twice keeps both, and getPropertyValue returns the earlier one.
        LogMessageProperty prop = new LogMessageProperty( _name, _value );
        details.addElement( prop );
    }
	
    /**
     * add an event property structure to the message details
     * 
     * @param _prop event property structure
     */
    public void setProperty( LogMessageProperty _prop ) {

        // A property with a null or empty name or a null value is dropped silently. Otherwise a
        // new entry is built from a copy of its name and the same value object, rather than
        // storing the given instance.
        if( _prop == null || _prop.getName() == null || _prop.getName().length() == 0
                || _prop.getValue() == null ) {

            return;
        }
        setProperty( new String( _prop.getName() ), _prop.getValue() );
    }

    /**  
     * accesses a property value by name
     * 
     * @return property value or null if no such property
     */
    public Object getPropertyValue( String propName ) {

        if( details == null ) {

            return( null );
        }
        for( int i = 0; i < details.size(); i ++ ) {

            LogMessageProperty prop = (LogMessageProperty)details.elementAt( i );

            // Names are compared with exact, case-sensitive equals, so a null propName matches
            // nothing and the method returns null.
            if( prop.getName().equals( propName )) {

                return( prop.getValue() );
            }
        }
        return( null );
    }

    /** 
     * access event property structures
     * 
     * @return vector of event properties or null if there are no properties
     */
    public Vector getProperties() {

        // An empty list is reported as null, the same as having no list. Otherwise the internal
        // Vector itself is returned, so changes made to it change this message.
        if( details == null || details.isEmpty() ) {

            return( null );
        }
        return( details );
    }

}
