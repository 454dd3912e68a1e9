package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlGuiProxy;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.domain.html.SubobjectProxy;
import com.bravoria.test.ft.script.Button;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

public class DojoToolBarProxy extends DojoHtmlGuiProxy {
	
	private static final String TESTDATA_ITEMS = "Toolbar Items";	
	/**
 	 * DojoToolBarProxy constructor comment.
 	 *
 	 * @param domain HtmlTestDomainImplementation
 	 * @param channel IChannel
 	 */
	public DojoToolBarProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}
	/**
	 * Get the test data types of this object, including its parents'
	 * test data types.
	 */
	public Hashtable getTestDataTypes() {
		return super.getTestDataTypes();
	}
	public String getTestObjectClassName() {
		return "GuiSubitemTestObject";
	} 
	public String getRole() {
		return "ToolBar";
	} 
	/**
	 * This method processes the mouse down event that occurs over the toolbar.
	 *
	 * @access protected  
	 */
	protected void processPreDownMouseEvent(IMouseActionInfo action) {
		if (FtDebug.DEBUG_HTML) 
			debug.verbose(getClass().getName() + ".processPreDownMouseEvent() for mouse " + "PRE_DOWN");
		
		IMouseEventInfo firstEvent = action.getEventInfo(0);
		int eventCount = action.getEventCount() - 1;
		IMouseEventInfo lastEvent = action.getEventInfo(eventCount);
		lastEvent.getModifiers();
		Point firstPoint = new Point(firstEvent.getX(), firstEvent.getY());
		Vector clickArgs = new Vector();
		
		// Any handle other than 0, 1 and 2 is resolved to an element proxy and recorded as a Button
		// named by its title, or by its text when the title is null or blank. Handle 2 records the
		// down arrow location; handles 0 and 1 record the raw first point.
		long	itemHandle = getChildAtPoint(this.getHandle(), firstPoint.x, firstPoint.y);
				
		if (itemHandle != 1 && itemHandle != 0 && itemHandle != 2) {
			HtmlProxy toolbarElement = (HtmlProxy) domain.getProxy(itemHandle, channel);
			String buttonLabel = (String) toolbarElement.getPropertyInternal("title");
			String buttonTitle = (String) toolbarElement.getPropertyInternal(".text");
			Button toolbarButton = null;
			if ((buttonLabel != null) && (buttonLabel.trim().length() > 0) && !(buttonLabel.equals("")))
				toolbarButton = new Button(buttonLabel);
			else if ((buttonTitle != null) && !(buttonTitle.equals("")))
				toolbarButton = new Button(buttonTitle);
			clickArgs.addElement(toolbarButton);
			setMethodSpecification(action, "click", clickArgs);
		} else if (itemHandle == 2) {
			Location toolbarLoc = new Location("DOWN_ARROW");
			clickArgs.addElement(toolbarLoc);
			setMethodSpecification(action, "click", clickArgs);
		} else {
			clickArgs.addElement(firstPoint);
			setMethodSpecification(action, "click", clickArgs);
		}
		setMethodSpecification(action, "click", clickArgs);
	}
	/**
	 * The toolbar exposes no mappable children; always returns null.
	 */
	public ProxyTestObject[] getMappableChildren() {
		return null;	
	}
	/**
	 * This method returns the click point relative to the given screen rectangle.
	 * 
	 */
	protected Vector getActionArgs(Rectangle screenRect, Point point) {		
		// Converts a screen point to coordinates relative to the rectangle: point (150, 40) in a
		// rectangle at (100, 30) gives (50, 10). A null rectangle gives null, not an empty vector.
		Vector args = null;
		if (screenRect != null) {
			args = new Vector(2);			
			args.addElement(new Point(point.x - screenRect.x, point.y - screenRect.y));  
		}
		return args;
	}
	/**
	 * This method returns the subitem of the given item as action argument.
	 * 
	 */
	protected Vector getActionArgs(SubobjectProxy itemAtPoint) {		
		// A null item gives null. Otherwise the vector holds one element, the item's subitem.
		Vector args = null;
		if (itemAtPoint != null) {
			args = new Vector(10);			
			args.addElement(itemAtPoint.getSubitem());  
		}
		return args;
	}

	/**
	 * This method returns the SubobjectProxy of the toolbar item at given point.
	 *
	 * @param point The point on the toolbar item. 
	 * @return The SubobjectProxy of the toolbar item.
	 *
	 * @access public 
	 */
	public SubobjectProxy getItemAtPoint(Point point) {
		SubobjectProxy itemAtPoint = null;
		// Handle 0 means no item and gives null. A proxy that is not a SubobjectProxy makes the
		// cast throw ClassCastException.
		long itemHandle = getChildAtPoint(this.getHandle(), point.x, point.y);
		if (itemHandle != 0) {
			itemAtPoint = (SubobjectProxy)domain.getDojoProxy(itemHandle, channel);
		}
		return itemAtPoint;
	}
	/**
	 * Indicates whether the noDownArrow property is set.
	 *
	 * @access public 
	 */
	public boolean isComboboxWithoutDownArrow() {		
		// A missing or non-Boolean property reads as false.
		boolean noDownArrow = false;
		try {
			Boolean downArrowProperty = (Boolean) getPropertyInternal("noDownArrow");
			if (downArrowProperty != null) 
				noDownArrow = downArrowProperty.booleanValue();	
		} 
		catch (ClassCastException e) {
			// Not a boolean.  Don't care.
		}
		return noDownArrow;
	}
	/**
	 * This method simulate DOWN arrow click based on given MouseModifiers.
	 *
	 * @param modifiers MouseModifiers. 
	 */
	public void click(MouseModifiers modifiers) {
		restoreTopLevelWindow();
		activateTopWindow();
		scrollIntoView();
		// Clicks the down arrow. A missing rectangle, or no clickable point inside it, throws
		// UnsupportedActionException.
		Rectangle downArrowRectangle = (Rectangle)getPropertyInternal("downArrowRectangle");
		Point clickPoint = null;
		if (downArrowRectangle !=null){
			clickPoint = getPointToClick(downArrowRectangle);
		}
		if (clickPoint != null) {
			clickAtScreenPoint(modifiers, clickPoint);
		} else {
			throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
		}
	}
	/**
	 * This method simulate subitem click based on given subitem.
	 *
	 * @param subitem Subitem. 
	 */
	public void click(Subitem subitem) {
		if (subitem instanceof Button){
			Button bt = (Button)subitem;
			String elementName = bt.getName();
			String buttonId = null;
			// Children are matched by title first and then by text. The first match wins, and only
			// its id is passed to getOption.
			ProxyTestObject children[] = getChildren(); 
			for(int i=0; i<children.length; ++i) {
				HtmlProxy child = (HtmlProxy)children[i];
				String buttonLabel = (String) child.getPropertyInternal("title");
				if ((buttonLabel != null) && (buttonLabel.trim().length() > 0) && buttonLabel.equals(elementName)) {
					buttonId = (String) child.getPropertyInternal("id");
					break;
				}
				String buttonTitle = (String) child.getPropertyInternal(".text");
				if ((buttonTitle != null) && (buttonTitle.trim().length() > 0) && buttonTitle.equals(elementName)) {
					buttonId = (String) child.getPropertyInternal("id");
					break;
				}
			}
			long elementHandle = getOption(this.getHandle(), buttonId);
			HtmlGuiProxy elementProxy = null;
			// Unlike the Text branch, a Button with no matching element does nothing instead of
			// throwing.
			if (elementHandle != 0) {
				try {
					elementProxy = (HtmlGuiProxy)domain.getProxy(elementHandle, channel);
				} catch(ClassCastException e) {
					// Not an HtmlGuiProxy.  Don't care.
				}
				if (elementProxy != null)
					elementProxy.click();
			}
		}
		// Both branches run independently. Only a Text subitem with no option throws
		// SubitemNotFoundException, while an option that is not a DojoComboboxItemProxy is
		// silently skipped.
		if (subitem instanceof Text) {
			Text optionText = (Text)subitem;  
			String option = optionText.getText();
			long optionHandle = getOption (this.getHandle(), option); 
			DojoComboboxItemProxy optionProxy = null;
			if (optionHandle == 0) { 
				throw new SubitemNotFoundException(subitem);
			} 
			try { 
				optionProxy = (DojoComboboxItemProxy)domain.getDojoProxy(optionHandle, channel);
			}	catch (ClassCastException e) { 
				// Not a DojoComboboxItemProxy.  Don't care.
			}
			if (optionProxy != null) 
				optionProxy.click();
		}
	}
	/**
	 * This method simulate mouse clicks based on given MouseModifiers.
	 *
	 * @param modifiers MouseModifiers. 
	 * @param pt Point.
	 */
	public void click(MouseModifiers modifiers, Point pt) {		
		restoreTopLevelWindow();
		activateTopWindow();
		scrollIntoView();
		// Coordinates beyond the text box size are clamped in place, which changes the caller's
		// Point: with width 120, x 200 becomes 119. A value equal to the size is kept.
		Integer offsetWidth = (Integer) getPropertyInternal("textBoxOffsetWidth");
		if ((offsetWidth != null) && pt.x > (offsetWidth.intValue()) ) {
			pt.x = (offsetWidth.intValue() - 1); 
		}		
		Integer offsetHeight = (Integer) getPropertyInternal("textBoxOffsetHeight");
		if ((offsetHeight != null) && pt.y > (offsetHeight.intValue())) {
			pt.y = (offsetHeight.intValue() - 1); 
		}
		Point screenPoint = this.getScreenPoint(pt);
		// A point that maps to no screen position, or one outside the view, throws instead of
		// clicking.
		if (screenPoint == null || !isInView(screenPoint)) {
			throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
		}
		clickAtScreenPoint(modifiers, screenPoint);
	}
}
