/*
 * Carries one log entry: a result code, an event code, a headline and an ordered list of named
 * properties. Masking a property name hides it from getProperties, while getPropertyValue and
 * toString still see it.
 */
package com.bravoria.test.ft.services;

import java.util.Vector;

public class LogMessageAdapter implements ILogMessage
{
    /* Result corresponding to the message. */
    int resultCode = 3;
    /* Event corresponding to the message. */
    int eventCode = 9;

    /* Headline. */
    String headline = null;
    /* Property array. */
    Vector details = null;
    /* Names of the properties kept out of getProperties. */
    Vector masked = null;
    private static final String newline = System.getProperty("line.separator");
    private static final String spaces = "    ";

    public LogMessageAdapter() { }

    public LogMessageAdapter(int rstCode) {
	resultCode = rstCode;
    }

    public LogMessageAdapter(int rstCode, int evtCode) {
	resultCode = rstCode;
	eventCode = evtCode;
    }

    public LogMessageAdapter(int rstCode, int evtCode, String hdline) {
	resultCode = rstCode;
	eventCode  = evtCode;
	headline   = hdline;
    }

    public void setResult(int rstCode) {
	resultCode = rstCode;
    }

    public int getResult() {
	return resultCode;
    }

    public void setEvent(int evtCode) {
	eventCode = evtCode;
    }

    public int getEvent() {
	return eventCode;
    }

    public void setHeadline(String hdline) {
	headline = hdline;
    }

    public String getHeadline() {
	return headline;
    }

    /**
     * Appends without checking names, so a repeated name gives two entries, and getPropertyValue
     * returns the first of them.
     */
    public void setProperty(String name, Object value) {
	if (details == null) {
	    details = new Vector();
	}
	LogMessageProperty property = new LogMessageProperty(name, value);
	details.addElement(property);
    }

    /**
     * Ignores a null property, a null or empty name, and a null value. Otherwise it stores a new
     * property built from these values, not the object passed in.
     */
    public void setProperty(LogMessageProperty property) {
	if (property == null || property.getName() == null || property.getName().length() == 0 || property.getValue() == null) {
	    return;
	}
    setProperty(new String(property.getName()), property.getValue());
    }

    public Object getPropertyValue(String name) {
	if (details != null) {
	    for (int i = 0; i < details.size(); i++) {
		LogMessageProperty property = (LogMessageProperty)details.elementAt(i);
		if (property.getName() != null && property.getName().equals(name)) {
		    return property.getValue();
		}
	    }
	}
	return null;
    }

    /**
     * Returns null, never an empty vector, when there are no properties or every one is masked.
     * With no masks it returns the live vector, so changes to its elements change the message.
     * With masks it returns a new vector holding the same property objects. For example,
     * properties a, b and c with b masked give [a, c].
     */
    public Vector getProperties() {
	if (details == null || details.isEmpty() == true) {
	    return null;
	} else if (masked == null) {
	    return details;
	}
	// Masked properties stay readable through getPropertyValue only.
	Vector shown = new Vector();
	for (int i = 0; i < details.size(); i++) {
	    if (!masked.contains(((LogMessageProperty)details.elementAt(i)).getName())) {
		shown.addElement(details.elementAt(i));
	    }
	}
	return shown.isEmpty() ? null : shown;
    }

    /**
     * Keeps the named property with the message but out of getProperties.
     */
    public void maskProperty(String name) {
	// Masking a name that was never added has no effect. Masking a name twice just adds a
	// duplicate entry.
	if (masked == null) {
	    masked = new Vector();
	}
	masked.addElement(name);
    }

    /**
     * Lists every property, masked ones included, each on its own indented line.
     */
    public String toString() {
	StringBuffer message = new StringBuffer();
	message.append("LogMessageAdapter  result = " + resultCode);
	message.append(newline);
	message.append("eventCode = " + eventCode);
	message.append(newline);
	message.append(spaces);
	message.append("headline = " + headline);
       	if( details != null) {
	    for( int i=0; i < details.size(); i++) {
		LogMessageProperty lmp = (LogMessageProperty) details.elementAt(i);
		message.append(newline);
		message.append(spaces);
		message.append(lmp.getName());
		message.append(" = ");
		message.append(lmp.getValue());
	    }
	}
	message.append(newline);
	return message.toString();
    }

}
