/*
 * Holds a table header's text and screen rectangle and decides whether a data cell's center point
 * lies in this header's row or column. setHeader must run before the geometry methods, since
 * headerRect stays null until then.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;

public class Header {

	protected static FtDebug debug = new FtDebug("HtmlDomain");

	private String myHeaderText = null;


	private Rectangle headerRect;

	public Header() {
	}
	
	public void setHeader(String text, Rectangle headerRect) {

		// A null text throws NullPointerException here.
		myHeaderText = new String(text);

		this.headerRect = headerRect;

	}

	public String getHeaderText() {

		return myHeaderText;

	}
	
	public Point getCenterPoint() {
		return new Point(headerRect.x + headerRect.width / 2,  headerRect.y + headerRect.height / 2);
	}
	
	/**
	 * A row header spans the point's y (edges inclusive) and ends left of it. Example: rectangle
	 * (0,100,50,20) and point (80,110) give true.
	 */
	public boolean isRowHeader(Point dataCellCenterPt) {
		boolean retCode = false;
		
		if (dataCellCenterPt != null) {
			if (dataCellCenterPt.y >= headerRect.y  && dataCellCenterPt.y <=  headerRect.y + headerRect.height
				&& (headerRect.x + headerRect.width) < dataCellCenterPt.x)
				retCode = true;
		}
		
		return retCode;
	}

	/**
	 * The mirror case: the header spans the point's x and ends above it.
	 */
	public boolean isColumnHeader(Point dataCellCenterPt) {
		boolean retCode = false;
		
		if (dataCellCenterPt != null) {
			if (dataCellCenterPt.x >= headerRect.x && dataCellCenterPt.x <= headerRect.x + headerRect.width
				&& (headerRect.y + headerRect.height) < dataCellCenterPt.y) 
				retCode = true;
		}
		
		return retCode;
	}
}
