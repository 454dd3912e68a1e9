/*
 * Proxies a Swing tool tip so that it never acts as a test object. It reports no descriptive name,
 * no recognition properties and no screen rectangle, and it rejects every point.
 */
package com.bravoria.test.ft.domain.java.jfc;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Proxy for tool tips, which are never mapped as test objects.
 */
public class JToolTipProxy extends JComponentProxy {

public JToolTipProxy(Object testObject) {
	super(testObject);
}
public String getDescriptiveName() {
	return null;
}
public Hashtable getRecognitionProperties() {
	return null;
}
public String getRole() {
	return "Tooltip";
}


public java.awt.Rectangle getScreenRectangle() {
   return null; 
}


public boolean isPointInObject(Point p) {return false;}

	public boolean shouldBeMapped() {
		return false;
	}
}
