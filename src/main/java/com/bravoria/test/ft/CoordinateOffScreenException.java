/*
 * Declares the exception for a playback action at an absolute coordinate outside the current
 * screen. Every constructor builds its detail message through Message.fmt. It also implements
 * IAutomaticRetry, so code that checks for that interface can handle it apart from other failures.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.util.Message;

import java.awt.Point;

/**
 * The CoordinateOffScreenException is thrown whenever the Rational TestManager
 * attempts to perform a play back action at an absolute coordinate that lies 
 * off the current screen area. 
 *
 * @see com.bravoria.test.ft.IAutomaticRetry
 */
public class CoordinateOffScreenException extends RationalTestException
                           implements IAutomaticRetry
{
/**
* Constructs a CoordinateOffScreenException with a default detail message.
*/
  public CoordinateOffScreenException() {
    super(Message.fmt("rational_ft.coordsoffscreen"));
  }

/**
* Constructs a CoordinateOffScreenException with a detail message related
* to the specified Point value.
* @param p Point at which the play back failed.
*/
  public CoordinateOffScreenException(Point p) {
	// The point's toString() fills the argument of the keyed message, so a null Point throws
	// NullPointerException here.
	super(Message.fmt("rational_ft.coordsoffscreen_witharg", p.toString()));
  }

/**
* Constructs a CoordinateOffScreenException with the specified detail message.
* A detail message is a String that describes this particular exception.  
* @param s the detail message.
*/
  public CoordinateOffScreenException(String s) {
	// The string does not become the whole message; it fills the same keyed message the Point
	// constructor uses.
	super(Message.fmt("rational_ft.coordsoffscreen_witharg", s));
  }
}
