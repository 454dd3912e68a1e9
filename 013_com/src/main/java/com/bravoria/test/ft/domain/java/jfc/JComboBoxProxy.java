/*
 * Wraps a Swing combo box so a GUI test framework can recognize it, record mouse actions on it,
 * replay clicks and selections, and read verification data from it. Items are read through the
 * combo's own cell renderer, so item text matches what is drawn, with a reflective fallback to the
 * raw model value. While the popup is showing, owned objects, subitem lookup, rectangles and
 * selection are handed to the list proxy, which is found by probing screen points just above and
 * below the combo. Child lookups scan the combo's direct children for the first button, label or
 * text field. The "list", "selected" and "text" test data types map to getItemObjects,
 * getSelectedText and getCurrentText.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.InvalidSubitemException;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.WindowActivateFailedException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.Java2TestDomainImplementation;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.object.manager.ObjectManagerAgent;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.value.NameSet;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Proxy class for Java swing JComboBox class.
 */
public class JComboBoxProxy extends JfcGraphicalSubitemProxy implements ISubitem
{
/**
 * Keys and descriptions of the test data types added in getTestDataTypes; getTestData and
 * updateTestData dispatch on the same keys, and "text" is only offered for editable combos.
 */
private static final String TESTDATA_LIST = "list";
private static final String TESTDATA_LIST_DESCRIPTION = "List Elements";
private static final String TESTDATA_SELECTED = "selected";
private static final String TESTDATA_SELECTED_DESCRIPTION = "Selected List Element";
private static final String TESTDATA_TEXT = "text";
private static final String TESTDATA_TEXT_DESCRIPTION = "Current Text";

/**
 * Creates an instance of the JComboBox proxy class.
 */
public JComboBoxProxy( Object obj)
{
	super( obj);
}

/**
 * Adds .itemCount and .itemText to the inherited properties only when the combo has items, so an
 * empty combo contributes neither; .itemText is also left out when none of the sampled items has
 * non-empty text.
 */
public Hashtable getRecognitionProperties() 
{
	Hashtable props = super.getRecognitionProperties();
	int count = getItemCount();
	if ( count != 0)
	{
		props.put(".itemCount", new Integer( count));
		NameSet itemText = getItemSet();
		if ( itemText != null)
			props.put( ".itemText", itemText);	
	}	
	return props;
}
/**
 * Item text weighs 50 and item count 20, so a matching item list counts for more than a matching
 * count; every other name gets the superclass weight.
 */
public int getRecognitionPropertyWeight( String name)
{
	if ( name.equals(".itemText"))
		return 50;
	else if ( name.equals(".itemCount"))
		return 20;
	else
		return super.getRecognitionPropertyWeight( name);
}

/**
 * Computes the two combo properties live on every call, so here .itemText may be null and
 * .itemCount may be 0, unlike in the recognition table.
 */
public Object getProperty( String name)
{
	if (name.equals(".itemText"))
		return getItemSet();
	else if ( name.equals(".itemCount"))
		return new Integer( getItemCount());
	else
		return super.getProperty( name);
}

/**
 * Returns the generic role of the object.
 *
 * @return  the object's generic role
 */
public String getRole() {
	return "ComboBox";
}

/**
 * Get all child proxy objects owned by this object
 * 
 * @return an array of ProxyTestObject. The design is to
 * return a list of child object with depth of 1.
 */

public ProxyTestObject[] getOwnedObjects()
{
	// The popup list is the only owned object, and only while the popup is visible and the list
	// proxy agrees to be mapped; otherwise the result is null, not an empty array.
	JComboBox jcombo = (JComboBox) getObject();
	
	if (jcombo.isPopupVisible())
	{
		ProxyTestObject listProxy = getListProxy();
		if (listProxy != null && listProxy.shouldBeMapped())
		{
			ProxyTestObject[] returnList = new ProxyTestObject[1];
			returnList[0] = listProxy;
			return returnList;
		}
	}
	return null;
}

/**
* Returns an enumeration of all child test objects that
* are subitems of the proxy test object.
* 
* Just return null because in reality, the proxy object
* children are of depth of 1 or 2. We are dealing with 
* immediate children.
* 
* @return  enumeration of child test objects. To enumerate
* the elements of List while it is showing (popped up)
* call getOwnedObjects()
* 
* @see #getOwnedObjects
* 
*/
public Enumeration getChildrenEnumeration()
{
	return null;
}

/**
 * Returns list of item names
 *
 * @return  item name list
 */

private NameSet getItemSet() {
	// Samples at most the first ten items: a combo with 25 items yields the texts of indexes 0 to
	// 9. Null and empty texts are dropped, and if all are dropped the result is null rather than
	// an empty set.
	NameSet items = null;
	int count = getItemCount();
	if (count > 0) {
		if ( count > 10)
			count = 10;
		items = new NameSet();

		for (int i = 0; i < count; i++) {
			String text = getItemText(i);
			if (text != null && !text.equals(""))
				items.add(text);
		}
		if ( items.size() <= 0)
			items = null;
	}
	return items;
}

/**
 * Returns count of items
 *
 * @return  item count
 */

protected int getItemCount() {
	// The direct cast is tried first; an object that is not a JComboBox has getItemCount invoked
	// reflectively instead.
	int result;
	try {
		result = ((javax.swing.JComboBox) theTestObject)
				 .getItemCount();
	} 
	catch (ClassCastException cce) {
		result = FtReflection.invokeIntMethod("getItemCount", theTestObject);
	}
	return result;
}

/**
 * Returns item object at specified index
 *
 * @param index of item
 * @return  item object at index
 */

protected Object getItemObject(int index) {
	// Builds the component the combo's renderer would draw for this index, passing a temporary
	// JList over the combo's model and false for both selected and focused. Any failure leaves
	// item null, and the raw getItemAt value is returned instead, so callers receive either a
	// renderer component or a model value.
	Object item = null;
	Class[] paramTypes={int.class};
	Object[] params={new Integer(index)};
	try {
		FtReflection.invokeMethod("getRenderer", theTestObject);
		Object value = FtReflection.invokeMethod("getItemAt", theTestObject, params, paramTypes); 
		FtReflection.invokeMethod("getModel", theTestObject);
		JList list = new JList(((JComboBox) theTestObject).getModel());
		item = ((JComboBox) theTestObject).getRenderer().getListCellRendererComponent( list, value, index, false, false);
	} catch (Throwable t) {
		item = null;
	}
	if (item == null)
		item = FtReflection.invokeMethod("getItemAt", theTestObject, params, paramTypes);
	return item;
}

/**
 * Returns list of item objects
 *
 * @return  item object list
 */

protected Object[] getItemObjects() {
	// While the popup list is showing, its own test data objects are used. Otherwise each rendered
	// object is kept only if its class is a registered converter class and is replaced by its text
	// if not. An empty combo returns null, which createTestDataList turns into an empty list.
	if (getListProxy() != null)
		return getListProxy().getTestDataObjects();
	int len = (int) getItemCount();
	Object[] items = new Object[len];
	if (len > 0) {
		for (int i = 0; i < len; ++i) {
			items[i] = getItemObject(i);
			if ((items[i] != null)&&(!RegisteredConverters.isRegisteredClassName(items[i].getClass().getName())))
				items[i] = getItemText(i);
		}
	} else{
		return null;
	}
	return items;
}

/**
 * Returns item text at specified index
 *
 * @param index of item
 * @return  item text
 */

public String getItemText(int index) {
	// Text comes from the rendered object via the inherited getText, so it reflects the renderer's
	// output rather than the model value.
	return getText(getItemObject(index));
}

/**
 * Returns selected item object
 *
 * @return  selected item object
 */

protected Object getSelectedItemObject() {
	// The selected index is passed on as is; JComboBox reports -1 when nothing is selected.
	return getItemObject( ((javax.swing.JComboBox) theTestObject)
			 .getSelectedIndex());
}

/**
 * Returns selected item text
 *
 * @return  selected item text
 */

protected String getSelectedText() {
	// Same index source as getSelectedItemObject, converted to rendered text.
	return getItemText( ((javax.swing.JComboBox) theTestObject)
			 .getSelectedIndex());
}

/**
 * Returns item index which matches specified text
 *
 * @param text
 * @return  index of item
 */

protected int getItemIndex(Text text) {
	// The Text's index picks the n-th match, counting from zero. With items "a", "b", "a" and Text
	// "a" at index 1: item 0 matches and index drops to 0, then item 2 matches with index 0 and 2
	// is returned. No match gives -1.
	int index = text.getIndex();
	String desired = text.getText();
	for (int i = 0; i < getItemCount(); ++i) {
		if (getItemText(i).equals(desired) && (index == 0))
			return i;
		else if (getItemText(i).equals(desired)) {
			--index;
		}
	}

	return -1;
}

/**
 * Returns item index based on subitem
 *
 * @param subitem
 * @return  index of item
 */

protected int getItemIndex(Subitem subitem) {
	// Null gives InvalidSubitemException, a negative Index or unmatched Text gives
	// SubitemNotFoundException, and any other subitem kind gives UnsupportedSubitemException. The
	// final bound check means a returned index always lies in 0 to count-1.
	int index = -1;
	if (subitem == null)
		throw new InvalidSubitemException(String.valueOf(subitem));
	if (subitem instanceof Index) {
		index = ((Index) subitem).getIndex();
		if (index < 0)
			throw new SubitemNotFoundException(subitem);
	} else if (subitem instanceof Text) {
		index = getItemIndex((Text) subitem);
		if (index < 0)
			throw new SubitemNotFoundException(subitem);
	} else
		throw new UnsupportedSubitemException(subitem);
	if (index >= getItemCount())
		throw new SubitemNotFoundException(subitem);
	return index;
}

/**
 * Returns specified subtiem if it is a text or index
 *
 * @param subitem
 * @return  item text or item index
 */

public Object getSubitem(Subitem subitem) {
	// Only Text and Index subitems are accepted. The resolved index yields the rendered item
	// object, the same value getItemObject returns.
	if ( (! (subitem instanceof Text))
			&&(! (subitem instanceof Index))) {
		throw new UnsupportedSubitemException(subitem);
	}
	int index = getItemIndex(subitem);
	if (index != -1) {
		return getItemObject(index);
	}
	if (getListProxy() != null)
		return getListProxy().getSubitem(subitem);

	throw new SubitemNotFoundException(subitem);
}

/**
 * Returns text of input box
 *
 * @return  text of input box
 */

private String getCurrentText() {
	// An editable combo reports the editor's text field through its text proxy; a non-editable one
	// reports the selected item's rendered text.
	if (isEditable())
		return getTextProxy().getText();
	else
		return getSelectedText();
}

/**
 * Returns item if it matches specified subtiem 
 *
 * @param subitem
 * @return selected item text, selected item index, or null
 */

private Object getCurrentSubitem(Subitem subitem) {
	// Returns a value only when the subitem describes the current selection. A Text is compared
	// with the selected text and returned as that text. An Index is compared with the selected
	// index and returned boxed. Every other case yields null.
	if (subitem instanceof Text) {
		String text = getSelectedText();
		if (text != null) {
			if ( ((Text) subitem).getText().equals(text))
				return text;
			else
				return null;
		} else
			return null;
	} else if (subitem instanceof Index) {
		int index = (int) ((javax.swing.JComboBox) theTestObject)
				 .getSelectedIndex();
		if (index != -1) {
			if (((Index) subitem).getIndex() == (int) index)
				return new Integer(index);
			else
				return null;
		} else {
			return null;
		}
	}

	return null;
}

/**
 * @return whether objuect is editable or not
 */

protected boolean isEditable() {
	// Same cast-then-reflection pattern as getItemCount.
	boolean editable;
	try {
		editable = ((javax.swing.JComboBox) theTestObject).isEditable();
	} catch (ClassCastException cce) {
		editable = FtReflection.invokeBooleanMethod("isEditable", theTestObject);
	}
	return editable;
}

/**
 * @return JListProxy of combobox if visible on screen
 */

protected JListProxy getListProxy() {
	// look for a popup list just above or just below the combobox
	Point point;
	// Probes the combo's horizontal midpoint 10 pixels above its top, then 10 pixels below its
	// bottom. For a rectangle at x=100, y=200, width 80, height 20, the probes are (140,190) and
	// then (140,230). The result is null if the popup is hidden or neither point hits a list
	// proxy.
	JComboBox jcombo = (JComboBox) getObject();
	if (jcombo.isPopupVisible()) {
		Rectangle rect = getScreenRectangle();
		//get a point midway along, just above the top of the rectangle
		point = new Point( (int) rect.x+(int)rect.width/2, (int)rect.y -10);
		if (ObjectManagerAgent.getTheObjectManagerAgent().proxyAtPoint( point) instanceof JListProxy)
			return (JListProxy)ObjectManagerAgent.getTheObjectManagerAgent().proxyAtPoint(point);

		point = new Point((int)rect.x + (int)rect.width/2,
						  (int)rect.y + (int)rect.height + 10);

		if (ObjectManagerAgent.getTheObjectManagerAgent().proxyAtPoint( point) instanceof JListProxy)
			return (JListProxy)ObjectManagerAgent.getTheObjectManagerAgent().proxyAtPoint(point);
	}
	return null;
}

/**
 * @return JPopupMenuProxy of combobox if visible on screen
 */

protected JPopupMenuProxy getPopupProxy() {
	// Walks up from the list proxy to the first JPopupMenuProxy ancestor; the result is null if
	// there is none or the popup is hidden.
	ProxyTestObject proxy;
	JComboBox jcombo = (JComboBox) getObject();
	if (jcombo.isPopupVisible()) {
		proxy = getListProxy();
		while ((proxy != null) && (! (proxy instanceof JPopupMenuProxy)))
			proxy = proxy.getParent();
		return (JPopupMenuProxy) proxy;
	}
	return null;
}

/**
 * @return button of combobox 
 */

protected AbstractButtonProxy getButtonProxy() {
	// check for button
	Container cont = (Container) theTestObject;
	// Only direct children are scanned, and the proxy of the first AbstractButton found is
	// returned; click, doubleClick, drag and processMouseEvent all depend on this lookup.
	Component[] components;
	components = cont.getComponents();
	if (components != null) {
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof javax.swing.AbstractButton) {
				return (AbstractButtonProxy)ProxyClassMap.getProxy(components[i]);
			}
		}
	} else {
		return null;
	}
	return null;
}

