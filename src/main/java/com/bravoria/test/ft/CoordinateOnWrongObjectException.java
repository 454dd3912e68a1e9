/*
 * Declares the exception for a recorded click coordinate that lands on some other object during
 * playback. Its detail message is either the given text or the point's toString().
 */
package com.bravoria.test.ft;

import java.awt.Point;

/**
* The CoordinateOnWrongObjectException is thrown whenever an record-time
* mouse-click coordinate maps to an alternate, unspecified object 
* during playback. 
*/
public class CoordinateOnWrongObjectException extends RationalTestException {

/**
* Constructs a CoordinateOnWrongObjectException with a detail message related
* to the specified Point value.
* @param p Point at which the mouse-click mapped to an alternate object
* during playback.
*/
  public CoordinateOnWrongObjectException(Point p) {
	// A null Point throws NullPointerException before the exception is created.
	super(p.toString());
  }

/**
* Constructs a CoordinateOnWrongObjectException with the specified detail 
* message. A detail message is a String that describes this particular exception.  
* @param s the detail message
*/
  public CoordinateOnWrongObjectException(String s) {
	super(s);
  }
}
