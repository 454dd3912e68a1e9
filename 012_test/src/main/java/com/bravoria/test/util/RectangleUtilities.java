/*
 * Intersects two AWT rectangles, returning the shared zero-sized rectangle when either one is null
 * or the two don't overlap.
 */
package com.bravoria.test.util;

import java.awt.Rectangle;

public class RectangleUtilities {
	
	static Rectangle EMPTYRECTANGLE = new Rectangle(0,0,0,0);
	
	public static Rectangle intersection(Rectangle rect1, Rectangle rect2) {
		if(rect1 == null || rect2 == null )
			return EMPTYRECTANGLE;
		
		Rectangle resultRect = rect1.intersection(rect2);
		if(resultRect.isEmpty())
			return EMPTYRECTANGLE;
		else
			return resultRect;
	}
}
