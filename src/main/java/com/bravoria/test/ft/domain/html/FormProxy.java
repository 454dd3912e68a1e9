/*
 * Proxies an HTML form for the test domain. It reports the role "Form", keeps ".text" out of
 * recognition, and offers a "submit" test data type whenever a ControlProxy child is present.
 * Submit data comes from walking the mappable children and joining each control's submit strings
 * in child order. getTestData builds a new list from that data, and updateTestData refills an
 * existing list in place. Both click variants first restore the top-level window and scroll the
 * form into view, then look for a screen point that no child covers.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.CoordinateOnWrongObjectException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class representing a proxy for a form on an HTML document.
 *
 ************************************************************************/
public class FormProxy extends ElementProxy
{
	/**
	 * Constructs a FormProxy object for a given channel and remote object.
	 *
	 * @param dp the HtmlTestDomain instance that created this proxy
	 * @param channel the IChannel for proxy communication
	 * @param id the object identifier within the remote environment
	 ************************************************************************/
	public FormProxy(HtmlTestDomainImplementation dp, IChannel channel, long id)
	{
		super(dp, channel, id);
	}
	
	/**
	 * Get the test object's role.
	 *
	 * @return the string 'Form'
	 ***********************************************************************/
	public String getRole()
	{
		return "Form";
	}
	
	/***
	 * Gets the recognition properties for this Form.
	 */
	public Hashtable getRecognitionProperties()
	{
		// Starts from the inherited table. A null result is replaced by a new empty HashtableEx,
		// so callers never get null.
		Hashtable props = super.getRecognitionProperties();
		if(props == null)
		{
			props = new HashtableEx(20);
		}

		return props;
	}
	protected boolean isValidRecognitionProperty(String prop)
	{
		// Rejects only ".text". Every other name, including unknown ones, counts as valid.
		return !prop.equals(".text");
	}
	
	protected String[] getSubmitDataList()
	{
		// Stays null, not an empty array, when there are no children or no control returns data;
		// updateList treats null as an empty source.
		String[] submitData = null;
		
		ProxyTestObject[] children = getMappableChildren();
		if(children != null)
		{
			Vector data = new Vector();
			// Only ControlProxy children count, in getMappableChildren order, and each control's
			// strings stay together: controls returning {"a","b"} and {"c"} give {"a","b","c"}.
			for(int ii = 0; ii < children.length; ii++)
			{
				if(children[ii] instanceof ControlProxy)
				{
					ControlProxy control = (ControlProxy)children[ii];
					
					String[] dataToSubmit = control.getSubmitData();
					if(dataToSubmit != null)
					{
						for(int jj = 0; jj < dataToSubmit.length; jj++)
						{
							data.addElement(dataToSubmit[jj]);
						}
					}
				}
			}
			// Copies the collected Vector into a String array of the same size and order.
			int nControls = data.size();
			if(nControls > 0)
			{
				submitData = new String[nControls];
				for(int ii = 0; ii < nControls; ii++)
				{
					submitData[ii] = (String)data.elementAt(ii);
				}
			}
		}
		return submitData;
	}
	
