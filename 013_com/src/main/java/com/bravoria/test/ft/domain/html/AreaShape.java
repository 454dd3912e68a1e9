/*
 * Classifies an area shape name as one of three constants: "rectangle" or "rect" gives RECTANGLE,
 * "circle" gives CIRCLE, and any other name gives POLYGON. Names are compared without regard to
 * case.
 */
package com.bravoria.test.ft.domain.html;

public class AreaShape {
	static final int	RECTANGLE = 1;
	static final int CIRCLE = 2;
	static final int	POLYGON = 3;

	/**
	 * 0 matches none of the constants; every constructor replaces it.
	 */
	int shape = 0;

	AreaShape( int shape ) {
		this.shape = shape;
	}

	public AreaShape( String shape ) {
		if( shape.equalsIgnoreCase( "rectangle" ) || shape.equalsIgnoreCase( "rect" ) ) {
			this.shape = RECTANGLE;
		} else if( shape.equalsIgnoreCase( "circle" ) ) {
			this.shape = CIRCLE;
		} else {
			this.shape = POLYGON;
		}
	}

	public static AreaShape rectangle() {
		return new AreaShape( RECTANGLE );
	}

	public static AreaShape circle() {
		return new AreaShape( CIRCLE );
	}

	public static AreaShape polygon() {
		return new AreaShape( POLYGON );
	}

	public boolean isRectangle() {
		return shape == RECTANGLE;
	}

	public boolean isCircle() {
		return shape == CIRCLE;
	}

	public boolean isPolygon() {
		return shape == POLYGON;
	}
}