/**
 * @return JLabel of combobox 
 */

protected JLabel getLabel() {
	// check for label
	Container cont = (Container) theTestObject;
	// Returns the first JLabel child itself, not a proxy.
	Component[] components;
	components = cont.getComponents();
	if (components != null) {
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof javax.swing.JLabel) {
				return (JLabel)components[i];
			}
		}
	} else {
		return null;
	}
	return null;
}

/**
 * @return JTextProxy of combobox 
 */

protected JTextProxy getTextProxy() {
	// check for text field
	Container cont = (Container) theTestObject;
	// Returns the proxy of the first JTextField child; getCurrentText relies on it for editable
	// combos.
	Component[] components;
	components = cont.getComponents();
	if (components != null) {
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof javax.swing.JTextField) {
				return (JTextProxy)ProxyClassMap.getProxy(components[i]);
			}
		}
	} else {
		return null;
	}
	return null;
}

protected void activateTopWindow()
{
	// outside Windows, bring a heavyweight popup window to the front
	// instead of activating the top window
	if (!(OperatingSystem.isWindows()))
	{
		// Outside Windows, scans the top-level objects for Swing's popup window class and brings
		// that window to the front instead of activating the top window. Objects that are not
		// Windows are skipped through the ClassCastException.
		Enumeration children = ((Java2TestDomainImplementation) getTestDomain()).getTopLevelObjects();
		while (children.hasMoreElements())
		{
			ProxyTestObject child = (ProxyTestObject) children.nextElement();
			try
			{
				Window w = (Window) child.getObject();
				String wClass = w.getClass().getName();
				if(wClass.equals("javax.swing.DefaultPopupFactory$WindowPopup"))
				{
					w.toFront();
					return;
				}
			} catch (ClassCastException cce) {}
		}

	}

	try
	{
		// A failed activation is ignored while the popup is visible and rethrown otherwise.
		super.activateTopWindow();
	}
	catch (WindowActivateFailedException wafe)
	{
		if (!((JComboBox) getObject()).isPopupVisible())
			throw(wafe);
	}

}    

