package com.ibm.rational.test.ft.clearscript.model.clearscript;

/**
 * A calendar date picked in a date control.
 */
public class Date {

	private final int year;
	private final int month;
	private final int day;

	public Date(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public String toString() {
		return year + "-" + month + "-" + day;
	}
}
