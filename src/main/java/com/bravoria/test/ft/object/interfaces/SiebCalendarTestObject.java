package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Calendar proxy. setDay, setMonth and setYear act on the opened calendar, while setText types
 * into the text field.
 */
public class SiebCalendarTestObject extends SiebTestObject {

	/** Creates a SiebCalendarTestObject using an existing SpyMappedTestObject
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebCalendarTestObject(SpyMappedTestObject obj)
	{
		super(obj);
	}


	/** Creates a SiebCalendarTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level
	 */
	public SiebCalendarTestObject(SpyMappedTestObject mappedObj, TestObject testObj)
	{
		super(mappedObj, testObj);
	}


	/** Creates a SiebCalendarTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level, with a retry timeout
	 */
	public SiebCalendarTestObject(SpyMappedTestObject mappedObj, TestObject testObj, long retryTimeout)
	{
		super(mappedObj, testObj, retryTimeout);
	}


	/** Creates a SiebCalendarTestObject using an existing TestObjectReference 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebCalendarTestObject(TestObjectReference testObjRef)
	{
		super(testObjRef);
	}


	/** Creates a SiebCalendarTestObject using an existing TestObject 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebCalendarTestObject(TestObject testObj)
	{
		super(testObj);
	}


	/**
	 * Sets text to control object's text field.
	 * Parameter = string - text to type into control object's text field
	 * Return    = none
	 */
	public void setText(String str) {
		invokeProxyWithGuiDelay(
				"SetText", 
				"(L.String;)", 
				new Object[] {new String(str)});
	}


	/**
	 * Sets time within the control object.
	 * Parameter = string - time
	 * Return    = none
	 */
	public void setTime(String str) {
		// The time is sent as a String with no parsing or validation here, so its format is
		// whatever the proxy accepts.
		invokeProxyWithGuiDelay(
				"SetTime", 
				"(L.String;)", 
				new Object[] {new String(str)});
	}


	/**
	 * Sets day within the control object.
	 * Parameter = integer - day
	 * Return    = none
	 */
	public void setDay(int day) {
		// day goes out as an int with no check, so values such as 0 or 32 reach the proxy
		// unchanged.
		invokeProxyWithGuiDelay(
				"SetDay", 
				"(I;)", 
				new Object[] {new Integer(day)});
	}


	/**
	 * Sets month in the opened calendar.
	 * Parameter = integer - month
	 * Return    = none
	 */
	public void setMonth(int month) {
		// month has no range check here either.
		invokeProxyWithGuiDelay(
				"SetMonth", 
				"(I;)", 
				new Object[] {new Integer(month)});
	}


	/**
	 * Sets year in the opened calendar.
	 * Parameter = integer - year
	 * Return    = none
	 */
	public void setYear(int year) {
		invokeProxyWithGuiDelay(
				"SetYear", 
				"(I;)", 
				new Object[] {new Integer(year)});
	}


	/**
	 * Selects time zone from the list of available time zones.
	 * Parameter = string - time zone
	 * Return    = none
	 */
	public void selectTimeZone(String tz) {
		invokeProxyWithGuiDelay(
				"SelectTimeZone", 
				"(L.String;)", 
				new Object[] {new String(tz)});
	}


	/**
	 * Clicks on "next month" icon.
	 * Parameter = none
	 * Return    = none
	 */
	public void nextMonth() {
		// Each call moves one month, so going three months ahead takes three calls.
		invokeProxyWithGuiDelay("NextMonth");
	}


	/**
	 * Clicks on "previous month" icon.
	 * Parameter = none
	 * Return    = none
	 */
	public void prevMonth() {
		invokeProxyWithGuiDelay("PrevMonth");
	}


	/**
	 * Launches popup window of the control for the text field.
	 * Parameter = none
	 * Return    = none
	 */
	public void openPopup() {
		invokeProxyWithGuiDelay("OpenPopup");
	}


	/**
	 * Closes opened popup window by clicking on the "Cancel" button.
	 * Parameter = none
	 * Return    = none
	 */
	public void cancelPopup() {
		// cancelPopup and closePopup both close the popup but press different buttons, Cancel
		// versus Close.
		invokeProxyWithGuiDelay("CancelPopup");
	}


	/**
	 * Closes opened popup window by clicking on the "Close" button.
	 * Parameter = none
	 * Return    = none
	 */
	public void closePopup() {
		invokeProxyWithGuiDelay("ClosePopup");
	}


    //********************************************************************
    // Constants
    //********************************************************************
    /**
     * SiebCalendarTestObject is an internal class used in the Siebel proxy
     * 		hierarchy to represent a Siebel UI object representing a calendar.
     */
	public static final String CLASSNAME = "SiebCalendar";
}
