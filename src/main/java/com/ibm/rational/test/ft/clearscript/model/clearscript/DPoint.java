package com.ibm.rational.test.ft.clearscript.model.clearscript;

/**
 * A point in fractional coordinates.
 */
public class DPoint {

	private final double x;
	private final double y;

	public DPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
