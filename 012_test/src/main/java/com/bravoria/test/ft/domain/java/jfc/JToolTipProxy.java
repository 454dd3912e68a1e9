/*
 * Keeps tool tips out of recording: a tool tip is never mapped and has no name, hit area or screen
 * rectangle, but its role is still reported as Tooltip.
 */
package com.bravoria.test.ft.domain.java.jfc;

import java.awt.Point;
import java.awt.Rectangle;

public class JToolTipProxy extends JComponentProxy {
public JToolTipProxy(Object objectInTheSUT) {
	super(objectInTheSUT);
}
/**
 * Returns the accessibility role of the object.
 * @return object role
 */
public String getRole() {
	return "Tooltip";
}
public boolean shouldBeMapped() {
	return false;
}
public String getDescriptiveName() {
	return null;
}
public boolean isPointInObject(Point point) {
	return false;
}
public Rectangle getScreenRectangle() {
	return null;
}
}
