/*
 * Declares the exception for a bad subitem reference in a mouse action. It implements
 * IAutomaticRetry, so code that checks for that interface can handle it apart from other failures.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.script.Subitem;

/**
 * The SubitemNotFoundException is thrown whenever the TestManager API
 * encounters a bad subitem reference in a mouse-based action. To indicate that such
 * items are transient bugs, this exception implements the IAutomaticRetry interface.
 */
public class SubitemNotFoundException extends RationalTestException
                           implements IAutomaticRetry
{
/**
* Constructs a SubitemNotFoundException with a specific detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message.
*/
  public SubitemNotFoundException(Subitem s) {
	// The message is the Subitem's toString(); a null Subitem throws NullPointerException.
	super(s.toString());
  }

/**
* Constructs a SubitemNotFoundException with a specific detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message.
*/
  public SubitemNotFoundException(String s) {
	super(s);
  }
}
