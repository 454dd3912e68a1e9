/*
 * Intersects two AWT rectangles and returns one shared zero-size rectangle at the origin whenever
 * the overlap is empty.
 */
package com.bravoria.test.util;

import java.awt.Rectangle;

public class RectangleUtilities {
	static Rectangle EMPTYRECTANGLE = new Rectangle(0, 0, 0, 0);

	/**
	 * Returns the rectangular intersection of two rectangle objects. If the
	 * intersection is empty, the return value is a rectangle of size (0,0).
	 * 
	 */
	public static Rectangle intersection(Rectangle r1, Rectangle r2) {
		Rectangle r = r1.intersection(r2);
		// Callers that modify this shared instance change what every later empty result returns.
		if (r.isEmpty())
			r = EMPTYRECTANGLE;
		return r;
	}
}
