package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.util.Hashtable;

/**
 * Table proxy with no mappable children and a single grid data type.
 */
public class GenericTableProxy extends GenericHtmlGuiProxy {
	
	/*  test data vp name for grid type */
	public static final String TESTDATA_GRID = "grid";
	/*  description of test data type*/
	public static final String TESTDATA_GRID_DESCRIPTION =
		Message.fmt("generichtmlsubdomain.generictableproxy.datavp_grid");

	public GenericTableProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	/**
	 * GenericTable - table hierarchy (no children!)
	 */	
	public ProxyTestObject[] getMappableChildren() {
		return null;
	}
	
	/**
	 * No child is found at any point, so the table is handled as one object.
	 */
	public Object getChildAtPoint(Point empty) {
		return null;
	}	
	
	/**
	 * GenericTable - role and test object class name
	 */
	public String getRole() {
		return "Table";
	}

	public String getTestObjectClassName() {
		
		return "GuiSubitemTestObject";
	}

	/**
	 * gets name/descriptor pairs for testdata VPs 
	 */
	public Hashtable getTestDataTypes() {
		
		// A fresh table is built, so inherited data types are not offered.
		HashtableEx retVal = new HashtableEx();
		
		retVal.put(TESTDATA_GRID, TESTDATA_GRID_DESCRIPTION);
					
		return retVal;
	}
	

}