/**
 * Logic to process combobox click events
 *
 * @param infos - mouse action information
 */

public void processMouseEvent(IMouseActionInfo infos) {
	boolean isDragDrop;
	int clicks;
	boolean isMultiClick;
	Point pressPoint;
	Point releasePoint;
	// Without an arrow button the combo is handled like any other component.
	JavaGuiProxy buttonProxy = getButtonProxy();
	
	// no button in combobox so process like any other mouse event.
	if (buttonProxy == null) { // no button in combobox
		super.processMouseEvent(infos);
		return;
	}
	isDragDrop = isDrag( infos);
	// Records only on event state 1, a drag or a modifier change; every other event goes to the
	// superclass. preDownState is taken on the first event only, so the recorded flags reflect the
	// state before the press.
	if ((infos.getEventState() == 1) || isDragDrop || modifiersChanged(infos)) {
		if (infos.getEventCount() == 1) {
			// capture the state of the mouse a button on the initial press
			preDownState = getScriptCommandFlags();
		}
		Vector params = new Vector(20);
		Rectangle rect = getScreenRectangle();
		clicks = infos.getClickCount();
		// Multi-click means three or more clicks, or two or more during a drag. Two clicks without
		// a drag become doubleClick; two clicks with a drag become nClickDrag with a count of 2.
		isMultiClick = ((clicks > 2) || (isDragDrop && (clicks > 1)));

		if (isMultiClick) {
			params.addElement( new Integer( clicks));
		}
		//determine potential method match. Pull off press and release state and where occurred
		IMouseEventInfo pressinfo = infos.getEventInfo( 0);
		pressPoint = new Point( pressinfo.getX(), pressinfo.getY());
		IMouseEventInfo releaseinfo = infos.getEventInfo( infos.getEventCount() - 1);
		releasePoint = new Point( releaseinfo.getX(), releaseinfo.getY());
		int mouseModifiers = releaseinfo.getModifiers();
		// a plain button 1 modifier is not recorded here; it is only
		// added back for multi clicks below
		if ((mouseModifiers != MouseEvent.NOBUTTON) && (mouseModifiers != MouseEvent.BUTTON1)) {
			params.addElement( new MouseModifiers( mouseModifiers));
		}
		// Picks click, doubleClick, nClick, nClickDrag or drag from the click count and the drag
		// flag; later branches may rename a drag that leaves the combo.
		String methodName = "click";
		if ((clicks == 2) && !isDragDrop) { // catch the 2 click
			// special case it out, but if click & drag then n click. 
			methodName = "doubleClick";
		}
		if (isMultiClick) {// n click or n click drag.
			if (mouseModifiers == MouseEvent.BUTTON1) {
				params.addElement( new MouseModifiers( mouseModifiers));
			}

			if (!isDragDrop) {
				methodName = "nClick";
			} else {
				methodName = "nClickDrag";
			}
		} else {// no multi clicks
			if (isDragDrop) {
				methodName = "drag";
			}
		}
		if ((buttonProxy.isPointInObject( pressPoint) && buttonProxy.isPointInObject( releasePoint))
				 || ((! isEditable()) && isPointInObject( pressPoint) && isPointInObject( releasePoint))) {
			// clicks on the button, or anywhere on a non editable combobox.
			// No click point is recorded for simple clicks.
			if (isMultiClick) {// add the coordinates etc.
				// Points are stored relative to the combo rectangle: with the combo at (100,200)
				// and a press at (130,210), the recorded point is (30,10).
				if (!isDragDrop) {
					// multiclick to button
					params.addElement(new Point(pressPoint.x 
							- rect.x, pressPoint.y - rect.y));
				} else {// add press point and release point
					params.addElement(new Point(pressPoint.x - rect.x, pressPoint.y - rect.y));
					params.addElement(new Point(releasePoint.x - rect.x, releasePoint.y - rect.y));
				}
			}
		} else if ((buttonProxy.isPointInObject( pressPoint) && buttonProxy.isPointInObject( releasePoint))) {
			// only button process as normal.
			super.processMouseEvent(infos);
		} else if (isPointInObject( pressPoint) && isPointInObject( releasePoint)) {
			// special case [can only be an editable combobox, wouldn't
			// have got passed
			// previous check]
			if (((clicks == 1) || (clicks == 2)) &&! isDragDrop) {
				// single or double clicks @ coordinates
				params.addElement(new Point(pressPoint.x - rect.x, pressPoint.y - rect.y));
			}
			// In an editable combo's field, a drag or multi-click records the press point, and a
			// drag adds the release point as well.
			if (isMultiClick) {// add the coordinates etc.
				if (!isDragDrop) {
					// multiclick to input field
					params.addElement(new Point(pressPoint.x - rect.x, pressPoint.y - rect.y));
				} else {// add press point and release point
					params.addElement(new Point(pressPoint.x - rect.x,
							pressPoint.y - rect.y));
					params.addElement(new Point(releasePoint.x - rect.x,
							releasePoint.y - rect.y));
				}
			} else if (isDragDrop) {
				params.addElement(new Point(pressPoint.x - rect.x, pressPoint.y - rect.y));
				params.addElement(new Point(releasePoint.x - rect.x, releasePoint.y - rect.y));
			}
		} else if (isPointInObject( pressPoint)) {
			// special case drag drop from editable combobox to another
			// control .
			// Done on press point & drop point, release point is
			// irrelevant
			if (methodName.equals("nClickDrag")) {// special case n click
				// with coordinates on
				// combobox
				methodName = "nClickDragToScreenPoint";
			} else {
				methodName = "dragToScreenPoint";
			}
			// A drag that starts in the combo and ends elsewhere records the relative press point,
			// then the drop-point specification supplied by infos, so replay can target a screen
			// point outside the combo.
			params.addElement(new Point(pressPoint.x - rect.x, pressPoint.y - rect.y));
			params.addElement( infos.getDropPointMethodSpecification());
		} else {
			super.processMouseEvent(infos);
			return;
		}

		// load method name and parameters into a specification.
		int count = params.size();
		Object[] args = new Object[count];
		for (int i = 0; i < count; ++i)
			args[i] = params.elementAt(i);
		infos.setActionMethodSpecification( MethodSpecification.proxyMethod(this, methodName, args, preDownState));
		return;
	} else {
		// default is to process standard events.
		super.processMouseEvent(infos);
		return;
	}
}


