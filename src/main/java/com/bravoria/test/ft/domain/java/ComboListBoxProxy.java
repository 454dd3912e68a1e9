/*
 * Wraps the drop-down list of a combo box as a test proxy and turns recorded mouse clicks on it
 * into method specifications aimed at the owning combo box proxy. The constructor finds that owner
 * by probing the centre of the given combo box window inside the top-level window, and keeps it
 * only if it implements IComboBox. Parent, name and item lookups then go through that stored
 * invoker, and item text falls back to the list itself when there is none. processSingleMouseEvent
 * builds a click, doubleClick or nClick specification at the pre-mouse-up stage. Geometry comes
 * from the list's own rectangle, and several state queries return fixed values.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.object.manager.ObjectManagerAgent;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.ComboListBox;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class ComboListBoxProxy extends JavaGuiProxy implements IGraphical
{
	/**
	 * Shared by every instance; the static block below creates it once under the "proxy" category.
	 */
	protected static FtDebug debug;

	/**
	 * Stays null when the proxy found at the combo box centre is not an IComboBox; then
	 * processSingleMouseEvent records nothing and getParent returns null.
	 */
	ProxyTestObject invoker = null;
	ProxyTestObject topLevelWindow = null;
	Window comboBox = null;
	/**
	 * Together with the three fields below, filled only when FtDebug.DEBUG is on, at the first
	 * mouse-down, as a snapshot of the list before the click.
	 */
	String selectedText = null;
	int selectedIndex = -1;
	int verticalScrollPos = -1;
	int horizontalScrollPos = -1;
	static {
		debug = new FtDebug("proxy");
	}

	public ComboListBoxProxy(ComboListBox theObjectInTheSUT, ProxyTestObject topLevelWindow, Window comboBox)
	{
		super(theObjectInTheSUT);
		
		if (FtDebug.DEBUG) debug.debug("ComboListBox: constructor");

		this.topLevelWindow = topLevelWindow;
		this.comboBox = comboBox;

		Rectangle rect = this.comboBox.getRectangle();
		// Centre of the combo box window, e.g. a rectangle at (100,200) sized 81x20 gives
		// (140,210), because integer division truncates.
		Point pt = new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
		
		if (FtDebug.DEBUG) debug.debug("ComboListBox: find cb");

		// Whatever proxy sits at that point in the top-level window is taken as the owner, so the
		// point must fall on the combo box itself.
		ProxyTestObject cb = ObjectManagerAgent.childProxyAtPoint(topLevelWindow, pt);
		if (cb instanceof IComboBox)
			this.invoker = cb;
		else
			debug.warning("ComboListBox: parent is not a ComboBox proxy: " + cb);
		
		if (FtDebug.DEBUG) debug.debug("ComboListBox: constructor complete");
	}

	private ProxyTestObject getInvoker()
	{
		return invoker;
	}

	/**
	 * Prefers the owning combo box's view of the item text; only without an IComboBox invoker is
	 * the list asked directly.
	 */
	private String getItemText(int itemIndex)
	{
		ProxyTestObject invoker = getInvoker();
		if (invoker != null && invoker instanceof IComboBox)
			return ((IComboBox)invoker).getItemText(itemIndex);

		// fallback
		return ((ComboListBox)theTestObject).getText(itemIndex);
	}

	/**
	 * Without an IComboBox invoker the answer is false, so getMethodSpecForPoint returns null.
	 */
	private boolean needMethodSpecForPoint()
	{
		ProxyTestObject invoker = getInvoker();
		if (invoker != null && invoker instanceof IComboBox)
			return ((IComboBox)invoker).needMethodSpecForPoint();

		// fallback
		return false;
	}

	public String getTestObjectClassName()
	{
		return "GuiTestObject";
	}

	public ProxyTestObject getParent()
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: getParent");
		ProxyTestObject invoker = getInvoker();
		if (invoker != null)
			return invoker;
		return null;
	}

	public Object getParentObject()
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: getParentObject");

		ProxyTestObject invoker = getInvoker();
		if (invoker != null)
			return invoker.getObject();
		return null;
	}

	public ProxyTestObject getMappableParent()
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: getMappableParent");
		return getParent();
	}

	/**
	 * Joined with no separator, so an invoker named "Colors" yields "ColorsComboListBox".
	 */
	public String getDescriptiveName()
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: getDescriptiveName");
		ProxyTestObject invoker = getInvoker();
		if (invoker != null)
			return invoker.getDescriptiveName() + "ComboListBox";
		return "ComboListBox";
	}

	public String getRole()
	{
		return "ComboListBox";
	}

	public boolean shouldBeMapped()
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: shouldBeMapped");
		return true;
	}

	public ITopWindow getTopWindow()
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: getTopWindow");
		return null;
	}

	public ITopWindow getTopMappableWindow()
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: getTopMappableWindow");
		return null;
	}

	public Enumeration getChildrenEnumeration()
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: getChildrenEnumeration");
		return null;
	}

	public Enumeration getImmediateChildren()
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: getImmediateChildren");
		return null;
	}

	/**
	 * Only two stages matter: the first pre-down event, which only inspects state in debug mode,
	 * and the pre-up event, which sets the action's method specification.
	 */
	public void processSingleMouseEvent(IMouseActionInfo action)
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: processSingleMouseEvent");

		ProxyTestObject invoker = getInvoker();

		if (FtDebug.DEBUG) debug.debug("ComboListBox: processSingleMouseEvent: invoker: " + invoker);

		if (invoker == null)
			return;

		ComboListBox clb = (ComboListBox)theTestObject;
		int eventState = action.getEventState();
		int eventCount = action.getEventCount();

		if (FtDebug.DEBUG) debug.debug("ComboListBox: processSingleMouseEvent: eventState: " + eventState);
		if (FtDebug.DEBUG) debug.debug("ComboListBox: processSingleMouseEvent: eventCount: " + eventCount);

		// state 1: first mouse-down event
		if (eventState == IMouseActionInfo.PRE_DOWN && eventCount == 1)
		{
			// NOTE:
			// it would be really nice just to set the current selection here ...
			// but it turns out that we need to wait until we actually have an
			// item string or index before we can set the current selection.
			// this is done in the final click, after the hold-type mouse events
			// have all been sent.  . . but ...
			if (FtDebug.DEBUG)
			{
				// ...  wouldn't it be nice to inspect the combo box here.
				selectedIndex = clb.getCurSel();
				selectedText = getItemText(selectedIndex);
				verticalScrollPos = clb.getScrollPosition(2);
				horizontalScrollPos = clb.getScrollPosition(1);
				debug.debug("ComboListBox: processSingleMouseEvent: selected index: " + selectedIndex);
				debug.debug("ComboListBox: processSingleMouseEvent: selected text : " + selectedText);
			}
		}
		// state 2: before mouse-up
		else if (eventState == IMouseActionInfo.PRE_UP)
		{
			if (FtDebug.DEBUG) debug.debug("ComboListBox: processSingleMouseEvent: PRE_UP");

			Vector args = new Vector(20);

			int clicks = action.getClickCount();
			// A single click maps to click, two to doubleClick, and more than two to nClick with
			// the count as the first argument.
			boolean multiClickAction = (clicks > 2);

			// first, add the click count.
			if (multiClickAction)
			{
				args.addElement(new Integer(clicks));
			}

			// second, characterize the click
			IMouseEventInfo event = action.getEventInfo(eventCount - 1);

			int modifiers = event.getModifiers();
			// Modifiers become an argument only when not plain left (0 or MOUSE_LEFT), or always
			// for nClick; a triple left click yields [3, MouseModifiers(left), Text(item)].
			boolean justLeftButton = (modifiers == 0 || modifiers == MouseModifiers.MOUSE_LEFT);
			if (!justLeftButton || multiClickAction)
				args.addElement(new MouseModifiers(modifiers));

			// A negative index means the point is not over any item.
			int itemIndex = clb.getItemAtPoint(new Point(event.getX(), event.getY()));

			if (FtDebug.DEBUG) debug.debug("ComboListBox: processSingleMouseEvent: getItemAtPoint: " + event.getX() + "," + event.getY() + "=" + itemIndex);
			
			if (itemIndex < 0)
			{
				// Clearing the specification means a click outside the items records no action.
				action.setActionMethodSpecification(null);
				return;
			}

			// third, get the item.
			String itemText = getItemText(itemIndex);
			// Items with null or empty text are identified by Index instead of Text.
			if (itemText == null || itemText.equals(""))
			{
				args.addElement(new Index(itemIndex));
			}
			else
			{
				args.addElement(new Text(itemText));
			}

			// finally, make up our specification.
			int argCount = args.size();
			// Copies the arguments in insertion order: optional click count, optional modifiers,
			// then the item.
			Object[] argsArr = new Object[argCount];
			for (int index = 0; index < argCount; index++)
			{
				argsArr[index] = args.elementAt(index);
			}
			String method = "click";
			if (multiClickAction)
				method = "nClick";
			else if (clicks == 2)
				method = "doubleClick";

			if (FtDebug.DEBUG)
			{
				debug.debug("ComboListBox: ProxyMethod[" + method + "]");
				for (int index = 0; index < argsArr.length; index++)
				{
					debug.debug("\targ[" + argsArr[index] + "]");
				}
			}

			try
			{
				// The specification targets the invoker rather than this proxy, so the recorded
				// click is replayed against the combo box.
				ScriptCommandFlags flags = new ScriptCommandFlags(0L);

				action.setActionMethodSpecification(
					MethodSpecification.proxyMethod(invoker, method, argsArr, flags));
			}
			catch (Throwable exc)
			{
				// Any Throwable is only logged; on this path the action's specification is not
				// set.
				debug.error("Exception constructing proxy method spec[" + exc + "]");
			}
		}
	}

	/**
	 * Reports a change when the last event's modifiers differ from the first's; the action must
	 * hold at least one event.
	 */
	protected boolean modifiersChanged(IMouseActionInfo action)
	{
		int count = action.getEventCount();
		if (action.getEventInfo(count - 1).getModifiers() != 
			action.getEventInfo(0).getModifiers())
			return true;

		return false;
	}

	/**
	 * Turns a screen point into an offset from the list's top-left corner and wraps it in a call
	 * to this proxy's getScreenPoint, which adds the origin back. With the list at (100,200),
	 * point (130,215) becomes (30,15).
	 */
	public MethodSpecification getMethodSpecForPoint(Point pt)
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: getMethodSpecForPoint");

		if (needMethodSpecForPoint())
		{
			Rectangle rect = getScreenRectangle();
			Object[] args = { new Point(pt.x - rect.x, pt.y - rect.y) };
			return MethodSpecification.proxyMethod(this, "getScreenPoint", args);
		}

		return null;
	}

	public boolean isShowing()
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: isShowing");
		return true;
	}

	public boolean isEnabled()
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: isEnabled");
		return true;
	}

	public ScriptCommandFlags getScriptCommandFlags()
	{
		return new ScriptCommandFlags(0L);
	}

	public boolean isOpaque()
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: isOpaque");
		return true;
	}

	public boolean hasFocus()
	{
		// no way to tell, so fake it...
		if (FtDebug.DEBUG) debug.debug("ComboListBox: hasFocus");
		return true;
	}

	public boolean isPointInObject(Point pt)
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: isPointInObject");

		Rectangle rect = getScreenRectangle();
		// Edges are inclusive: a rectangle at x=100 with width 80 accepts x from 100 to 180.
		if (pt.x >= rect.x &&
			pt.x <= rect.x + rect.width &&
			pt.y >= rect.y &&
			pt.y <= rect.y + rect.height)
		{
			return true;
		}

		return false;
	}

	public Object getChildAtPoint(Point pt)
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: getChildAtPoint");
		return null;
	}

	public Rectangle getScreenRectangle()
	{
		ComboListBox clb = (ComboListBox)theTestObject;
		if (FtDebug.DEBUG) debug.debug("ComboListBox: getScreenRectangle: " + clb.getRectangle());
		return clb.getRectangle();
	}

	public Rectangle getClippedScreenRectangle()
	{
		return getScreenRectangle();
	}

	public Rectangle getVisualClippedRectangle()
	{
		// The first computed rectangle is cached in vomClippedRectangle and returned on later
		// calls, even if the list has moved since.
		if (vomClippedRectangle != null)
		{
			return vomClippedRectangle;
		}

		vomClippedRectangle = getClippedScreenRectangle();

		return vomClippedRectangle;
	}

	public Point getScreenPoint(Point pt)
	{
		Rectangle rect = getScreenRectangle();
		if (FtDebug.DEBUG) debug.debug("ComboListBox: getScreenPoint: " + rect);
		// Inverse of the offset built in getMethodSpecForPoint: (30,15) on a list at (100,200)
		// gives (130,215).
		return new Point(rect.x + pt.x, rect.y + pt.y);
	}

	protected Rectangle getActionRect()
	{
		Rectangle rect = getScreenRectangle();
		if (FtDebug.DEBUG) debug.debug("ComboListBox: getActionRect: " + rect);

		// A list with no rectangle cannot be acted on, so an UnsupportedActionException is thrown.
		if (rect == null)
		{
			throw new UnsupportedActionException(
				Message.fmt("java.gui.combobox.no_screen_rectangle"));
		}

		return rect;
	}

	// does nothing
	protected void activateTopWindow()
	{
		if (FtDebug.DEBUG) debug.debug("ComboListBox: activateTopWindow");
	}
}
