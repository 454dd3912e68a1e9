/*
 * Holds a month, day and year as a Subitem, with the day set to 0 when only month and year are
 * given; equality and the hash use all three fields.
 */
package com.bravoria.test.ft.script;

public class Date extends Subitem {
	private int MM = 0;
	private int DD = 0;
	private int YYYY = 0;
	public Date(int mm, int dd, int year) {
		MM = mm;
		DD = dd;
		YYYY = year;		
	}
	public Date(int mm, int year) {
		MM = mm;
		DD = 0;
		YYYY = year;		
	}
	public int GetMonth() {
		return MM;
	}
	public int GetDay() {
		return DD;
	}
	public int GetYear() {
		return YYYY;
	}	
	public boolean equals(Object obj) {
		if(!(obj instanceof Date))
			return false;
		if(	GetMonth() == ((Date)obj).GetMonth() &&
			GetDay() == ((Date)obj).GetDay() &&
			GetYear() == ((Date)obj).GetYear())
			return true;
		return false;			
	}
	public int hashCode() {
		// For example, 3/15/2020 hashes to (2020*31+3)*31+15 = 1941328.
		return (GetYear() * 31 + GetMonth()) * 31 + GetDay();
	}
	/**
	 * Because of the capital T, this does not override Object.toString, so string conversion does
	 * not call it.
	 */
	public String ToString() {
		return new StringBuffer("atDate(").append(GetMonth()).append(", ").append(GetDay()).append(", ").append(GetYear()).append(")").toString();
	}	
}