/**
 * Returns the rectanglular coordinates of the specified subitem.
 *
 * @param subitem  the subitem whose location is sought
 * @exception SubitemNotFoundException   no popup list is
 * showing for this combobox.
 * @return   the rectangle specifying the location of the
 * <code>subitem</code>
 */

public Rectangle getScreenRectangle(Subitem subitem) {
	// Subitem rectangles exist only while the popup list is showing.
	if (getListProxy() != null)
		return getListProxy().getScreenRectangle(subitem);

	throw new SubitemNotFoundException(subitem);

}

/**
 * Single clicks at a point within the object.
 */

public void click(MouseModifiers mouseModifier) {
	// Clicks are replayed on the arrow button; a combo without one throws
	// UnsupportedMethodException.
	if (getButtonProxy() != null)
		getButtonProxy().click(mouseModifier);
	else
		throw new UnsupportedMethodException("JComboBoxProxy", "click");
}

/**
 * Double clicks at a point within the object.
 */

public void doubleClick(MouseModifiers mouseModifier) {
	// Delegates to the arrow button in the same way as click.
	if (getButtonProxy() != null)
		getButtonProxy().doubleClick(mouseModifier);
	else
		throw new UnsupportedMethodException("JComboBoxProxy", "doubleClick");
}

/**
 * Drag from a point within the object.
 */

