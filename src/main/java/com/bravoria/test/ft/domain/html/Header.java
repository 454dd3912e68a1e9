/*
 * Holds a header's text and its screen rectangle, and classifies screen points against that
 * rectangle. setHeader must run before any geometric query, because the rectangle starts out null.
 * isRowHeader accepts points to the right of the header and within its vertical span.
 * isColumnHeader accepts points below the header and within its horizontal span.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Records the text and screen rectangle of a table header.
 * 
 */

public class Header {
	protected static FtDebug debug = new FtDebug("HtmlDomain");

	/**
	 * Default constructor for the object.
	 */
	public Header() {
		;
	}

	private String myHeaderText = null;

	private Rectangle headerRect;

	/**
	 * This method is used to associate header information with this object.
	 * 
	 * @param headerText
	 *            - the row, or column header.
	 * @param rect
	 *            - the rectangle of the header cell
	 */
	public void setHeader(String headerText, Rectangle rect) {
		// Copying the text means headerText must not be null, while the rectangle is stored by
		// reference and not copied.
		myHeaderText = new String(headerText);
		headerRect = rect;
	}

	/**
	 * This method is used to get header information for this object.
	 * 
	 * @return myHeaderText
	 */
	public String getHeaderText() {
		return myHeaderText;
	}

	/**
	 * returns the center point of this header.
	 * 
	 * @return the center point in the header
	 */
	public Point getCenterPoint() {
		// Integer division truncates, so x=10 and width=51 give a center x of 35.
		return new Point((headerRect.x + (headerRect.width / 2)),
				(headerRect.y + (headerRect.height / 2)));
	}

	/**
	 * This method is used to determine if the screen point specified is a row
	 * header.
	 * 
	 * @param pt
	 *            - specify the point on the screen we are testing
	 * @return boolean - true if screen coordinates specify a row header
	 */
	public boolean isRowHeader(Point pt) {
		boolean retValue = false;

		if (pt != null) {
			// The y test is inclusive and the x test is strict. With rect (10,20,50,10), point
			// (70,25) passes because 25 lies within 20..30 and the right edge 60 is less than 70.
			// Point (60,25) fails.
			if ((pt.y >= headerRect.y)
					&& (pt.y <= (headerRect.y + headerRect.height))
					&& ((headerRect.x + headerRect.width) < pt.x)) {
				retValue = true;
			}
		}
		return retValue;
	}

	/**
	 * This method is used to determine if the screen point specified is a
	 * column header.
	 * 
	 * @param pt
	 *            - specify the point on the screen we are testing
	 * @return boolean - true if screen coordinates specify a column header
	 */
	public boolean isColumnHeader(Point pt) {
		boolean retValue = false;

		if (pt != null) {
			// This mirrors isRowHeader: x must lie within the horizontal span inclusive, and y
			// must lie strictly below the bottom edge.
			if ((pt.x >= headerRect.x)
					&& (pt.x <= (headerRect.x + headerRect.width))
					&& ((headerRect.y + headerRect.height) < pt.y)) {
				retValue = true;
			}
		}
		return retValue;
	}
}
