/*
 * Describes one log entry: a result code, an event code, a headline and named properties keyed by
 * the PROP constants of ILog.
 */
package com.bravoria.test.ft.services;

import java.util.Vector;

public interface ILogMessage {
public void setResult(int result );

public int getResult();

public void setEvent(int result);

public int getEvent();

public void setHeadline(String message);

public String getHeadline();
public void setProperty(String key, Object value);

public Object getPropertyValue(String key);

public Vector getProperties();

/**
 * Keeps the named property with the message but out of getProperties.
 */
public void maskProperty(String key);

}
