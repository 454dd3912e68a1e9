package com.ibm.rational.test.ft.clearscript.model.clearscript;

/**
 * A color, by its name or value text.
 */
public class Color {

	private final String color;

	public Color(String color) {
		this.color = color;
	}

	public String getColor() {
		return color;
	}

	public String toString() {
		return color;
	}
}
