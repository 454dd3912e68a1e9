/*
 * Declares the exception for a coordinate click that hits a different subitem during playback. Its
 * detail message is either the given text or the point's toString().
 */
package com.bravoria.test.ft;

import java.awt.Point;

/**
* The CoordinateOnWrongSubitemException is thrown whenever coordinate-based
* mouse-click lands on an different subitem during playback. For example, a 
* playback error might occur if a mouse-click edits a tab at an incorrect 
* location during playback.
*/
public class CoordinateOnWrongSubitemException extends RationalTestException {

/**
* Constructs a CoordinateOnWrongSubitemException with a detail message related
* to the specified Point value.
* @param p Point at which a mouse-click edits an alternate subitem during 
* playback.
*/
  public CoordinateOnWrongSubitemException(Point p) {
	// A null Point throws NullPointerException before the exception is created.
	super(p.toString());
  }

/**
* Constructs a CoordinateOnWrongSubitemException with the specified detail 
* message. A detail message is a String that describes this particular exception.  
* @param s the detail message.
*/
  public CoordinateOnWrongSubitemException(String s) {
	super(s);
  }
}