public void drag(MouseModifiers mouseModifier) {
	// Delegates to the arrow button in the same way as click.
	if (getButtonProxy() != null)
		getButtonProxy().drag(mouseModifier);
	else
		throw new UnsupportedMethodException("JComboBoxProxy", "drag");
}

/**
 * Select the specified item
 *
 * @param action  the desired state
 * @param subitem  the item to be selected
 * @exception UnsupportedActionException   combo boxes
 * only support the SELECT action, and only while the
 * popup list is showing.
 */

public void setState(Action action, Subitem subitem) {
	// Only select actions are accepted, and only while the popup list is showing.
	if (!action.isSelect())
		throw new UnsupportedActionException(action);
	if (getListProxy() != null)
		getListProxy().setState(action, subitem);
	else
		throw new UnsupportedActionException(action);
}

/**
 * Applies the action to the popup list, if it is showing.
 *
 * @param action  the desired state
 */

public void setState(Action action) {
	// Does nothing when the popup list is not showing.
	if (getListProxy() != null)
		getListProxy().setState(action);

}

/**
 * Introduced with this sole purpose is to remove the 
 * ambiguousness of multi args and multi formals on the stubs
 * 
 */

public void setState(Action action, Subitem subitem1, Subitem subitem2) {
	// Always throws, whatever the arguments.
	throw new UnsupportedActionException(action);
}

