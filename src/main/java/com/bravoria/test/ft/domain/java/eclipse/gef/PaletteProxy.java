/*
 * Acts as the test-automation proxy for a GEF palette in the application under test. It reports
 * the palette's properties, offers its entries as test data, and turns recorded mouse actions and
 * script calls into screen clicks and drags on single entries. An entry is addressed by a List of
 * Text subitems, built by walking parent links from the entry up to the palette. Each Text
 * normally holds the entry's label plus a count of earlier siblings with the same label. During
 * recording, processSingleMouseEvent finds the entry under the press, builds its List and stores a
 * proxy method spec naming a playback method. During playback, those methods resolve the List back
 * to an entry with getPaletteEntryForSubitem and derive a screen point from the entry's rectangle.
 * Entry lists, subitems and the parent are computed lazily and cached in fields.
 */
package com.bravoria.test.ft.domain.java.eclipse.gef;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.domain.java.swt.SwtChannelMap;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

public class PaletteProxy extends JavaGuiProxy
{
	/**
	 * SWT channel of the control that hosts the palette. It stays null when that widget is not an
	 * SWT Control. getScreenRectangle hands it to GefUtils to convert control coordinates to
	 * screen coordinates.
	 */
	private com.bravoria.test.ft.domain.IChannel channel = null;
	private static final String TESTDATA_LIST = "list";
	private static final String TESTDATA_LIST_DESCRIPTION = "List Elements";
	private static final String TESTDATA_SELECTED = "selected";
	private static final String TESTDATA_SELECTED_DESCRIPTION = "Selected Element";
	private static final String ID = "id";
	private static final String TYPE = "type";	
	private FtDebug debug = new FtDebug("Gefproxy");
	/**
	 * Flat depth-first list of every descendant entry of the palette, filled by
	 * addChildrenIfNeeded and read by getPaletteEntries and getSelectedEntry.
	 */
	private Vector paletteEntries = new Vector();
	/**
	 * Set only when the outermost walk (the one started on the palette itself) completes. While
	 * the palette has no children it stays false, so the walk is tried again on the next call.
	 */
	private boolean isEntriesPopulated = false;
	/**
	 * Cache from entry object to its computed Text, filled by getSubitemForPalette. Entries are
	 * added here but never removed, so a label read once is reused for later lookups.
	 */
	private java.util.Hashtable paletteEntrySubitemMap = new java.util.Hashtable();
	/**
	 * Parent of the palette, fetched lazily by getParentObject.
	 */
	private Object paletteParent = null;

	/**
	 * Resolves the widget hosting the palette once. A channel is chosen only when that widget is
	 * an SWT Control.
	 */
	public PaletteProxy(Object theObjectInTheSUT)
	{
		super(theObjectInTheSUT);
		debug.debug("Inside Palette Proxy (Before calling getControlForPalette)");
		Widget control = GefUtils.getControlForPalette(this.theTestObject);
		debug.debug("Inside Palette Proxy (After calling getControlForPalette)");
		if(( control != null ) && (control instanceof org.eclipse.swt.widgets.Control))
		{
			channel = SwtChannelMap.getChannel((org.eclipse.swt.widgets.Control)control);
		}
	}
	
	public Rectangle getScreenRectangle()
	{
		return getScreenRectangle(theTestObject);
	}

	/**
	 * GefUtils gives the entry's rectangle relative to the palette's control, so the control's
	 * screen origin is added to it. The control is always looked up from the palette, not from the
	 * entry. Example: an entry at (10,20,80,18) in a control whose screen origin is (300,400)
	 * gives (310,420,80,18).
	 */
	private Rectangle getScreenRectangle(Object paletteEntry)
	{
		debug.debug("getScreenRectangle (Palette Proxy) :Before Calling getRectangleForPalette(),getControlForPalette and getLocationOnScreenFromControl()");
		Rectangle rect = GefUtils.getRectangleForPalette(paletteEntry);
		Control control = GefUtils.getControlForPalette(this.theTestObject);
		Point pt = GefUtils.getLocationOnScreenFromControl(control, this.getChannel());
		debug.debug("getScreenRectangle (Palette Proxy) :Before Calling getRectangleForPalette(),getControlForPalette and getLocationOnScreenFromControl()");
		rect.x += pt.x;
		rect.y += pt.y;
		if(FtDebug.DEBUG)
			debug.debug("getScreenRectangle (Palette Proxy) :Before Calling getRectangleForPalette(),getControlForPalette and getLocationOnScreenFromControl()"
				+rect.toString());
		return rect;
	}

	/**
	 * The palette is mapped only when it is both enabled and visible.
	 */
	public boolean shouldBeMapped()
	{
		if(GefUtils.isPaletteEnabled( this.theTestObject) && 
			GefUtils.isPaletteVisible( this.theTestObject))
			return true;
		return false;
	}