	protected boolean containsControls()
	{
		boolean ret = false;
		// Stops at the first ControlProxy. So "submit" is offered even when every such control
		// returns no submit data, and the list built later may then be null.
		ProxyTestObject[] children = getMappableChildren();
		if(children != null)
		{
			for(int ii = 0; ii < children.length; ii++)
			{
				if(children[ii] instanceof ControlProxy)
				{
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	public Hashtable getTestDataTypes()
	{
		Hashtable dataTypes = super.getTestDataTypes();
		if(containsControls())
		{
			// Writes into the table returned by the superclass, under the key "submit", with the
			// formatted message as its value.
			dataTypes.put("submit", 
							Message.fmt("html.elementproxy.datavp_submitvalues"));
		}
		
		return dataTypes;
	}
		
	/**
	 * Get the specified type of test data.
	 *
	 * @param type the test data type (normally defined in the domain documentation)
	 ************************************************************************/
	public ITestData getTestData(String type)
	{
		HtmlProxy.debug.debug("FormProxy.getTestData: " + type);
		// Only "submit" is handled here; every other type is delegated unchanged.
		if(type.equals("submit"))
		{
			return createTestDataList(getSubmitDataList());
		}
		else
		{
			return super.getTestData(type);
		}
	}
	
	private ITestData createTestDataList(String[] data)
	{
		ITestData testData;
		// Gets the array exactly as getSubmitDataList returned it, which is null when no control
		// supplied data.
		TestDataElementList list = new TestDataElementList(data);
		testData = (ITestData)new TestDataList(list);
		
		return testData;
	}
	
	public ITestData updateTestData(String dataType, ITestData testData)
	{
		// Only a TestDataList is refreshed in place. A "submit" request carrying another ITestData
		// kind falls through to the superclass.
		if(dataType.equals("submit") && 
													testData instanceof TestDataList)
		{
			
			TestDataList tdList = (TestDataList)testData;
			String[] list = getSubmitDataList();
			
			// Replaces the existing list's elements with the form's current submit values and
			// returns the same object.
			updateList(tdList.getElements(), list);
			
			testData = tdList;
		}
		else
		{
			testData = super.updateTestData(dataType, testData);
		}
		return testData;
	}
	
	private void updateList(ITestDataElementList list, String[] listSrc)
	{
		// Clears first so the list mirrors the current form exactly; a null source leaves it
		// empty.
		list.removeAll();
		int srcCount = listSrc != null ? listSrc.length : 0;
	
		for(int ii = 0; ii < srcCount; ii++)
		{
			list.add(new TestDataElement(listSrc[ii], false));
		}
	}
			
	protected java.util.Vector getActionArgs(Point p)
	{
		// Returns null for every point, so no action arguments are supplied.
		return null;
	}
	
	/**
	 * Click on the enclosing document at the first reported screen point where the form 
	 * has no contained children (i.e. the first exposed point of 'background').
	 * If fails then an UnsupportedActionException is thrown.
	 */
	public void click(MouseModifiers mod)
	{
		// if this is part of hidden document - make active etc
		restoreTopLevelWindow();
		
		if(!isInView())
		{
			scrollIntoView();
		}
		
		Point p = null;
		// The visible part of the form is its screen rectangle cut down to the clipping parent's
		// rectangle.
		Rectangle r = getScreenRectangle().intersection(getClippingParentRectangle());
		if(r != null)
		{
			HtmlDocumentProxy doc = getDocument();
			HtmlGuiProxy.PointIterator iter = new HtmlGuiProxy.PointIterator(r);
			ProxyTestObject parent = getMappableParent();
			// Takes the first candidate from PointIterator where the document reports nothing, the
			// form's mappable parent, or the form itself. A point covered by a child element is
			// skipped.
			for(p = iter.next(); p != null;	p = iter.next())
			{
				Object obj = doc.getChildAtPoint(p);
				if(obj == null || obj.equals(parent) || obj.equals(this))
				{
					clickAtScreenPoint(mod, p);
					return;
				}
			}
		}
		// Reached when every candidate point in the visible area is covered by a child.
		throw new UnsupportedActionException(Message.fmt("html.form.no_screen_point"));

		
	}
	/**
	 * Click on the specified point of the form. The point is clamped to the
	 * element's bounds. Throws a CoordinateOnWrongObjectException if a child
	 * lies at the point, or an UnsupportedActionException if no screen point
	 * is available.
	 */
	public void click(MouseModifiers mod,
					  Point p)
	{
		// if this is part of hidden document - make active etc
		restoreTopLevelWindow();
		
		if(!isInView())
		{
			scrollIntoView();
		}

		// check that the point is within the bounds of the element
		Integer elemWidth = (Integer)getPropertyInternal(".offsetWidth");
		// Coordinates at or past the offset width are pulled back: width 200 and p.x 200 or 250
		// give 199. The caller's Point is changed in place. A missing property leaves x as it is.
		if(elemWidth != null && p.x >= elemWidth.intValue())
		{
			p.x = elemWidth.intValue() - 1;
		}
		
		Integer elemHeight = (Integer)getPropertyInternal(".offsetHeight");
		// The same rule applies to y: offsetHeight 50 and p.y 80 give 49.
		if(elemHeight != null && p.y >= elemHeight.intValue())
		{
			p.y = elemHeight.intValue() - 1;
		}
		
		// Converted only after clamping, and it must also lie in the visible area before any click
		// happens.
		Point screenPt = getScreenPoint(p);
		if(screenPt != null && isInView(screenPt))
		{
			// A child under the point raises CoordinateOnWrongObjectException with the possibly
			// clamped intrinsic point, not the screen point.
			if(getChildAtPoint(screenPt) == null)
			{
				clickAtScreenPoint(mod, screenPt);
				return;
			}
			else
			{
				throw new CoordinateOnWrongObjectException(p);
			}
		}
		// Reached when no screen point could be computed or it is outside the view.
		throw new UnsupportedActionException(Message.fmt("html.form.no_screen_point"));
	}

}