/**
 * return supported TestData types
 * 
 */

public Hashtable getTestDataTypes() {
	// The "text" type is listed only while the combo is editable, so the types offered can change
	// with editability.
	Hashtable table = super.getTestDataTypes();
	table.put(TESTDATA_LIST, TESTDATA_LIST_DESCRIPTION);
	table.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
	if (isEditable())
		table.put(TESTDATA_TEXT, TESTDATA_TEXT_DESCRIPTION);
	return table;
}

/**
 * Returns a co-native object containing verification information
 * on the type of data specified by dataType.
 * 
 * @param dataType a string matching one of the data types
 *   given in getTestDataTypes()
 * 
 * Unrecognized data types are passed to the superclass.
 * 
 */

public ITestData getTestData(String dataType) {
	// "list" wraps the item objects, and "selected" and "text" wrap strings; any other type goes
	// to the superclass.
	if (dataType.equals(TESTDATA_LIST)) {
		Object[] data = getItemObjects();
		return createTestDataList(data);

	} else if (dataType.equals(TESTDATA_SELECTED)) {
		String data = getSelectedText();
		return new TestDataText(data);
	} else if (dataType.equals(TESTDATA_TEXT)) {
		String data = getCurrentText();
		return new TestDataText(data);
	}
	// call super to handle other situations
	else
		return super.getTestData(dataType);
}