	/**
	 * Exposes no child proxies. Entries are reached as subitems of this proxy, not as separate
	 * test objects, and getChildrenEnumeration returns the same null.
	 */
	public Enumeration getImmediateChildren()
	{
		return null;
	}

	/**
	 * Each label is the path string of the entry's List, in the depth-first order of
	 * paletteEntries, so a drawer comes before its own tools.
	 */
	private String[] getPaletteEntries()
	{
		addChildrenIfNeeded(this.theTestObject);
		int size = paletteEntries.size();
		String labels[] = new String[size];
		for(int i = 0; i<size; i++)
			labels[i] = getPathForPaletteEntry(paletteEntries.get(i));
		return labels;
	}
	
	/**
	 * Returns the path of the first entry GefUtils reports as selected. If none is selected it
	 * returns the first entry's path, and null when the palette has no entries.
	 */
	private String getSelectedEntry()
	{
		addChildrenIfNeeded(this.theTestObject);
		int size = paletteEntries.size();
		String selectedEntry = size > 0 ? getPathForPaletteEntry(paletteEntries.get(0)) : null;
		for(int i = 0; i<size; i++)
		{
			if(GefUtils.isPaletteSelected(paletteEntries.get(i)))
			{
				selectedEntry = getPathForPaletteEntry(paletteEntries.get(i));
				break;
			}
		}
		return selectedEntry;
	}

	/**
	 * Recursive depth-first walk: each child is appended before its own descendants. Example: a
	 * palette holding drawer A (with tools t1, t2) and then tool B yields [A, t1, t2, B]. Once the
	 * flag is set, later calls add nothing, which keeps repeated calls from duplicating entries.
	 */
	private void addChildrenIfNeeded(Object paletteEntry)
	{
		if(!isEntriesPopulated)
		{
			java.util.List children = GefUtils.getChildrenForPalette(paletteEntry);
			// A leaf returns here, before the check below, so a palette without children never
			// sets the flag.
			if(( children == null ) || ( children.isEmpty() ))
				return;
			Object[] childObject = children.toArray();
			for ( int i = 0; i < childObject.length; i++ )
			{
				paletteEntries.add(childObject[i]);
				addChildrenIfNeeded(childObject[i]);
			}
		}
		// Only the outermost call passes the palette itself, so the flag is set after the whole
		// tree has been added.
		if(paletteEntry == this.theTestObject )
			isEntriesPopulated = true;
	}

	public Enumeration getChildrenEnumeration()
	{
		return getImmediateChildren();
	}

	public boolean isShowing()
	{
		return GefUtils.isPaletteVisible(this.theTestObject);
	}


	/**
	 * Prefers the palette type, then its id, then the simple class name. For example, a class
	 * named org.x.PaletteViewer gives PaletteViewer.
	 */
	public String getDescriptiveName()
	{
		String text = getType();
		if ( text == null )
		{
			text = getID();
		}

		if ( text == null )
		{
			text = theTestObject.getClass().getName();
			text = text.substring( text.lastIndexOf( "." ) + 1 );
		}

		return text;
	}

	/**
	 * Climbs parent proxies until one reports shouldBeMapped. It returns null when the palette has
	 * no parent.
	 */
	public ProxyTestObject getMappableParent()
	{
		debug.debug("getMappableParent (Palette Proxy) :Before Calling getParentForPalette()");
		Object obj = getParentObject();
		debug.debug("getMappableParent (Palette Proxy) :After Calling getParentForPalette()");
		if ( obj != null ) 
		{
			ProxyTestObject proxy = ProxyClassMap.getProxy( obj );

			if ( proxy.shouldBeMapped() )
				return proxy;

			return proxy.getMappableParent();
		}
		
		return null;
	}
	
	public ProxyTestObject getParent()
	{
		debug.debug("getParent (Palette Proxy) :Before Calling getParentForPalette()");
		Object obj = getParentObject();
		debug.debug("getParent (Palette Proxy) :After Calling getParentForPalette()");
		if ( obj != null ) 
		{
			return ProxyClassMap.getProxy( obj );
		}

		return null;
	}

	/**
	 * The parent is cached once it is non-null. A null result is fetched again on every call.
	 */
	public Object getParentObject()
	{
		if(paletteParent == null)
			paletteParent = GefUtils.getParentForPalette(this.theTestObject);
		return paletteParent;
	}

	/**
	 * Reports the palette's visibility as focus. No keyboard focus state is read.
	 */
	public boolean hasFocus()
	{
		debug.debug("hasFocus (Palette Proxy) : Before calling isPaletteVisible()");
		return GefUtils.isPaletteVisible(this.theTestObject);
	}

