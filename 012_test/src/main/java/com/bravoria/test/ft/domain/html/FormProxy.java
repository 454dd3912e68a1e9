package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.CoordinateOnWrongObjectException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.MouseModifiers;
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
 * ProxyObject for HTML FORM object.
 */
public class FormProxy extends ElementProxy {
  
  public FormProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
    super(domain, channel, handle);
  }
  
  public String getRole() {
    return "Form";
  }
  
  //==========================================================================
  // Test Data API implementation.
  //==========================================================================
  
  /**
   * Gets enabled state of an HTML form object.
   * @return true      The enabled state of an HTML form object is always "true."
   */
  public boolean isEnabled() {
  	return true;
  }

  /**
   * Returns the submit values of the form's mapped ControlProxy children,
   * or null if there are none.
   */
  protected String[] getSubmitDataList() {
    // Returns null both when there are no mappable children and when no ControlProxy child gives
    // any values, so callers cannot tell these cases apart.
    ProxyTestObject[] children = getMappableChildren();
    if (children == null) return null;
    
    Vector v = new Vector();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof ControlProxy) {
        String[] data = ((ControlProxy)children[i]).getSubmitData();
        if (data != null) {
          for (int x = 0; x < data.length; x++) {
            // Values keep child order, and each child's values keep their own order.
            v.addElement(data[x]);
          }
        }
      }
    }
    
    int n = v.size();
    if (n > 0) {
      String[] submitData = new String[n];
      for (int i = 0; i < n; i++) {
        submitData[i] = (String)v.elementAt(i);
      }
      return submitData;
    } else {
      return null;
    }
  }
  
  /**
   * @return true if form contains at least one "supported" forms control.
   */
  protected boolean containsControls() {
    boolean retCode = false;
    ProxyTestObject[] children = getMappableChildren();
    if (children != null) {
      for (int i = 0; i < children.length; i++) {
        if (children[i] instanceof ControlProxy) {
          retCode = true;
          break;
        }
      }
    }
    
    return retCode;
  }

  /**
   * @return a list of supported test data types for form controls.
   */
  public Hashtable getTestDataTypes() {
    Hashtable result = super.getTestDataTypes();
    // Include the "submit" type only when "supported forms objects" are present
    if (containsControls()) {
      result.put("submit", Message.fmt("html.elementproxy.datavp_submitvalues"));
    }
    
    return result;
  }

  /**
   * Returns HTML list of data values.
   * @param testDataType Must be "normal" or "submit".
   * @return ITestData object that represents HTML list.
   * @see ITestData
   */
  public ITestData getTestData(String testDataType) {
    debug.debug("FormProxy.getTestData: "+testDataType);
    // The "submit" comparison is case-sensitive and needs a non-null type; any other type goes to
    // the superclass.
    if (testDataType.equals("submit")) {
      // Returns data that will be submitted when this form is submitted:
      return createTestDataList(getSubmitDataList());
    }
    
    // Default is "normal":
    return super.getTestData(testDataType);
  }
  
  /**
   * Creates an ITestData object for the given values of a Form.
   * @param items values of Form.
   */
  private ITestData createTestDataList(String[] items) {
    // items may be null when the form has no submit values.
    return new TestDataList(new TestDataElementList(items));
  }
  
  /**
   * This implementation will update the Form's data values.
   * @param testDataType Must be "normal" or "submit"
   * @param testData ITestData. Must be ITestData created by getTestData().
   * @return ITestData object.
   * @see ITestData
   */
  public ITestData updateTestData(String testDataType, ITestData testData) {
    // "submit" data is refreshed in place only for a TestDataList; other ITestData falls through
    // to the superclass.
    if (testDataType.equals("submit") && testData instanceof TestDataList) {
      // Update data that will be submitted when this form is submitted:
      TestDataList list = (TestDataList)testData;
      // The caller's list object is refilled with the current values and returned.
      updateList(list.getElements(), getSubmitDataList());
      return list;
    }
    
    // Default is "normal":
    return super.updateTestData(testDataType, testData);
  }
  
  /**
   * Used to update values in a data list.
   * @param list The list to update.
   * @param items A String array which contains new values.
   */
  private void updateList(ITestDataElementList list, String[] items) {
    // All elements are removed first, so null items leave the list empty.
    list.removeAll();
    int length = (items != null) ? items.length : 0;
    for (int i = 0; i < length; i++) {
      list.add(new TestDataElement(items[i], false));
    }
  }

	/**
	 * Gets action arguments for execution when a pure DOM action must be performed.
	 * @param point Screen point to pass to DOM click() action.
	 * @return null; a form has no DOM action arguments
	 */
	protected Vector getActionArgs(Point point){
		Vector args = null;
		return args;
	}


	/**
	 * Clicks on the Form object using the supplied modifiers,
	 * at the first visible point not covered by another object.
	 * @param modifiers the mouse modifiers
	 */	
  public void click(MouseModifiers modifiers) {
    // The window is restored and activated and the form is scrolled into view before the rectangle
    // is read, so the rectangle reflects the visible position.
    this.restoreTopLevelWindow();
    this.activateTopWindow();
    if (!isInView()) scrollIntoView();
    Rectangle screenRect = this.getScreenRectangle();
    Rectangle clippingRect = getClippingParentRectangle();
    // Only points inside the clipping parent are tried.
    screenRect = screenRect.intersection(clippingRect);
    Point clickPoint = null;
    if (screenRect != null) {
      HtmlDocumentProxy document = getDocument();
      PointIterator points = new HtmlGuiProxy.PointIterator(screenRect);
      ProxyTestObject parent = getMappableParent();
      // Points are tried in PointIterator order. The first point where the document reports
      // nothing, the form's mappable parent, or the form itself gets the click.
      for (clickPoint = points.next(); clickPoint != null; clickPoint = points.next()) {
        Object childAtPoint = document.getChildAtPoint(clickPoint);
        if (childAtPoint == null || 
        	  childAtPoint.equals(parent) || 
        	  childAtPoint.equals(this)) {
          clickAtScreenPoint(modifiers, clickPoint);
          return;
        }
      }
    }
    // Reached when every point is covered by another object.
    throw new UnsupportedActionException(Message.fmt("html.form.no_screen_point"));
  }

	/**
	 * Clicks at the point in Form that is specified by the coordinates. 
	 * @param modifiers the mouse modifiers
	 * @param pt specifies a point within the Form to click at
	 * @exception CoordinateOnWrongObjectException If a child object lies at the point
	 */
  public void click(MouseModifiers modifiers, Point pt) {
    this.restoreTopLevelWindow();
    this.activateTopWindow();
    if (!isInView()) scrollIntoView();

    // Limit coordinates:
    
    // Limit maximum X value
    Integer offsetWidth = (Integer)getPropertyInternal(".offsetWidth");
    if (offsetWidth != null) {
      if (pt.x >= offsetWidth.intValue()) {
        pt.x = offsetWidth.intValue()-1;
      }
    }
    
    // Limit maximum Y value
    Integer offsetHeight = (Integer)getPropertyInternal(".offsetHeight");
    if (offsetHeight != null) {
      if (pt.y >= offsetHeight.intValue()) {
        pt.y = offsetHeight.intValue()-1;
      }
    }
    
    // A point that cannot be mapped to the screen, or that is out of view, throws.
    Point screenPoint = getScreenPoint(pt);
    if (screenPoint == null || !isInView(screenPoint)) {
      throw new UnsupportedActionException(Message.fmt("html.form.no_screen_point"));
    }

    // Unlike the no-argument click, any object reported at the point causes an exception carrying
    // the clamped point. The click happens only when nothing is reported there.
    Object child = getChildAtPoint(screenPoint);
    if (child == null) {
      clickAtScreenPoint(modifiers, screenPoint);
    } else {
      throw new CoordinateOnWrongObjectException(pt);
    }
  }
}