/**
 * Null items are kept as null placeholders so positions line up with item indexes. If no item is
 * non-null, including a null or empty array, a list built from TestDataElementList(null) is
 * returned.
 */
private ITestData createTestDataList(Object[] items) {
	TestDataElementList elements = new TestDataElementList();
	boolean atLeastOneTestData = false;
	for (int i = 0; items != null && i < items.length; i++) {
		if (items[i] != null) {
			elements.add(new TestDataElement(items[i], false));
			atLeastOneTestData = true;
		} else
			elements.add(null);
	}
	if (atLeastOneTestData == true)
		return new TestDataList(elements);
	else
		return new TestDataList(new TestDataElementList(null));

}

/**
 * Updates a co-native object containing verification information
 * on the type of data specified by dataType.
 * 
 * @param dataType a string matching one of the data types
 *   given in getTestDataTypes()
 * 
 * Unrecognized data types are passed to the superclass.
 * 
 */

public ITestData updateTestData(String dataType, ITestData testData) {
	// The caller's list object is refilled in place and returned, not replaced.
	if (dataType.equals(TESTDATA_LIST) && testData instanceof TestDataList) {
		TestDataList list = (TestDataList) testData;
		Object[] data = getItemObjects();
		updateList(list.getElements(), data);
		return list;
	}
	if (dataType.equals(TESTDATA_SELECTED) && testData instanceof TestDataText) {
		TestDataText text = (TestDataText) testData;
		String data = getSelectedText();
		text.setText(data);
		return text;
	}
	// Refreshes the caller's text object with the current input or selected text and returns that
	// same object.
	if (dataType.equals(TESTDATA_TEXT)) {
		TestDataText text = (TestDataText) testData;
		String data = getCurrentText();
		text.setText(data);
		return text;
	}
	return super.updateTestData(dataType, testData);
}

private void updateList(ITestDataElementList list, Object[] data) {
	// Clears the list, then refills it from the current items; null data leaves it empty. Unlike
	// createTestDataList, null items are wrapped in a TestDataElement rather than stored as null.
	list.removeAll();
	int numElements = (data != null) ? data.length : 0;
	for (int i = 0; i < numElements; i++) {
		list.add(new TestDataElement(data[i], false));
	}
}

}