	public boolean isEnabled()
	{
		debug.debug("isEnabled (Palette Proxy) : Before calling isPaletteEnabled()");
		return GefUtils.isPaletteEnabled(this.theTestObject);
	}

	public IChannel getChannel()
	{
		return channel;
	}

	/**
	 * The id and type names match case-insensitively. Every other name goes to the superclass.
	 */
	public Object getProperty(String propertyName)
	{
//		 Specialized way for getting the properties
		debug.debug("getProperty (Palette Proxy) : PropertyName "+ propertyName);
		Object retVal = null;
		if (propertyName.equalsIgnoreCase(ID))
		{
			retVal = getID();
		}
		else if (propertyName.equalsIgnoreCase(TYPE))
		{
			retVal = getType();
		}
		else
		{
			retVal = super.getProperty(propertyName);
		}

		// An empty string from any branch, including the superclass, is reported as null.
		if("".equals(retVal))
		{
			retVal = null;
		}

		return retVal;
	}

	private String getLabel(Object paletteEntry)
	{
		return GefUtils.getPaletteLabel(paletteEntry);
	}

	private String getID()
	{
		return GefUtils.getPaletteId(this.theTestObject);
	}

	private String getType()
	{
		return GefUtils.getPaletteType(this.theTestObject);
	}


	public Hashtable getProperties()
	{
		Hashtable props = super.getProperties();
		appendPropertiesToHashtable(props);
		return props;
	}

	public Hashtable getStandardProperties()
	{
		Hashtable props = super.getStandardProperties();
		appendPropertiesToHashtable(props);
		return props;
	}

	/**
	 * java.util.Hashtable rejects null values, so a null id or type throws here. The catch then
	 * leaves that key, and any key after it, out of the table.
	 */
	private void appendPropertiesToHashtable(Hashtable props)
	{
		try
		{
		    props.put(ID, getID());
		    props.put(TYPE, getType());
		}
		catch (Throwable e) {}
	}

 	public void activateTopWindow()
 	{
 		activateTopWindow(theTestObject);
 	}
 	
	/**
	 * The super call runs the inherited window activation rather than the no-argument override
	 * above, so there is no recursion back into this method. The window is activated first, and
	 * only then the entry.
	 */
	public void activateTopWindow(Object paletteEntry)
	{
		super.activateTopWindow();
		debug.debug("activateTopWindow (Palette Proxy) : Before calling activatePaletteEntry()");
		GefUtils.activatePaletteEntry(paletteEntry);
		debug.debug("activateTopWindow (Palette Proxy) : After calling activatePaletteEntry()");
	}
	
	/**
	 * Adds the palette's two test data kinds, the full entry list and the selected entry, to those
	 * of the superclass.
	 */
	public Hashtable getTestDataTypes()
	{
		Hashtable result = super.getTestDataTypes();
		result.put(TESTDATA_LIST, TESTDATA_LIST_DESCRIPTION);
		result.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
		return result;
	}
	
	/**
	 * selected yields a one-element list whose element is null when the palette has no entries.
	 */
	public ITestData getTestData(String testDataType)
	{
		if(testDataType.equals(TESTDATA_LIST))
		{
			return createTestDataList(getPaletteEntries());
		} 
		else if(testDataType.equals(TESTDATA_SELECTED))
		{
			return createTestDataList(new String[] {getSelectedEntry()});
		} 
		else
			return super.getTestData(testDataType);
	}
	
	private ITestData createTestDataList(String[] items)
	{
		return new TestDataList(new TestDataElementList(items));
	}

	public String getRole()
	{
		return "Java";
	}

	/**
	 * The point is handed to GefUtils unchanged. In processSingleMouseEvent it is the screen point
	 * of the first event.
	 */
	public Object getPaletteEntryAtPoint(Point pt)
	{
		debug.debug("getChildAtPoint (EditPart Proxy): Before Calling getChildForEditPartAtPoint()");
		Object child = GefUtils.getChildForPaletteAtPoint(this.theTestObject, pt);
		debug.debug("getChildAtPoint (EditPart Proxy): After Calling getChildForEditPartAtPoint()");
		return child;
	}

