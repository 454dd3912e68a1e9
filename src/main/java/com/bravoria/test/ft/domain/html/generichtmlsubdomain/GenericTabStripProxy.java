/*
 * Proxy for an HTML tab strip that offers a single test-data type, TabStripList, and no
 * data-drivable command. next and prev fetch a button proxy from getNextButton or getPrevButton
 * and click it at point (5,5). Both getters return null here, so both moves throw
 * UnableToPerformActionException unless a subclass supplies the buttons.
 */
package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlGuiProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.util.Hashtable;

public class GenericTabStripProxy extends GenericHtmlGuiProxy {

	//	data vps descr
	public static final String TESTDATA_TABSTRIP_LIST = "TabStripList";
	public static final String GENERIC_TABSTRIP_TESTOBJECT_CLASSNAME = "GenericTabStripTestObject";
	/**
	 * Resolved once when the class is initialised and shared by every instance.
	 */
	public static final String TESTDATA_TABSTRIP_LIST_DESCRIPTION =
		Message.fmt(
		"generichtmlsubdomain.generictabstripproxy.datavp_tabstriplist");

	public GenericTabStripProxy(
		HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	/**
	 * GenericTabStrip - test object class name
	 */
	public String getTestObjectClassName() {
		return GENERIC_TABSTRIP_TESTOBJECT_CLASSNAME;
	}

	public String getRole() {
		return "TabbedPage";
	}

	/**
	 * gets name/descriptor pairs for testdata VPs
	 */
	public Hashtable getTestDataTypes() {

		// A fresh table, not the inherited one, so only the tab strip list type is offered.
		HashtableEx retVal = new HashtableEx();

		retVal.put(TESTDATA_TABSTRIP_LIST, TESTDATA_TABSTRIP_LIST_DESCRIPTION);

		return retVal;
	}

	public MethodSpecification getDataDrivableCommand() {
		// Null signals that this control has no data-drivable command.
		return null;
	}

	/**
	 * tab strip navigation methods
	 * @throws UnableToPerformActionException */

	public void next(){

		HtmlGuiProxy proxyToClick = getNextButton();

		// Without a button there is nothing to click, so the action fails.
		if (proxyToClick == null) throw new UnableToPerformActionException();

		Point clickPoint =  new Point(5,5);
		proxyToClick.click(clickPoint);
	}

	public void prev(){

		HtmlGuiProxy proxyToClick = getPrevButton();

		if (proxyToClick == null) throw new UnableToPerformActionException();

		Point clickPoint =  new Point(5,5);
		proxyToClick.click(clickPoint);
	}

	/* sub-domain implementation not found */
	public HtmlGuiProxy getNextButton() {
		return null;
	}

	public HtmlGuiProxy getPrevButton() {
		return null;
	}

}
