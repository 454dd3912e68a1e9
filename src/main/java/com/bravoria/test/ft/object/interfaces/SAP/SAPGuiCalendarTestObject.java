/*
 * Exposes the operations of a calendar control to test scripts: date arithmetic (creating a date
 * string and reading its day, month, year, week number and weekday), selection of months, weeks
 * and ranges, context menus, and searches for child objects. Each method boxes primitive
 * arguments, fills an Object array in exactly the order of its signature string, and passes both
 * to invokeProxyWithGuiDelay inherited from GuiTestObject. It never calls invokeProxy, unlike the
 * application and connection wrappers. Results are cast to String, Integer, Boolean or TestObject
 * types. Most getters unbox directly, so they depend on the call returning a value of the expected
 * type.
 */
package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class SAPGuiCalendarTestObject extends GuiTestObject {
	public SAPGuiCalendarTestObject(SpyMappedTestObject mappedObject) {
		super(mappedObject);
	}

	public SAPGuiCalendarTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor);
	}

	public SAPGuiCalendarTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags);
	}

	public SAPGuiCalendarTestObject(TestObject obj) {
		super(obj);
	}

	public SAPGuiCalendarTestObject(TestObjectReference obj) {
		super(obj);
	}

	public Object invoke(java.lang.String method) {
		return invokeProxyWithGuiDelay("Invoke", "(L.String;)", new Object[] {
			method
		});
	}

	public Object invoke(java.lang.String method, java.lang.String methodSignature, java.lang.Object[] args) {
		// The caller's args array is nested as a single element, so it reaches the proxy as one
		// Object[] argument matching [L.Object; rather than being spread out.
		return invokeProxyWithGuiDelay("Invoke", "(L.String;L.String;[L.Object;)", new Object[] {
			method, methodSignature, args
		});
	}

	public void contextMenu(int CtxMenuId, int CtxMenuCellRow, int CtxMenuCellCol, java.lang.String DateBegin, java.lang.String DateEnd) {
		Object[] params = new Object[5];
		String signature = "(IIIL.String;L.String;)";
		// The five slots must keep the order I, I, I, String, String given by the signature;
		// swapping two entries would send a value under the wrong type.
		params[0] = new Integer(CtxMenuId);
		params[1] = new Integer(CtxMenuCellRow);
		params[2] = new Integer(CtxMenuCellCol);
		params[3] = DateBegin;
		params[4] = DateEnd;

		invokeProxyWithGuiDelay("ContextMenu", signature, params);
	}

	public String createDate(int Day, int Month, int Year) {
		String retVal = null;
		Object[] params = new Object[3];
		String signature = "(III)";
		params[0] = new Integer(Day);
		params[1] = new Integer(Month);
		params[2] = new Integer(Year);

		// The call returns the date as a String; for example, createDate(5, 3, 2024) sends the
		// Integer array {5, 3, 2024} with signature (III).
		retVal = (String) invokeProxyWithGuiDelay("CreateDate", signature, params);
		return retVal;
	}

	public int getDay(java.lang.String Date) {
		Integer retVal = null;
		Object[] params = new Object[1];
		String signature = "(L.String;)";
		params[0] = Date;

		retVal = (Integer) invokeProxyWithGuiDelay("GetDay", signature, params);
		// Unboxing throws NullPointerException if the proxy returns null, and the cast throws
		// ClassCastException if it returns anything but an Integer; getMonth, getWeekNumber,
		// getYear and isWeekend behave the same way.
		return retVal.intValue();
	}

	public int getMonth(java.lang.String Date) {
		Integer retVal = null;
		Object[] params = new Object[1];
		String signature = "(L.String;)";
		params[0] = Date;

		retVal = (Integer) invokeProxyWithGuiDelay("GetMonth", signature, params);
		return retVal.intValue();
	}

	public String getWeekday(java.lang.String Date) {
		String retVal = null;
		Object[] params = new Object[1];
		String signature = "(L.String;)";
		params[0] = Date;

		retVal = (String) invokeProxyWithGuiDelay(
				"GetWeekday",
				signature,
				params);
		return retVal;
	}

	public int getWeekNumber(java.lang.String Date) {
		Integer retVal = null;
		Object[] params = new Object[1];
		String signature = "(L.String;)";
		params[0] = Date;

		retVal = (Integer) invokeProxyWithGuiDelay(
				"GetWeekNumber",
				signature,
				params);
		return retVal.intValue();
	}

	public int getYear(java.lang.String Date) {
		Integer retVal = null;
		Object[] params = new Object[1];
		String signature = "(L.String;)";
		params[0] = Date;

		retVal = (Integer) invokeProxyWithGuiDelay("GetYear", signature, params);
		return retVal.intValue();
	}

	/**
	 * Returns the proxy's Integer as an int rather than converting it to a boolean, so callers
	 * compare the number themselves.
	 */
	public int isWeekend(java.lang.String Date) {
		Integer retVal = null;
		Object[] params = new Object[1];
		String signature = "(L.String;)";
		params[0] = Date;

		retVal = (Integer) invokeProxyWithGuiDelay(
				"IsWeekend",
				signature,
				params);
		return retVal.intValue();
	}

	public void selectMonth(int Month, int Year) {
		Object[] params = new Object[2];
		String signature = "(II)";
		params[0] = new Integer(Month);
		params[1] = new Integer(Year);

		invokeProxyWithGuiDelay(
				"SelectMonth",
				signature,
				params);
	}

	public void selectRange(java.lang.String StartDate, java.lang.String EndDate) {
		Object[] params = new Object[2];
		String signature = "(L.String;L.String;)";
		params[0] = StartDate;
		params[1] = EndDate;

		invokeProxyWithGuiDelay("SelectRange", signature, params);
	}

	public void selectWeek(int Week, int Year) {
		Object[] params = new Object[2];
		String signature = "(II)";
		params[0] = new Integer(Week);
		params[1] = new Integer(Year);

		invokeProxyWithGuiDelay("SelectWeek", signature, params);
	}

	public void setFirstVisibleDate(com.bravoria.test.ft.script.Date Date) {
		// These setters take the framework's own script Date type, marked L.script.Date; in the
		// signature, while setDate and the one-argument setSelectionInterval take a String.
		invokeProxyWithGuiDelay("SetFirstVisibleDate", "(L.script.Date;)", new Object[] {
			Date
		});
	}

	public void setFocusDate(com.bravoria.test.ft.script.Date Date) {
		invokeProxyWithGuiDelay("SetFocusDate", "(L.script.Date;)", new Object[] {
			Date
		});
	}

	public void setDate(java.lang.String Date) {
		invokeProxyWithGuiDelay("SetDate", "(L.String;)", new Object[] {
			Date
		});
	}

	public void setSelectionInterval(com.bravoria.test.ft.script.Date StartDate, com.bravoria.test.ft.script.Date EndDate) {
		invokeProxyWithGuiDelay("SetSelectionInterval", "(L.script.Date;L.script.Date;)", new Object[] {
			StartDate, EndDate
		});
	}

	/**
	 * Sends only one String, so this overload and the two-Date one reach the same operation name
	 * with different signatures.
	 */
	public void setSelectionInterval(java.lang.String StartDate) {
		invokeProxyWithGuiDelay("SetSelectionInterval", "(L.String;)", new Object[] {
			StartDate
		});
	}

	public String getToday() {
		// Has no arguments, so it uses the invokeProxyWithGuiDelay overload that takes only the
		// operation name.
		return (String) invokeProxyWithGuiDelay("GetToday");
	}

	public void selectContextMenuItem(java.lang.String MenuCode) {
		Object[] params = new Object[1];
		String signature = "(L.String;)";
		params[0] = MenuCode;
		invokeProxyWithGuiDelay(
				"SelectContextMenuItem",
				signature,
				params);
	}

	public void selectContextMenuItemByText(java.lang.String MenuCode) {
		invokeProxyWithGuiDelay(
				"SelectContextMenuItemByText",
				"(L.String;)",
				new Object[] {
					MenuCode
				});
	}

	public void selectContextMenuByPosition(java.lang.String desc) {
		// The operation name sent is SelectContextMenuItemByPosition, which differs from this Java
		// method's name.
		invokeProxyWithGuiDelay(
				"SelectContextMenuItemByPosition",
				"(L.String;)",
				new Object[] {
					desc
				});
	}

	public TestObject findByName(java.lang.String propertyValue, java.lang.String description) {
		return (TestObject) invokeProxyWithGuiDelay(
				"FindByName",
				"(L.String;L.String;)",
				new Object[] {
					propertyValue,
					description
				});
	}

	public TestObject findById(java.lang.String ID, boolean raiseError) {
		return (TestObject) invokeProxyWithGuiDelay(
				"FindById",
				"(L.String;Z)",
				new Object[] {
					ID,
					new Boolean(raiseError)
				});
	}

	public TestObject findByNameEx(java.lang.String Label, long Method) {
		// The long is boxed as Long to match J in the signature.
		return (TestObject) invokeProxyWithGuiDelay(
				"FindByNameEx",
				"(L.String;J)",
				new Object[] {
					Label,
					new Long(Method)
				});
	}

	public TestObject[] findAllByName(java.lang.String propertyValue, java.lang.String description) {
		TestObject[] retVal = new TestObject[0];
		Object obj = invokeProxyWithGuiDelay(
				"FindAllByName",
				"(L.String;L.String;)",
				new Object[] {
					propertyValue,
					description
				});
		// Any result that is not a TestObject array, including null, leaves the preallocated empty
		// array, so callers never get null from this method.
		if (obj instanceof TestObject[])
			retVal = (TestObject[]) obj;
		return retVal;
	}

	public TestObject[] findAllByNameEx(java.lang.String Label, long Method) {
		TestObject[] retVal = new TestObject[0];
		Object obj = invokeProxyWithGuiDelay(
				"FindAllByNameEx",
				"(L.String;J)",
				new Object[] {
					Label,
					new Long(Method)
				});
		if (obj instanceof TestObject[])
			retVal = (TestObject[]) obj;
		return retVal;
	}

	public void setFocus() {
		invokeProxyWithGuiDelay("SetFocus");
	}
	public TestObject[] dumpState(java.lang.String root) {
		// Unlike findAllByName, this casts directly: a null result is returned as null, and any
		// other non-array result throws ClassCastException.
		return (TestObject[]) invokeProxyWithGuiDelay("DumpState", "(L.String;)", new Object[] { root });
	}

	public boolean visualize(boolean visualOn, java.lang.String id) {
		// The boolean comes before the id, matching (ZL.String;); the Boolean result is unboxed,
		// so a null result would throw NullPointerException.
		return ((Boolean) invokeProxyWithGuiDelay("Visualize", "(ZL.String;)", new Object[] { new Boolean(visualOn), id })).booleanValue();
	}

}
