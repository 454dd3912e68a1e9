/*
 * Maps a Swing combo box onto the test framework: it reports its items as properties, subitems and
 * verification data, turns recorded mouse gestures into script commands, and plays back clicks,
 * drags, selection and typing. Item text is read from the component the combo's renderer would
 * paint for each item, and then passed to the inherited getText. While the popup is open,
 * list-based queries are answered by a JListProxy found by probing screen points just below and
 * above the box. Playback of select clicks the box open if needed, polls until the popup shows,
 * and then clicks the indexed item. Test data comes in three kinds: the item list, the selected
 * text, and (editable boxes only) the current editor text.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.InvalidSubitemException;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.Java2TestDomainImplementation;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.object.interfaces.ISelect;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.object.interfaces.IText;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.NameSet;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

public class JComboBoxProxy extends JfcGraphicalSubitemProxy implements ISubitem, ISelect, IText {
	/**
	 * Keys for the test data kinds, shared by getTestDataTypes, getTestData and updateTestData.
	 */
	private final static String			TESTDATA_LIST = "list";
	private final static String			TESTDATA_SELECTED = "selected";
	private static final String			TESTDATA_TEXT = "text";

	public JComboBoxProxy(Object obj) {
		super(obj);
	}

	public String getTestObjectClassName() {
		return "TextSelectGuiSubitemTestObject";
	}

	/**
	 * ".itemText" yields up to the first ten non-empty item texts as a NameSet, or null.
	 * ".itemCount" yields the boxed item count. Every other name goes to the superclass.
	 */
	public Object getProperty(String name) {
		if (name.equals(".itemText"))
			return getItemSet();
		else if (name.equals(".itemCount"))
			return new Integer(getItemCount());
		else
			return super.getProperty(name);
	}

	public String getRole() {
		return "ComboBox";
	}

	/**
	 * Only while the popup is visible: finds the popup proxy, climbs to its topmost mappable
	 * ancestor, and returns that ancestor alone if it should be mapped, otherwise its mappable
	 * children. Returns null when the popup is closed or cannot be found.
	 */
	public ProxyTestObject[] getOwnedObjects() {

		if(isPopupVisible()) {
			// if there is an open popup, it should be a child of this
			ProxyTestObject popup = getPopupProxy();
			if (popup == null)
				return null;
			while (popup.getMappableParent() != null) {
				popup = popup.getMappableParent();
			}
			if (popup.shouldBeMapped())
				return new ProxyTestObject[] {popup};
			else
				return popup.getMappableChildren();
		} else
 			return null;
	}

	/**
	 * Returning null means no children are reported through this enumeration.
	 */
	public java.util.Enumeration getChildrenEnumeration() {
		return null;
	}

	private NameSet getItemSet() {
		int cnt = getItemCount();
		if (cnt > 0) {
			// Example: with 25 items, only indexes 0 to 9 are read. Empty or null texts are
			// dropped, and the method returns null if none remain.
			if (cnt > 10) cnt = 10;	// don't need to get all item's text
			NameSet iSet = new NameSet();
			for (int i = 0; i < cnt; i++) {
				String text = getItemText(i);
				if (text != null && !text.equals(""))
					iSet.add(text);
			}
			if (iSet.size() > 0)
				return iSet;
			else
				return null;
		} else
			return null;
	}

	protected int getItemCount() {
		int i;
		try {
			// If the object is not a JComboBox, the cast fails and the count is fetched through
			// FtReflection by method name instead.
			i = ((JComboBox)theTestObject).getItemCount();
		} catch (ClassCastException cce) {
			i = FtReflection.invokeIntMethod("getItemCount",theTestObject);
		}
		return i;
	}

	/**
	 * Returns the renderer component for the item so that text is read as it is displayed. On any
	 * failure it logs in debug mode, and on failure or a null component it returns the raw item
	 * from getItemAt.
	 */
	protected Object getItemObject(int nIndex) {
		Object comp = null;
		Class[] args = {int.class};
		Object[] parms = {new Integer(nIndex)};

		try {
			Object item = FtReflection.invokeMethod("getItemAt",theTestObject,parms,args);

			// The renderer needs a JList argument, so a throwaway list over the same model is
			// built; the item is rendered as neither selected nor focused.
			JList list = new JList(((JComboBox)theTestObject).getModel());
			comp = ((JComboBox)theTestObject).getRenderer().getListCellRendererComponent(list, item, nIndex, false, false);

		} catch(Throwable exc) {
			if(FtDebug.DEBUG)
				debug.debug("*** Exception in JComboBox getItemObject ["+exc+"]");
		}
		if(comp == null)
			comp = FtReflection.invokeMethod("getItemAt",theTestObject,parms, args);
		return comp;
	}

	/**
	 * While the popup list is open, this defers to the list proxy. Otherwise it builds one entry
	 * per item and keeps the renderer component only if its class has a registered converter,
	 * otherwise using the item's text. Returns null for zero items.
	 */
	protected Object[] getItemObjects() {
		if (getListProxy() != null) return getListProxy().getTestDataObjects();
		int cnt = getItemCount();
		Object[] objs = new Object[cnt];
		if(cnt > 0) {
			for(int nIndex=0; nIndex < cnt; nIndex++) {
				objs[nIndex] = getItemObject(nIndex);

				if(objs[nIndex] != null && !RegisteredConverters.isRegisteredClassName(objs[nIndex].getClass()))
					objs[nIndex] = getItemText(nIndex);
			}
			return objs;
		}
		return null;
	}

	protected String[] getItemsText(int upperLimit) {
		if (getListProxy() != null) return getListProxy().getAllText(upperLimit);
		
		int cnt = getItemCount();
		// An upperLimit of zero or less means no cap. Example: 30 items with limit 20 gives 20
		// texts; limit 0 gives all 30.
		if (cnt > upperLimit && upperLimit > 0) cnt = upperLimit;

		String[] texts = new String[cnt];
		if(cnt > 0) {
			for(int nIndex=0; nIndex < cnt; nIndex++) {
				
				Object object = getItemObject(nIndex);
				// The entry stays null when the item yields no object.
				texts[nIndex] = object != null ? getItemText(nIndex) : null;

			}
			return texts;
		}
		return null;
	}

	public String getItemText(int nIndex) {
		Object obj = getItemObject(nIndex);
		return getText(obj);
	}

	protected Object getSelectedItemObject() {
		int nIndex = ((JComboBox)theTestObject).getSelectedIndex();
		return getItemObject(nIndex);
	}

	public String getSelectedText() {
		return getItemText(getSelectedIndex());
	}

	public int getSelectedIndex() {
		return ((JComboBox)theTestObject).getSelectedIndex();
	}

	/**
	 * Text.getIndex picks which duplicate to match, counting from zero. Example: items "a","b","a"
	 * with index 1: at i=0 the counter drops to 0, and at i=2 the method returns 2. Returns -1 if
	 * there are too few matches.
	 */
	protected int getItemIndex(Text text) {
		int matched = text.getIndex();
		String desiredText = text.getText();
		for(int i=0; i < getItemCount(); i++) {
			if(getItemText(i).equals(desiredText) && matched == 0) {
				return i;
			} else if(getItemText(i).equals(desiredText)) {
				matched--;
			}
		}
		return -1;
	}

	/**
	 * Resolves an Index or Text to an in-range position. Throws InvalidSubitemException for null;
	 * SubitemNotFoundException for a negative, unmatched or too-large index; and
	 * UnsupportedSubitemException for other subitem kinds.
	 */
	protected int getItemIndex(Subitem which) {
		int nIndex = -1;
		if (which == null) throw new InvalidSubitemException(String.valueOf(which));
		if (which instanceof Index) {
			nIndex = ((Index)which).getIndex();
			if (nIndex < 0)
				throw new SubitemNotFoundException(which);
		} else if(which instanceof Text) {
			nIndex = getItemIndex((Text)which);
			if (nIndex < 0)
				throw new SubitemNotFoundException(which);
		} else
			throw new UnsupportedSubitemException(which);
		
		if(nIndex >= getItemCount())
			throw new SubitemNotFoundException(which);

		return nIndex;
	}

	/**
	 * Accepts only Text or Index; the item is the renderer component or raw item from
	 * getItemObject.
	 */
	public Object getSubitem(Subitem which) {
		if (which instanceof Text || which instanceof Index) {
			Object item = null;
			int nIndex = getItemIndex(which);
			if (nIndex != -1)
				item = getItemObject(nIndex);
			else
				if (getListProxy() != null) item = getListProxy().getSubitem(which);
				else throw new SubitemNotFoundException(which);
			return item;
		} else
			throw new UnsupportedSubitemException(which);
	}

	private String getCurrentText() {
		// An editable box reports its editor field's text through the text proxy; otherwise the
		// selected item's text is reported.
		if(isEditable()) return getTextProxy().getText(); else return getSelectedText();
	}

	protected boolean isEditable() {
		boolean answer;
		try {
			answer = ((JComboBox)theTestObject).isEditable();
		} catch (ClassCastException cce) {
			answer = FtReflection.invokeBooleanMethod("isEditable",theTestObject);
		}
		return answer;
	}

	/**
	 * Each call redoes the search, and only while the popup is visible. It probes a point centred
	 * horizontally 10 pixels below the box and then 10 pixels above it, because the popup may open
	 * either way. Example: a box at (100,200) of size 80x20 gives (140,230) and (140,190). For
	 * each top-level GUI proxy it descends via getChildAtPoint and returns the first JListProxy it
	 * meets, or null.
	 */
	protected JListProxy getListProxy() {
		JListProxy theProxy = null;
		if (((JComboBox)getObject()).isPopupVisible()) {
			Rectangle r = getScreenRectangle();
			Point belowPoint = new Point((r.x + r.width/2), r.y + r.height + 10);
			Point abovePoint = new Point((r.x + r.width/2), r.y - 10);
			java.util.Enumeration eTops = Java2TestDomainImplementation.getTheDomainImplementation().getTopLevelObjects();
			ProxyTestObject xO = null;
			while (eTops.hasMoreElements() ) {
				ProxyTestObject top = (ProxyTestObject)eTops.nextElement();
				if ( top instanceof JavaGuiProxy ) {
					xO = (ProxyTestObject)((JavaGuiProxy)top).getChildAtPoint(belowPoint);
					while ( xO != null ) {
						if ( xO instanceof JListProxy ) {
							theProxy = (JListProxy) xO;
							return theProxy;
						}
						xO = (ProxyTestObject)((JavaGuiProxy)xO).getChildAtPoint(belowPoint);
					}
					xO = (ProxyTestObject)((JavaGuiProxy)top).getChildAtPoint(abovePoint);
					while ( xO != null ) {
						if ( xO instanceof JListProxy ) {
							theProxy = (JListProxy) xO;
							return theProxy;
						}
						xO = (ProxyTestObject)((JavaGuiProxy)xO).getChildAtPoint(abovePoint);
					}
				}
			}
		}
		return theProxy;
	}

	/************************************************************************************
	 *  Other protected methods. *
	 ************************************************************************************/
	protected JPopupMenuProxy getPopupProxy() {
		// Uses the same below-then-above point probing as getListProxy, but stops at the first
		// JPopupMenuProxy; null when the popup is closed or none is found.
		JPopupMenuProxy theProxy = null;
		if (isPopupVisible()) {
			Rectangle r = getScreenRectangle();
			Point belowPoint = new Point((r.x + r.width/2), r.y + r.height + 10);
			Point abovePoint = new Point((r.x + r.width/2), r.y - 10);
			java.util.Enumeration eTops = Java2TestDomainImplementation.getTheDomainImplementation().getTopLevelObjects();
			ProxyTestObject xO = null;
			while (eTops.hasMoreElements() ) {
				ProxyTestObject top = (ProxyTestObject)eTops.nextElement();
				if ( top instanceof JavaGuiProxy ) {
					xO = (ProxyTestObject)((JavaGuiProxy)top).getChildAtPoint(belowPoint);
					while ( xO != null ) {
						if ( xO instanceof JPopupMenuProxy ) {
							theProxy = (JPopupMenuProxy) xO;
							return theProxy;
						}
						xO = (ProxyTestObject)((JavaGuiProxy)xO).getChildAtPoint(belowPoint);
					}
					xO = (ProxyTestObject)((JavaGuiProxy)top).getChildAtPoint(abovePoint);
					while ( xO != null ) {
						if ( xO instanceof JPopupMenuProxy ) {
							theProxy = (JPopupMenuProxy) xO;
							return theProxy;
						}
						xO = (ProxyTestObject)((JavaGuiProxy)xO).getChildAtPoint(abovePoint);
					}
				}
			}
		}
		return theProxy;
	}


	private boolean isPopupVisible() {
		boolean answer = ((JComboBox)getObject()).isPopupVisible();
		return answer;
	}


	/**
	 * Proxy of the first direct AbstractButton child, or null. Click, doubleClick, drag and mouse
	 * recording branch on whether it exists.
	 */
	protected AbstractButtonProxy getButtonProxy() {
		Component[] comps = ((Container)theTestObject).getComponents();
		if(comps != null) {
			for(int i=0; i < comps.length; i++) {
				if(comps[i] instanceof AbstractButton) {
					return (AbstractButtonProxy)ProxyClassMap.getProxy(comps[i]);
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * First direct JLabel child, or null.
	 */
	protected JLabel getLabel() {
		Component[] comps = ((Container)theTestObject).getComponents();
		if(comps != null) {
			for(int i=0; i < comps.length; i++) {
				if(comps[i] instanceof JLabel) {
					return ((JLabel)comps[i]);
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Proxy of the first direct JTextField child, or null; setText then types into the box itself.
	 */
	protected JTextProxy getTextProxy() {
		Component[] comps = ((Container)theTestObject).getComponents();
		if(comps != null) {
			for(int i=0; i < comps.length; i++) {
				if(comps[i] instanceof JTextField) {
					return ((JTextProxy)ProxyClassMap.getProxy(comps[i]));
				}
			}
			return null;
		}
		return null;
	}

	protected void activateTopWindow() {
		// off Windows, an open combo box popup window is brought to front instead
		if (!OperatingSystem.isWindows()) {
			// Top-level proxies whose object is not a Window raise ClassCastException and are
			// skipped.
			Java2TestDomainImplementation theDomain = (Java2TestDomainImplementation)getTestDomain();
			Enumeration domainWins =  theDomain.getTopLevelObjects();
			ProxyTestObject topProxy;
			Window theWindow;
			while (domainWins.hasMoreElements()) {
				topProxy = (ProxyTestObject) domainWins.nextElement();
				try {
					theWindow = (Window)topProxy.getObject();
					if (theWindow.isVisible()) {
						String winClassName = theWindow.getClass().getName();

						//if this window is a popup, bring it to front
						if (winClassName.equals("javax.swing.DefaultPopupFactory$WindowPopup") ||
							winClassName.equals("javax.swing.Popup$HeavyWeightWindow")) {

							// Returning here skips the superclass activation; on Windows, or if no
							// popup window is visible, the superclass version runs.
							theWindow.toFront();
							return;
						}

					}
				} catch (ClassCastException cce) {}
			}
		}

		super.activateTopWindow();
	}

	/**
	 * For a non-editable box, the value is the selected item's text, or the first item's text if
	 * nothing is selected, or null for an empty box. A selected item with null or empty text is
	 * recorded as select by index (for example select(3) for an icon-only item). Otherwise select
	 * is recorded by text with up to the datapool maximum of item texts as choices. An editable
	 * box records setText with the current editor text.
	 */
	public MethodSpecification getDataDrivableCommand() {
		MethodSpecification result = null;
		if(!isEditable()) {
			int nIndex = getSelectedIndex();
			String value = nIndex >= 0? getItemText(nIndex): ((getItemCount() > 0)? getItemText(0): null);
			if (nIndex >= 0 && (value == null || value.equals(""))) {
				result = MethodSpecification.proxyMethod(this,"select",new Object[] { MethodSpecification.datapoolRef(new Integer(nIndex)) });
			} else {
				result = MethodSpecification.proxyMethod(this,"select",new Object[] { MethodSpecification.datapoolRef(value, getItemsText(ProxyUtilities.getMaxDatapoolItemCount())) });
			}
		} else {
			result = MethodSpecification.proxyMethod(this,"setText",new Object[] { MethodSpecification.datapoolRef(getCurrentText(), getItemsText(ProxyUtilities.getMaxDatapoolItemCount())) });
		}
		return result;
	}

	/**
	 * Delegates to the superclass when the box has no button child, or when the event is not a
	 * pre-down state, is not a drag, and its modifiers are unchanged. Otherwise it picks a command
	 * name and builds its parameters in order: optional count, modifiers, then points.
	 */
	public void processSingleMouseEvent(IMouseActionInfo mai) {
		String method = null;
		Object[] parms; // "click",0
		Vector parmsVector;
		Point point;
		Point last;
		IMouseEventInfo meiFirst;
		IMouseEventInfo meiLast;
		int modifiers;
		int count;
		boolean on_button;
		boolean on_button_first;
		boolean on_button_last;
		boolean on_box;
		boolean on_box_first;
		boolean on_box_last;

		AbstractButtonProxy theJButton = getButtonProxy();
		if (theJButton == null)
		{
			if (FtDebug.DEBUG)
		    	debug.verbose("JComboBox delegates to super");
			super.processSingleMouseEvent(mai);
			return;
		}

		boolean isDrag = isDrag(mai);
		if (mai.getEventState() != IMouseActionInfo.PRE_DOWN && !isDrag && !modifiersChanged(mai))
		{
			super.processSingleMouseEvent(mai);
			return;
		}

		// Flags are captured on the first event so the command carries the state at press time.
		if (mai.getEventCount() == 1)
		   	 preDownState = getScriptCommandFlags();

		parmsVector = new Vector(20);
		Rectangle r = getScreenRectangle();
		// count = 2 and first and last locations are equal -> doubleClick
		// count > 2 -> nClick
		// count > 1 and first and last locations are not equal -> nClickDrag
		count = mai.getClickCount();
		// Example: 3 clicks without dragging gives nClick with 3 as the first parameter. 2 clicks
		// while dragging gives nClickDrag. 2 clicks without dragging stays a doubleClick with no
		// count.
		boolean multiclick = (count > 2 || (isDrag && count > 1));
		if (multiclick)
			parmsVector.addElement(new Integer(count)); // count parm for multiclicks

		meiFirst = mai.getEventInfo(0);
	 	point = new Point(meiFirst.getX(),meiFirst.getY());
		meiLast = mai.getEventInfo(mai.getEventCount()-1);
		last = new Point(meiLast.getX(),meiLast.getY());
		// Modifiers come from the last event. A plain left button is left out for simple commands
		// but added back for multiclick commands.
		modifiers = meiLast.getModifiers();
		if (modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT )
			parmsVector.addElement((Object) new MouseModifiers(modifiers));

		method = "click"; // default
		if (count == 2 && ! isDrag)
			method = "doubleClick";

		if (multiclick) {
			// Button modifiers must also be added to the n_click commands
			if (modifiers == MouseModifiers.MOUSE_LEFT )
				parmsVector.addElement((Object) new MouseModifiers(modifiers));
			if (!isDrag)
				method = "nClick";
			else
			    method = "nClickDrag";
		} else if (isDrag) {
			method = "drag";
		}

	    // A gesture counts as on the button, or on the box, only if both its first and last points
	    // fall inside.
	    on_button_first = theJButton.isPointInObject(point);
	    on_button_last = theJButton.isPointInObject(last);
	    on_button = on_button_first && on_button_last;

	    on_box_first = isPointInObject(point);
	    on_box_last = isPointInObject(last);
	    on_box = on_box_first && on_box_last;

		// action on the button, or on a non-editable combo box
	    if (on_button || !isEditable() && on_box)
		{
			// Here a single click, double click or simple drag gets no point, which matches the
			// no-point click, doubleClick and drag overloads below.
			if (multiclick)
			{
			    if (!isDrag)
				    parmsVector.addElement(new Point(point.x-r.x,point.y-r.y));
				else
				{
				    parmsVector.addElement(new Point(point.x-r.x,point.y-r.y));
				    parmsVector.addElement(new Point(last.x-r.x,last.y-r.y));
				}
			}
		}
		// the action starts or ends outside the combo box
		else if (!on_box_first || !on_box_last)
		{
			if (!on_box_first) // parent is responsible to delegate to menu items presumably (deeper)
			{
				super.processSingleMouseEvent(mai);
				return;
			}
			// here the drag end is outside the combo box: drop the end point in Window
			if (method.equals("nClickDrag"))
			    method = "nClickDragToScreenPoint";
			else
			    method = "dragToScreenPoint";
			// put the source coords on the parm list
			parmsVector.addElement(new Point(point.x-r.x, point.y-r.y));
			// The drop point comes from the action info as a method specification and follows the
			// box-relative source point.
			parmsVector.addElement(mai.getDropPointMethodSpecification());
		}
		else // on the combo box
		{
			// Points are relative to the box's screen rectangle. Example: a press at screen
			// (150,210) on a box at (100,200) gives (50,10).
			if ((count == 1 || count == 2) && ! isDrag)
			{
			    parmsVector.addElement(new Point(point.x-r.x, point.y-r.y));
			}

			if (multiclick)
			{
			    if (!isDrag)
				{
				    parmsVector.addElement(new Point(point.x-r.x,point.y-r.y));
				}
				else
				{
				    parmsVector.addElement(new Point(point.x-r.x,point.y-r.y));
				    parmsVector.addElement(new Point(last.x-r.x,last.y-r.y));
				}
			}
			else if (isDrag)
			{
				parmsVector.addElement(new Point(point.x-r.x,point.y-r.y));
			    parmsVector.addElement(new Point(last.x-r.x,last.y-r.y));
			}
		}
		parms = new Object[parmsVector.size()];
		for (int k = 0; k < parms.length; k++)
		{
		    parms[k] = parmsVector.elementAt(k);
		}

		if (FtDebug.DEBUG)
		    debug.verbose("JComboBox::set spec in processSingleMouseEvent");
		// The command is stamped with the flags captured when the button went down.
		mai.setActionMethodSpecification(MethodSpecification.proxyMethod(this,method,parms, preDownState));
	}


	/**
	 * Subitem rectangles come only from the open popup list; with the popup closed this throws
	 * SubitemNotFoundException.
	 */
	public Rectangle getScreenRectangle(Subitem which)
	{
		Rectangle returnValue;
		if (getListProxy() != null)
		{
			returnValue = getListProxy().getScreenRectangle(which);
			if (FtDebug.DEBUG)
		   		debug.debug("the rect for the subitem is found: " + returnValue);
			return returnValue;
		}
		else throw new SubitemNotFoundException(which);
	}

	public void click(MouseModifiers qualifiers) {
                // Without a button child, the click lands inside the box at its top trailing
                // corner: (1,1) for right-to-left orientation, otherwise (width-2,1). Example: a
                // width of 120 gives (118,1).
                if (getButtonProxy() != null) {
		    getButtonProxy().click(qualifiers);
                } else {
                    Rectangle r = getScreenRectangle();
                    Point location;
                    JComboBox  jcb = (JComboBox)theTestObject;
                    if (jcb.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT) {
                        location = new Point(1, 1);
                        click(qualifiers, location);
                    } else {
                        location = new Point(r.width-2, 1);
                        click(qualifiers, location);
                    }
                }


	}

	public void doubleClick(MouseModifiers qualifiers) {
                // Picks the same target point as click when there is no button child.
                if (getButtonProxy() != null) {
		    getButtonProxy().doubleClick(qualifiers);
                } else {
                    Rectangle r = getScreenRectangle();
                    Point location;
                    JComboBox  jcb = (JComboBox)theTestObject;
                    if (jcb.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT) {
                        location = new Point(1, 1);
                        doubleClick(qualifiers, location);
                    } else {
                        location = new Point(r.width-2, 1);
                        doubleClick(qualifiers, location);
                    }
                }

	}

	public void drag(MouseModifiers qualifiers) {
        // Without a button child, drags one pixel diagonally from the trailing top corner: (1,1)
        // to (2,2) for right-to-left, otherwise (width-2,1) to (width-3,2).
        if (getButtonProxy() != null) {
		    getButtonProxy().drag(qualifiers);
        } else {
            Rectangle r = getScreenRectangle();
            Point source;
            Point dest;
            JComboBox  jcb = (JComboBox)theTestObject;
            if (jcb.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT) {
                source = new Point(1, 1);
                dest = new Point(2, 2);
                drag(qualifiers, source, dest);
            } else {
                source = new Point(r.width-2, 1);
                dest = new Point(r.width-3, 2);
                drag(qualifiers, source, dest);
            }
        }
	}

	public void setState(Action state, Subitem which) {
	    // This version of setState will pick the specified item
	    if (!state.isSelect())
		throw new UnsupportedActionException(state);
            // Selection is applied directly through setSelectedIndex, with no mouse events. A Text
            // subitem needs at least one item and resolves through getItemIndex. An Index on an
            // empty box returns silently, and an out-of-range Index throws. Non-select actions and
            // other subitem kinds throw UnsupportedActionException.
            JComboBox jcb = (JComboBox) theTestObject;
            int nCount = getItemCount();
	    if (which instanceof Text && nCount > 0)
	    {
		    int index = getItemIndex(which);
		    if (index < 0) throw new SubitemNotFoundException(which);
		    jcb.setSelectedIndex(index);
	    }
	    else if (which instanceof Index)
	    {
		    int index = ((Index)which).getIndex();
                    if (nCount == 0) return; //in case the combo box is empty
		    if (index < 0 || index >= nCount) throw new SubitemNotFoundException(which);
		    jcb.setSelectedIndex(index);
	    }
	    else
		throw new UnsupportedActionException(state);
	}

	public void setState(Action state) {
	    // Forwarded to the popup list only while it is open; otherwise nothing happens.
	    if(getListProxy() != null)
			getListProxy().setState(state);
	}

	public void setState(Action state, Subitem start, Subitem end) {
		throw new UnsupportedMethodException(getClass().getName(),"setState(Action action, Subitem start, Subitem end)");
	}

	// IText Interface
	public String getText() {
		// Joins all item texts with newlines, since a limit of 0 means no cap. StringBuffer
		// appends a null entry as "null", and an empty box gives an empty string.
		String[] itemsText = getItemsText(0);
		StringBuffer buff = new StringBuffer();
		
		int len = itemsText != null ? itemsText.length : 0;
		for ( int i = 0; i< len; i++) {
			if (i > 0) buff.append("\n");
			buff.append(itemsText[i]);
		}
	    return buff.toString();
	}

	public void setText(String sText) {
		// Types into the editor field when there is one, otherwise into the box itself, passing
		// the key string "^a{DEL}" along with the text.
		ProxyTestObject myObject = (ProxyTestObject)getTextProxy();
		if (myObject == null)
			myObject = this;
		ProxyUtilities.setTextFromGlass(myObject, sText, "^a{DEL}");
	}

	public void select(String label) {
		Subitem text = new Text(label);
		// Throws SubitemNotFoundException if no item matches; otherwise the match is selected by
		// index through the mouse.
		int index = getItemIndex(text);
		if(index < 0) throw new SubitemNotFoundException(text);
		select(index);
	}

	public void select(int nIndex) {
		// Clicks only when the popup is closed, because a click on an open popup would toggle it.
		// It then waits up to 10,000 ms before clicking the item as an Index subitem.
		if(!isPopupVisible())
			click();

		waitForPopup(10 * 1000);

		click(new Index(nIndex));
	}

	private void waitForPopup(int maxMillis) {
		// Polls every 250 ms, so a 10,000 ms budget allows at most 40 sleeps. It returns at once
		// if the popup is already visible.
		int toWait = maxMillis;
		int time = 250;
		while((!isPopupVisible())) {
			Transaction.sleep(time);
			toWait -= time;
			if (toWait <= 0)
				break;
		}

	}

	// TEST DATA RELATED

	public Hashtable getTestDataTypes() {
		// Adds list and selected descriptions to the superclass's table, and text only when the
		// box is editable.
		Hashtable result = super.getTestDataTypes();
		result.put(TESTDATA_LIST,Message.fmt("java.jfc.jcombo.list_data"));
		result.put(TESTDATA_SELECTED,Message.fmt("java.jfc.jcombo.selected_data"));
		if (isEditable()) {
			result.put(TESTDATA_TEXT,Message.fmt("java.jfc.jcombo.text_data"));
		}
		return result;
	}

	public ITestData getTestData(String sType) {
		if (FtDebug.DEBUG)
			debug.debug("JComboBox.getTestData: " + sType);
		// Each kind is computed from the box's current state; unknown kinds go to the superclass.
		if (sType.equals(TESTDATA_LIST)) {
			return createTestDataList(getItemObjects());
		}
		else if (sType.equals(TESTDATA_SELECTED)) {
			return new TestDataText(getSelectedText());
		}
		else if (sType.equals(TESTDATA_TEXT)) {
			return new TestDataText(getCurrentText());
		}
		return super.getTestData(sType);
	}

	private ITestData createTestDataList(Object[] list)
	{
		// A null array gives an empty list. Null entries are kept as null placeholders so
		// positions line up with item indexes. If every entry is null, an empty list is returned
		// instead. Example: [null, x] gives two entries, while [null, null] gives none.
		if (list == null) {
			return new TestDataList(new TestDataElementList(null));
		}
		boolean nonNullValueExist = false;
		TestDataElementList testDataElementList = new TestDataElementList();
		for (int i=0; i<list.length; i++)
		{
			if (list[i] != null)
			{
				testDataElementList.add(new TestDataElement(list[i], false));
				nonNullValueExist = true;
			} else {
				testDataElementList.add(null);
			}
		}
		if (nonNullValueExist)
			return new TestDataList(testDataElementList);
		else
			//empty combo box, not null value
			return new TestDataList(new TestDataElementList(null));
	}

	public ITestData updateTestData(String sType, ITestData oNewValue) {
		// Fills the given data object with current values and returns that same object; mismatched
		// kinds fall through to the superclass.
		if (sType.equals(TESTDATA_LIST) && oNewValue instanceof TestDataList) {
			TestDataList list = (TestDataList) oNewValue;
			updateList(list.getElements(),getItemObjects());
			return list;
		}
		else if (sType.equals(TESTDATA_SELECTED) && oNewValue instanceof TestDataText) {
			TestDataText text = (TestDataText) oNewValue;
			text.setText(getSelectedText());
			return text;
		}
		else if (sType.equals(TESTDATA_TEXT)) {
			TestDataText text = (TestDataText) oNewValue;
			text.setText(getCurrentText());
			return text;
		}

		return super.updateTestData(sType,oNewValue);
	}

	private void updateList(ITestDataElementList list, Object[] items) {
		// Clears the list, then appends one element per current item, nulls included; a null item
		// array leaves the list empty.
		list.removeAll();
		int nIndex = 0;
		int len = items != null ? items.length : 0;
		for (int i = nIndex; i < len; i++) {
			list.add(new TestDataElement(items[i],false));
		}
	}
}