	/**
	 * Records one mouse action on the palette as a proxy method spec. It uses the generic handling
	 * when the press is outside the palette or the palette has no entries.
	 */
	public void processSingleMouseEvent(IMouseActionInfo action) 
	{
		IMouseEventInfo event0 = action.getEventInfo(0);
		Point firstPoint = new Point(event0.getX(), event0.getY());
		if(!isPointInPaletteArea(firstPoint))
		{
			super.processSingleMouseEvent(action);
			return;
		}
		
		//If palette has no children, then handle as a normal object
		java.util.List children = GefUtils.getChildrenForPalette( this.theTestObject);
		if(children.isEmpty())
		{
			super.processSingleMouseEvent(action);
			return;		
		}
		
		boolean isDrag = isDrag(action);
		
		// Only a pre-down event, a drag, or a change of modifiers goes on to build a spec.
		// Releases and other events end here.
		if ( (action.getEventState() != IMouseActionInfo.PRE_DOWN) &&
					(!isDrag) &&
					(!modifiersChanged(action)) ) {
				// ignore any mouse up or other odd event
				return;
			 }

		// get current flags for key & mouse state
		if ( action.getEventCount() == 1 ) {
			 preDownState = getScriptCommandFlags();
		}

		MethodSpecification dropPoint = action.getDropPointMethodSpecification();
		Vector args = new Vector(20);
		// When no entry is under the press, the List is built from the palette itself.
		// getListForPaletteEntry then stops at once and returns an empty List.
		Object paletteEntry = getPaletteEntryAtPoint(firstPoint);
		List items = getListForPaletteEntry(paletteEntry != null ? paletteEntry : this.theTestObject);
		Rectangle rect = null;
		if(paletteEntry != null)
			rect = getScreenRectangle(paletteEntry);
		else
			rect = getScreenRectangle();

		// The rectangle origin is cached on the first event only. Later events measure from where
		// the entry was at the press, even if it has moved since.
		int n = action.getEventCount()-1;			// zero-index
		if ( n == 0 ) {
			action.setCachedRectX(rect.x);
			action.setCachedRectY(rect.y);
		}
		int clicks = action.getClickCount();
		// For example, three clicks is nClick, two clicks without a drag is doubleClick, and two
		// clicks with a drag is nClickDrag.
		boolean multiclick = ( (clicks > 2) ||
			                    //if holding obj & dragging, we only use single or multi 
			                    //clicks-- no doubleclicks allowed
			                    (isDrag && (clicks > 1)) );

		if(multiclick)
			args.addElement(Integer.valueOf(clicks));
			
		IMouseEventInfo eventN = action.getEventInfo(n);
		int modifiers = eventN.getModifiers() ;
		// A modifier value of zero counts as a plain left button. The modifiers argument is then
		// left out unless this is a multiclick.
		boolean leftMouse = ( modifiers == MouseModifiers.MOUSE_LEFT ) || ( modifiers == 0 );
		// translate origin before sending along point(s)

		if (!leftMouse || multiclick) {
			args.addElement(new MouseModifiers(modifiers));
		}
		// Argument order is: optional click count, optional modifiers, the entry List, the start
		// point, and for drags the drop spec or end point. Points are relative to the cached
		// origin. Example: a press at (315,428) with origin (310,420) becomes (5,8).
		args.addElement(items);
		args.addElement(new Point(event0.getX()-getCachedRectX(action), 
			event0.getY()-getCachedRectY(action)));

		if (isDrag) {
			if (dropPoint != null) {
				args.addElement(dropPoint);
			} else {
				args.addElement(new Point(eventN.getX()-getCachedRectX(action), 
					eventN.getY()-getCachedRectY(action)));
			}
		}
		int argCount = args.size();
		Object[] argsArr = new Object[argCount];
		for (int  a = 0; a < argCount; a++) {
			argsArr[a] = args.elementAt(a);
		}

		// Method choice: multiclick gives nClick, nClickDrag or nClickDragToScreenPoint, two
		// clicks give doubleClick, a drag gives drag or dragToScreenPoint, and anything else gives
		// click.
		String method = "click";
		if (multiclick) {
			if (!isDrag) {
				method = "nClick";
			} else {
			if (dropPoint != null)
				method = "nClickDragToScreenPoint";
			else
				method = "nClickDrag";
			}
		} else if (clicks == 2) {
			method = "doubleClick";
		} else if (isDrag) {
			if (dropPoint == null)
				method = "drag";
			else
				method = "dragToScreenPoint";
		}
		if (FtDebug.DEBUG) {
			// DEBUG
			debug.debug("ProxyMethod["+method+"]");
			for ( int  a = 0; a < argsArr.length; a++ ) {
				debug.debug("\targ["+argsArr[a]+"]");
			}
		}
		// If building the spec fails, the error is logged and the action keeps no method spec from
		// this proxy.
		try {
			//The last argument to the proxyMethod (preDownState) is used to
			//determine if any modifier keys need to be pressed down for that method
			action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, 
				argsArr, preDownState));
		} catch (Throwable t) {
			debug.error("Exception constructing proxy method spec["+t+"]");
		}
	}

	/**
	 * Compares a screen point with the palette's screen rectangle.
	 */
	protected boolean isPointInPaletteArea(Point pt)
	{
		Rectangle screenRect = this.getScreenRectangle();
		return screenRect.contains(pt.x,pt.y);
	}

	public boolean isPointInObject(Point pt)
	{
		return isPointInPaletteArea(pt);
	}

	// ***************************
	//METHODS FOR CLICK
	// ***************************
	public void select(String text)
	{
		// Builds a List from the text and left-clicks the entry it resolves to.
		click(LEFT, new List(text));
	}
	
	public void click(Subitem subitem)
	{
		click(LEFT, subitem);
	}

	/**
	 * Activates the palette's window, resolves the entry, activates it, then clicks once at the
	 * centre of its screen rectangle.
	 */
	public void click(MouseModifiers modifiers, Subitem subitem)
	{
		activateTopWindow();
		//Map the subitem to the appropriate palette entry
	 	Object paletteEntry = getPaletteEntryForSubitem(subitem);
	 	activateTopWindow(paletteEntry);
	 	Point pt = getScreenPoint(paletteEntry);
	 	BaseChannelScreen.nClick(1, modifiers, pt);
	}
	
	public void click(Subitem subitem, Point pt)
	{
		click(LEFT, subitem, pt);
	}
	
	/**
	 * Here pt is an offset from the entry's top-left corner, clamped by validatePoint.
	 */
	public void click(MouseModifiers modifiers, Subitem subitem, Point pt)
	{
		activateTopWindow();
		//Map the subitem to the appropriate palette entry
	 	Object paletteEntry = getPaletteEntryForSubitem(subitem);
	 	activateTopWindow(paletteEntry);
	 	pt = getScreenPoint(paletteEntry, pt);
	 	BaseChannelScreen.nClick(1, modifiers, pt);
	}

	//**************************************
	//METHODS FOR DOUBLECLICK
	//**************************************
	public void doubleClick(Subitem subitem)
	{
		doubleClick(LEFT, subitem);
	}
	
	public void doubleClick(MouseModifiers modifiers, Subitem subitem)
	{
		activateTopWindow();
		//Map the subitem to the appropriate palette entry
	 	Object paletteEntry = getPaletteEntryForSubitem(subitem);
	 	activateTopWindow(paletteEntry);
	 	Point pt = getScreenPoint(paletteEntry);
	 	BaseChannelScreen.nClick(2, modifiers, pt);
	}
	
	public void doubleClick(Subitem subitem, Point pt)
	{
		doubleClick(LEFT, subitem, pt);
	}
	
	public void doubleClick(MouseModifiers modifiers, Subitem subitem, Point pt)
	{
		activateTopWindow();
		//Map the subitem to the appropriate palette entry
	 	Object paletteEntry = getPaletteEntryForSubitem(subitem);
	 	activateTopWindow(paletteEntry);
	 	pt = getScreenPoint(paletteEntry, pt);
	 	BaseChannelScreen.nClick(2, modifiers, pt);
	}

	//**************************************
	//METHODS FOR NCLICK
	//**************************************
	public void nClick(int clickCount, MouseModifiers modifiers, Subitem subitem, Point pt)
	{
		activateTopWindow();
		//Map the subitem to the appropriate palette entry
	 	Object paletteEntry = getPaletteEntryForSubitem(subitem);
	 	activateTopWindow(paletteEntry);
	 	pt = getScreenPoint(paletteEntry, pt);
	 	BaseChannelScreen.nClick(clickCount, modifiers, pt);
	}

	//**************************************
	//METHODS FOR DRAG
	//**************************************
	public void drag(Subitem subitem)
	{
		drag(LEFT, subitem);
	}
	
	public void drag(MouseModifiers modifiers, Subitem subitem)
	{
		activateTopWindow();
		//Map the subitem to the appropriate palette entry
	 	Object paletteEntry = getPaletteEntryForSubitem(subitem);
	 	activateTopWindow(paletteEntry);
	 	Point pt = getScreenPoint(paletteEntry);
	 	// Drags two pixels diagonally through the entry centre. Example: a centre of (350,429)
	 	// drags from (349,428) to (351,430).
	 	Point pt1 = new Point(pt.x-1, pt.y-1);
	 	Point pt2 = new Point(pt.x+1, pt.y+1);
	 	BaseChannelScreen.drag(modifiers, pt1, pt2);
	}
	
	public void drag(Subitem subitem1, Subitem subitem2)
	{
		drag(LEFT, subitem1, subitem2);
	}
	
	/**
	 * Both entries are resolved and activated before either point is computed, so both points
	 * reflect the state after activation.
	 */
	public void drag(MouseModifiers modifiers, Subitem subitem1, Subitem subitem2)
	{
		activateTopWindow();
		//Map subitem1 to appropriate palette entry
	 	Object paletteEntry1 = getPaletteEntryForSubitem(subitem1);
	 	activateTopWindow(paletteEntry1);
	 	//Map subitem2 to appropriate palette entry
	 	Object paletteEntry2 = getPaletteEntryForSubitem(subitem2);
	 	activateTopWindow(paletteEntry2);
	 	Point pt1 = getScreenPoint(paletteEntry1);
	 	Point pt2 = getScreenPoint(paletteEntry2);
	 	BaseChannelScreen.drag(modifiers, pt1, pt2);
	}
	
	public void drag(Subitem subitem1, Point pt1, Subitem subitem2, Point pt2)
	{
		drag(LEFT, subitem1, pt1, subitem2, pt2);
	}
	
	public void drag(MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2)
	{
		activateTopWindow();
		//Map subitem1 to appropriate palette entry
	 	Object paletteEntry1 = getPaletteEntryForSubitem(subitem1);
	 	activateTopWindow(paletteEntry1);
	 	//Map subitem2 to appropriate palette entry
	 	Object paletteEntry2 = getPaletteEntryForSubitem(subitem2);
	 	activateTopWindow(paletteEntry2);
	 	pt1 = getScreenPoint(paletteEntry1, pt1);
	 	pt2 = getScreenPoint(paletteEntry2, pt2);
	 	BaseChannelScreen.drag(modifiers, pt1, pt2);
	}

	//**************************************
	//METHODS FOR NCLICKDRAG
	//**************************************
	public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Subitem subitem2)
	{
		activateTopWindow();
		//Map subitem1 to appropriate palette entry
	 	Object paletteEntry1 = getPaletteEntryForSubitem(subitem1);
	 	activateTopWindow(paletteEntry1);
	 	//Map subitem2 to appropriate palette entry
	 	Object paletteEntry2 = getPaletteEntryForSubitem(subitem2);
	 	activateTopWindow(paletteEntry2);
	 	Point pt1 = getScreenPoint(paletteEntry1);
	 	Point pt2 = getScreenPoint(paletteEntry2);
	 	BaseChannelScreen.nClickDrag(clickCount, modifiers, pt1, pt2);
	}

	public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2)
	{
		activateTopWindow();
		//Map subitem1 to appropriate palette entry
	 	Object paletteEntry1 = getPaletteEntryForSubitem(subitem1);
	 	activateTopWindow(paletteEntry1);
	 	//Map subitem2 to appropriate palette entry
	 	Object paletteEntry2 = getPaletteEntryForSubitem(subitem2);
	 	activateTopWindow(paletteEntry2);
	 	pt1 = getScreenPoint(paletteEntry1, pt1);
	 	pt2 = getScreenPoint(paletteEntry2, pt2);
	 	BaseChannelScreen.nClickDrag(clickCount, modifiers, pt1, pt2);
	}

	//**************************************
	//METHODS FOR DRAGTOSCREENPOINT
	//**************************************
	public void dragToScreenPoint(Subitem subitem, Point screenPt)
	{
		dragToScreenPoint(LEFT, subitem, screenPt);
	}
	
	/**
	 * screenPt is an absolute screen point and is used unchanged. Only the start point comes from
	 * the entry.
	 */
	public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point screenPt)
	{
		activateTopWindow();
		//Map subitem to appropriate palette entry
	 	Object paletteEntry = getPaletteEntryForSubitem(subitem);
	 	activateTopWindow(paletteEntry);
	 	Point subitemPt = getScreenPoint(paletteEntry);
	 	BaseChannelScreen.drag(modifiers, subitemPt, screenPt);
	}
	
	public void dragToScreenPoint(Subitem subitem, Point subitemPt, Point screenPt)
	{
		dragToScreenPoint(LEFT, subitem, subitemPt, screenPt);
	}

	public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt)
	{
		activateTopWindow();
		//Map subitem to appropriate palette entry
	 	Object paletteEntry = getPaletteEntryForSubitem(subitem);
	 	activateTopWindow(paletteEntry);
	 	subitemPt = getScreenPoint(paletteEntry,subitemPt);
	 	BaseChannelScreen.drag(modifiers, subitemPt, screenPt);
	}

	//**************************************
	//METHODS FOR NCLICKDRAGTOSCREENPOINT
	//**************************************
	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point screenPt)
	{
		activateTopWindow();
		//Map subitem to appropriate palette entry
	 	Object paletteEntry = getPaletteEntryForSubitem(subitem);
	 	activateTopWindow(paletteEntry);
	 	Point subitemPt = getScreenPoint(paletteEntry);
	 	BaseChannelScreen.nClickDrag(clickCount, modifiers, subitemPt, screenPt);
	}
	
	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt)
	{
		activateTopWindow();
		//Map subitem to appropriate palette entry
	 	Object paletteEntry = getPaletteEntryForSubitem(subitem);
	 	activateTopWindow(paletteEntry);
	 	subitemPt = getScreenPoint(paletteEntry, subitemPt);
	 	BaseChannelScreen.nClickDrag(clickCount, modifiers, subitemPt, screenPt);
	}

	//**************************************
	//METHODS FOR MOUSEMOVE
	//**************************************
	public void mouseMove(Subitem subitem)
	{
		mouseMove(LEFT, subitem);
	}
	
	public void mouseMove(Subitem subitem, Point subitemPt)
	{
		mouseMove(LEFT, subitem, subitemPt);
	}

	public void mouseMove(MouseModifiers modifiers, Subitem subitem)
	{
		activateTopWindow();
		//Map subitem to appropriate palette entry
	 	Object paletteEntry = getPaletteEntryForSubitem(subitem);
	 	activateTopWindow(paletteEntry);
	 	Point pt = getScreenPoint(paletteEntry);
	 	BaseChannelScreen.mouseMove(modifiers, pt);
	}
	
	public void mouseMove(MouseModifiers modifiers, Subitem subitem, Point pt)
	{
		activateTopWindow();
		//Map subitem to appropriate palette entry
	 	Object paletteEntry = getPaletteEntryForSubitem(subitem);
	 	activateTopWindow(paletteEntry);
	 	pt = getScreenPoint(paletteEntry, pt);
	 	BaseChannelScreen.mouseMove(modifiers, pt);
	}

	//**************************************
	//METHODS FOR HOVER
	//**************************************
	public void hover(double secondDelay, Subitem subitem)
	{
		// Resolves the entry to get its size, then hovers at an offset of half its width and
		// height. The delegate resolves the entry again.
		Object paletteEntry = getPaletteEntryForSubitem(subitem);
		activateTopWindow(paletteEntry);
		Rectangle rect = getSubitemRectangle(paletteEntry);
		hover(secondDelay, subitem, new Point(rect.width/2, rect.height/2));
	}
	public void hover(double secondDelay, Subitem subitem, Point pt)
	{
		activateTopWindow();
		//Map subitem to appropriate palette entry
	 	Object paletteEntry = getPaletteEntryForSubitem(subitem);
	 	activateTopWindow(paletteEntry);
	 	pt = getScreenPoint(paletteEntry, pt);
	 	BaseChannelScreen.hover(secondDelay, pt);
	}
	public void hover(Subitem subitem)
	{
		// The default delay is read from the option rt.time.mouse_hover_time.
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem);
	}
	public void hover(Subitem subitem, Point pt)
	{
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem, pt);
	}
	
	/**
	 * pt is an offset from the entry's top-left corner.
	 */
	private Point getScreenPoint(Object paletteEntry, Point pt)
	{
		Rectangle rect = getSubitemRectangle(paletteEntry);
	 	Point screenPt = validatePoint(rect,pt);
	 	return screenPt;
	}
	
	private Point getScreenPoint(Object paletteEntry)
	{
		Rectangle rect = getSubitemRectangle(paletteEntry);
	 	Point screenPt = validatePoint(rect, new Point(rect.width/2, rect.height/2));
	 	return screenPt;
	}
	
	/**
	 * Only offsets beyond the width or height are pulled back to two pixels inside the right or
	 * bottom edge. Negative offsets, or offsets equal to the size, pass unchanged. Example: rect
	 * (310,420,80,18) with pt (100,5) gives (388,425).
	 */
	private Point validatePoint(Rectangle rect, Point pt)
	{
		Point screenPt = new Point(rect.x + pt.x, rect.y + pt.y);
	 	if(pt.x > rect.width)
	 		screenPt.x = rect.x + rect.width - 2;
	 	if(pt.y > rect.height)
	 		screenPt.y = rect.y + rect.height - 2;
		return screenPt;
	}
	
	/**
	 * A null entry falls back to the whole palette's rectangle.
	 */
	private Rectangle getSubitemRectangle(Object paletteEntry)
	{
		Rectangle rect = null;
		if(paletteEntry != null)
			 rect = getScreenRectangle(paletteEntry);
		else
		 	rect = getScreenRectangle();
		return rect;
	}

	/**
	 * Resolves a subitem to an entry. A palette with no children resolves to itself, a non-List
	 * subitem to null, and an empty List to the palette. A List descends one level per Text, for
	 * example "Drawer" then "Tool", taking the first child whose computed subitem equals it.
	 */
	private Object getPaletteEntryForSubitem(Subitem items)
	{
		java.util.List children = GefUtils.getChildrenForPalette( this.theTestObject);
		if(children.isEmpty())
		{
			return theTestObject;
		}
		Object currentPaletteTemp = null;
		
		if(items instanceof List)
		{
			List palette_items = (List)items;
			int itemCount = palette_items.getSubitemCount();
			Subitem[] labels = palette_items.getSubitems();
			currentPaletteTemp = this.theTestObject;
			for(int i = 0; i<itemCount; i++)
			{
				// Each level of the List is cast to Text.
				Text temp = (Text) labels[i];
				children = GefUtils.getChildrenForPalette(currentPaletteTemp);
				int childrenCount = children.size();
				int j = 0;
				for (j=0;j<childrenCount;j++)
				{
					Object tempChild = children.get(j);
					Object tempSubitem = getSubitemForPalette(tempChild);
					if(tempSubitem != null)
					{
						if(temp.equals(tempSubitem))
						{
							currentPaletteTemp = tempChild;
							break;
						}
					}
				}
				// j reaches childrenCount only when no child matched at this level. The error
				// names the unmatched Text.
				if ( j >= childrenCount)
				{
					throw new SubitemNotFoundException(temp);
				}
			}
			return currentPaletteTemp;
		}
		return currentPaletteTemp;
	}

	/**
	 * Builds an entry's Text from its label and a count of earlier siblings whose labels match
	 * ignoring case. Example: for siblings [Select, Marquee, Select], the third gives
	 * Text("Select",1). Results from a non-null sibling list are cached.
	 */
	private Subitem getSubitemForPalette(Object paletteEntry)
	{
		Text retVal = null;
		if(paletteEntry != null)
		{
			Object retValObj = paletteEntrySubitemMap.get(paletteEntry);
			if(retValObj != null)
				return (Text) retValObj;
			String label = getLabel(paletteEntry);
			Object parent = GefUtils.getParentForPalette(paletteEntry);
			java.util.List children = null;
			if(parent == this.theTestObject)
				children = GefUtils.getChildrenForPalette(this.theTestObject);
			else
				children = GefUtils.getChildrenForPalette(parent);
			if((children != null) && (children.size() >= 0))
			{
				int counter = 0;
				// If the entry is not among its parent's children, indexOf is -1 and the count
				// stays 0.
				for(int i = 0; i < children.indexOf(paletteEntry); i++)
				{
					Object temp = children.get(i);
					if(getLabel(temp).equalsIgnoreCase(label))
						counter++;
				}
				retVal = new Text(label, counter);
				paletteEntrySubitemMap.put(paletteEntry, retVal);
				return retVal;
			}
			else
			{
				// When the parent's child list is null, a plain Text without a count is returned
				// and is not cached.
				return (new Text(label));
			}
		}
		return retVal;
	}
	
	/**
	 * Returns the path string of the List built for the entry.
	 */
	private String getPathForPaletteEntry(Object paletteEntry)
	{
		List item = getListForPaletteEntry(paletteEntry);
		if(item != null)
			return item.getPath();
		return null;
	}
	
	/**
	 * Walks parent links from the entry up to the palette, collecting each Text, then appends them
	 * in reverse so the outermost drawer comes first. The walk stops only on reaching the palette
	 * itself by identity. For the palette, the List is empty.
	 */
	private List getListForPaletteEntry(Object paletteEntry)
	{
		List item = new List();
		Vector paletteTexts = new Vector();
		for(Object temp = paletteEntry;
			temp != this.theTestObject;
			temp = GefUtils.getParentForPalette(temp))
		{
			Subitem tempSubitem = getSubitemForPalette(temp);
			if(tempSubitem != null)
				paletteTexts.add(tempSubitem);
		}
		int size = paletteTexts.size();
		for(int i=0;i<size;i++)
		{
			Subitem temp = (Subitem)paletteTexts.get(size-i-1);
			item.append(temp);
		}
		return item;
	}

	public String getTestObjectClassName()
	{
		// Script-side class name of the test object for this proxy.
		return "PaletteGuiSubitemTestObject";
	}

	/**
	 * Builds a data-driven select command over all entry paths. It defaults to the selected entry,
	 * or the first path when none is selected, and returns null when the palette has no entries.
	 */
	public MethodSpecification getDataDrivableCommand()
	{
		String[] text = getPaletteEntries();
		String selectedText = getSelectedEntry();
		if((text != null) && (text.length>0))
			return MethodSpecification.proxyMethod(this, "select",
			new Object[] {
				MethodSpecification.datapoolRef(selectedText != null ? selectedText : text[0], text)});
		else
			return null;
	}
}
