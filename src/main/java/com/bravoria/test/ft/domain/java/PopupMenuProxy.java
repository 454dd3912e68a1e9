package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.awt.MenuBarProxy;
import com.bravoria.test.ft.domain.java.swt.MenuProxy;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.Menu;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Proxy for an open popup or context menu. Recording resolves menu items by walking the chain of
 * open popup windows, and playback opens submenus by clicking through them. When the parent proxy
 * hosts a menu bar, that menu bar takes over hit testing and event recording.
 */
public class PopupMenuProxy extends JavaGuiProxy implements IGraphicalSubitem {

	/**
	 * debugging
	 */
	protected static FtDebug debug = new FtDebug("proxy");

	/**
	 * low-level window representing this menu
	 */
	Window popupWindow = null;

	/**
	 * parent window of popup window
	 */
	Window parentWindow = null;

	/**
	 * the proxy of the parent window
	 */
	ProxyTestObject parentProxy = null;

	/**
	 * the menubar proxy; can be derived from the parent proxy; only evaluate
	 * when a method needs it
	 */
	ProxyTestObject menuBar = null;

	/**
	 * constructor with a parent window and parent proxy
	 */
	public PopupMenuProxy(Window popup, Window parent,
			ProxyTestObject parentProxy) {
		super(popup);

		// window representing the popup menu on the screen
		this.popupWindow = popup;

		// parent related
		this.parentWindow = parent;
		this.parentProxy = parentProxy;

		if (debug.DEBUG)
			debug
					.debug("PopupMenuProxy: parent: " + this.parentProxy);

		return;
	}

	/**
	 * constructor without a parent proxy
	 */
	public PopupMenuProxy(Window popup) {
		super(popup);

		// window representing the popup menu on the screen
		this.popupWindow = popup;

		if (debug.DEBUG)
			debug.debug("PopupMenuProxy: no parent proxy");

		return;
	}

	/**
	 * return the properties of the popup menu
	 * 
	 * @ return the hashtable of properties or null
	 */
	public Hashtable getProperties() {
		return null;
	}

	/**
	 * return the standard properties of the popup menu
	 * 
	 * @ return the hashtable of standard properties or null
	 */
	public Hashtable getStandardProperties() {
		return null;
	}

	/**
	 * accessor for the popup window
	 */
	public Window getPopupWindow() {
		return this.popupWindow;
	}

	/**
	 * return proxy for the menu bar, or null if no menu bar
	 */
	private ProxyTestObject getMenuBar() {
		// if have no parent, cant know the menu bar
		if (this.parentProxy == null) {
			return null;
		}

		// if dont have a menu bar and have the correct host
		if (this.menuBar == null && parentProxy instanceof IMenuBarHost) {
			this.menuBar = ((IMenuBarHost) this.parentProxy).getMenuBar();
		}

		// return the menu bar
		return this.menuBar;
	}

	/**
	 * return the handle for the top context menu, if any
	 */
	private Menu getTopContextMenu() {
		// Null when no context menu is up; callers treat that as "no path" or "no rectangle".
		Window top = Window.getTopContextMenu();
		return (top != null ? top.getPopupMenu() : null);
	}

	/**
	 * GuiSubitemTestObject methods; methods from ProxyTestObject
	 */
	public String getTestObjectClassName() {
		return "GuiSubitemTestObject";
	}

	public ProxyTestObject getParent() {
		if (debug.DEBUG)
			debug.debug("PopupMenuProxy: getParent");
		return getMenuBar();
	}

	public Object getParentObject() {
		ProxyTestObject parent = getParent();
		return (parent != null ? parent.getObject() : null);
	}

	public ProxyTestObject getMappableParent() {
		return getParent();
	}

	public String getDescriptiveName() {
		return "ContextMenu";
	}

	public String getObjectClassName() {
		return "Java.PopupMenu";
	}

	public String getRole() {
		return "PopupMenu";
	}

	public boolean shouldBeMapped() {
		return true;
	}

	public ITopWindow getTopWindow() {
		return null;
	}

	public ITopWindow getTopMappableWindow() {
		return null;
	}

	public Enumeration getChildrenEnumeration() {
		return null;
	}

	public Enumeration getImmediateChildren() {
		return null;
	}

	/**
	 * default action on the component
	 */
	public MethodSpecification getMethodSpecForPoint(Point pt) {
		if (debug.DEBUG)
			debug.debug("PopupMenuProxy: getMethodSpecForPoint");

		// record the point relative to the popup menu
		Rectangle rect = getScreenRectangle();
		// Stores the point relative to the menu's corner so it replays at the same offset wherever
		// the menu opens. For example, a menu at (100,200) clicked at (130,215) records (30,15).
		// If the menu later opens at (400,300), getScreenPoint gives (430,315).
		Object[] args = new Object[] { new Point(pt.x - rect.x, pt.y - rect.y) };
		return MethodSpecification.proxyMethod(this, "getScreenPoint", args);
	}

	/**
	 * IGraphicalProxy methods; popup menus are always showing
	 */
	public boolean isShowing() {
		if (debug.DEBUG)
			debug.debug("PopupMenuProxy: isShowing");
		return true;
	}

	public boolean isEnabled() {
		if (debug.DEBUG)
			debug.debug("PopupMenuProxy: isEnabled");
		return true;
	}

	public ScriptCommandFlags getScriptCommandFlags() {
		return new ScriptCommandFlags(0L);
	}

	public boolean isOpaque() {
		if (debug.DEBUG)
			debug.debug("PopupMenuProxy: isOpaque");
		return true;
	}

	public boolean hasFocus() {
		if (debug.DEBUG)
			debug.debug("PopupMenuProxy: hasFocus");
		return true;
	}

	public boolean isPointInObject(Point pt) {
		if (debug.DEBUG)
			debug.debug("PopupMenuProxy: isPointInObject");

		// check for in the rect of the popup menu window
		Rectangle rect = getScreenRectangle();
		// Both edges are inclusive, so a point exactly at x + width still counts as inside.
		if (pt.x >= rect.x && pt.x <= rect.x + rect.width && pt.y >= rect.y
				&& pt.y <= rect.y + rect.height) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * hit test in the popup menu window
	 */
	public Object getChildAtPoint(Point pt) {
		// return the hit of the menu bar, depending upon its type
		if (getMenuBar() != null) {
			if (getMenuBar() instanceof MenuBarProxy) {
				// notify menubar of our window before the hit test
				MenuBarProxy menubar = (MenuBarProxy) getMenuBar();
				// The AWT menu bar must know this popup window before its hit test; the SWT menu
				// proxy takes no such notice.
				menubar.setPopUpWindow(this.popupWindow);
				return menubar.getChildAtPoint(pt);
			} else if (getMenuBar() instanceof MenuProxy) {
				MenuProxy menubar = (MenuProxy) getMenuBar();
				return menubar.getChildAtPoint(pt);
			}
		}

		return null;
	}

	/**
	 * convert the point to screen coordinates
	 */
	public Point getScreenPoint(Point pt) {
		// convert point relative to the popup menu to a screen point
		Rectangle rect = getScreenRectangle();
		if (debug.DEBUG)
			debug.debug("PopupMenuProxy: getScreenPoint: " + rect);
		return new Point(rect.x + pt.x, rect.y + pt.y);
	}

	/**
	 * return the action rectangle: the screen rectangle of the popup menu
	 */
	protected Rectangle getActionRect() {
		// ours
		Rectangle rect = getScreenRectangle();
		if (debug.DEBUG)
			debug.debug("PopupMenuProxy: getActionRect: " + rect);

		// make sure have a rect
		if (rect == null) {
			throw new UnsupportedActionException(Message.fmt("java.gui.popupmenu.no_screen_rectangle"));
		}

		// done
		return rect;
	}

	/**
	 * activate the top window; none to use
	 */
	protected void activateTopWindow() {
		if (debug.DEBUG)
			debug.debug("PopupMenuProxy: activateTopWindow: NOT");
	}

	/**
	 * path found at the first event of the current mouse action
	 */
	private Subitem[] firstPath = null;

	/**
	 * process a single mouse action on the popup menu
	 */
	public void processSingleMouseEvent(IMouseActionInfo action) {
		// the menu bar, if any, handles the event
		ProxyTestObject menubar = getMenuBar();

		if (debug.DEBUG)
			debug.debug("PopupMenuProxy: processSingleMouseEvent: menu bar: "
							+ menubar);

		// see if a menu bar
		if (menubar != null) {
			// handle communication with the menu manager
			if (menubar instanceof IMenuManager) {
				((IMenuManager) menubar).processMouseEvent(action,
						this.popupWindow);
			} else
				// let base method deal with it
				super.processSingleMouseEvent(action);
		} else {
			// ignore other event states unless dragging or modifiers changed
			boolean isDrag = action.isDrag();
			// Only event state 1 is recorded, unless the action is a drag or the modifiers
			// changed. Every other event is dropped here, before any filter or state is touched.
			if (action.getEventState() != IMouseActionInfo.PRE_DOWN
					&& !isDrag && !modifiersChanged(action)) {
				return;
			}

			// set the mouse event filter
			action.setMouseEventFilter(4);

			// remember the state before the first event
			if (action.getEventCount() == 1) {
				// Captured once per action, at its first event, and passed to the method
				// specification below.
				this.preDownState = getScriptCommandFlags();
			}

			// screen rectangle of the popup menu
			Rectangle rect = getScreenRectangle();
			if (debug.DEBUG)
				debug.debug("MenuBar rect: " + rect);

			// build the args
			Vector args = new Vector(20);

			// add click count if not single or double click-nClickDrag has
			// this as first param
			int clicks = action.getClickCount();
			// Triple or higher clicks, or a drag made with more than one click, record nClick /
			// nClickDrag, whose first argument is the click count. A plain double click stays a
			// doubleClick.
			boolean multiClickAction = (clicks > 2 || (isDrag && clicks > 1));
			if (multiClickAction) {
				args.addElement(new Integer(clicks));
			}

			// click points; add mouse modifiers unless none or just the left
			// button, or always for multi-click actions
			IMouseEventInfo event0 = action
					.getEventInfo(0);
			IMouseEventInfo eventN = action
					.getEventInfo(action.getEventCount() - 1);
			int modifiers = eventN.getModifiers();
			// Modifier values 0 and 1 are treated as a plain left button and are left out of the
			// arguments. Multi-click methods always take a modifiers argument.
			boolean justLeftButton = (modifiers == 0 || modifiers == MouseModifiers.MOUSE_LEFT);
			if (!justLeftButton || multiClickAction) {
				args.addElement(new MouseModifiers(modifiers));
			}

			// get the path at the point; an empty path means the point is on
			// a label rather than an item
			Point nthPoint = new Point(eventN.getX(), eventN.getY());
			Subitem[] nthPath = (Subitem[]) null;
			// The starting path is computed only on the first event and kept in a field for the
			// later events of the same action. On a single-event action nthPath stays null, so
			// nthPathFound is false.
			if (action.getEventCount() == 1) {
				// first, get it
				this.firstPath = getPath(nthPoint);
			} else {
				// later events: path at the ending point
				nthPath = getPath(nthPoint);
			}
			boolean firstPathFound = (this.firstPath != null);
			boolean nthPathFound = (nthPath != null);

			// if the ending item is a label, then dont record a drag
			if (nthPathFound && isNoopPath(nthPath)) {
				nthPathFound = false;
				isDrag = false;
			}

			// if the first item was a label, use the nth path if there is one
			if (firstPathFound && isNoopPath(firstPath)) {
				if (!nthPathFound) {
					// dont generate an event
					action.setActionMethodSpecification(null);
					return;
				} else {
					// use nth
					this.firstPath = nthPath;
				}
			}

			if (debug.DEBUG)
				debug.debug("first path: " + firstPathFound + ": "
						+ this.firstPath);
			if (debug.DEBUG)
				debug.debug("nth path: " + nthPathFound + ": " + nthPath);

			// pick one of the two
			boolean usePath = (firstPathFound && (!isDrag || nthPathFound || !isPointInObject(nthPoint)));
			if (debug.DEBUG)
				debug.debug("use path: " + usePath);

			// use the path or the first point
			if (usePath) {
				// use the path as the first argument
				args.addElement(new List(this.firstPath));
			} else if (!firstPathFound && nthPathFound) {
				// use nth
				usePath = true;
			} else {
				// point as first argument
				args.addElement(new Point(event0.getX() - rect.x, event0.getY()
						- rect.y));
			}

			// defaults
			String method = "click";
			// Only an undragged two-click action becomes doubleClick; a dragged double click is
			// handled as nClickDrag above.
			if (clicks == 2 && !isDrag) {
				method = "doubleClick";
			}
			if (multiClickAction) {
				// click/drag
				if (!isDrag) {
					method = "nClick";
					if (!firstPathFound) {
						// no item under the first point: record nothing
						action.setActionMethodSpecification(null);
						return;
					}

					// add the point relative to the item of the first path
					Rectangle r = getScreenRectangle(new List(this.firstPath));
					args.addElement(new Point(event0.getX() - r.x, event0.getY()
							- r.y));
				} else {
					method = "nClickDrag";
					if (firstPathFound && nthPathFound) {
						// both
						args.addElement(new List(nthPath));
					} else {
						// point as second argument
						args.addElement(new Point(nthPoint.x - rect.x, nthPoint.y
								- rect.y));
					}
				}
			} else if (isDrag) {
				// drag
				if (!nthPathFound && !isPointInObject(nthPoint)) {
					// no path for second point, and not in popup
					method = "dragToScreenPoint";
					args.addElement(action.getDropPointMethodSpecification());
				} else {
					// drag among menu items
					method = "drag";

					if (usePath) {
						// check to see if same path
						if (!List.equals(this.firstPath, nthPath)) {
							// use the second path
							args.addElement(new List(nthPath));
						}
					} else {
						// ending point relative to the popup menu
						args.addElement(new Point(nthPoint.x - rect.x, nthPoint.y
								- rect.y));
					}
				}
			}

			// set
			int argCount = args.size();
			Object[] argsArr = new Object[argCount];
			for (int index = 0; index < argCount; index++) {
				argsArr[index] = args.elementAt(index);
			}

			// debug
			if (debug.DEBUG) {
				debug.debug("ProxyMethod["
								+ method + "]");
				for (int index = 0; index < argsArr.length; index++) {
					debug.debug("\targ[" + argsArr[index] + "]");
				}
			}

			// skip if end on empty text
			if (argCount > 0 && argsArr[argsArr.length - 1] instanceof List) {
				List list = (List) argsArr[argsArr.length - 1];
				Subitem last = list.getSubitem(list.getSubitemCount() - 1);
				if (last instanceof Text && last.toString().equals("")) {
					// NOOP
					action.setActionMethodSpecification(null);
					return;
				}
			}

			// create the method spec
			try {
				// Any failure while building or setting the specification is only logged. This
				// call then sets no specification.
				action
						.setActionMethodSpecification(MethodSpecification
								.proxyMethod(this, method, argsArr,
										preDownState));
			} catch (Throwable exc) {
				debug.stackTrace("Exception constructing proxy method spec[", exc, 2);
			}
		}

		// done
		return;
	}

	/**
	 * return the subitem array for a screen point; return an array with null at
	 * index 0 if point found but no subitem (label), or return null if point
	 * not found in any popup menu
	 */
	private Subitem[] getPath(Point pt) {
		if (debug.DEBUG)
			debug.debug("getPath: pt: " + pt);

		// follow the chain of open popup menus starting at the top context
		// menu; in each menu containing the point, look for the item under
		// it; the stack holds the items whose popups lead to the current menu
		Vector stack = new Vector(20);
		Window[] popups = Window.getPopupWindows();
		if (debug.DEBUG) {
			if (popups != null) {
				for (int d = 0; d < popups.length; d++) {
					debug.debug("getPath: Popup " + d + ": " + popups[d]);
				}
			} else {
				debug
						.debug("getPath: NO POPUP WINDOWS, must be click on menubar");
			}
		}
		
		// start with top menu
		Menu parentMenu = getTopContextMenu();
		if (parentMenu == null) {
			// no context menu up
			return null;
		}

		// loop to search this menu and stack the item with a popup, then
		// continue to search that level
		Vector foundStack = null;
		boolean noopPath = false;
		while (true) {
			//get the rectangle representing the parent menu
			Rectangle rect = parentMenu.getScreenRectangle();
			int count = parentMenu.getItemCount();
			if (debug.DEBUG)
				debug.debug("getPath: parent: " + count + " at " + rect);

			// does the parent contain the pt? if so, search its items
			if (isPointInRect(pt, rect)) {
				// own level; use only if found
				foundStack = new Vector(20);

				// start with the items leading to this menu
				int stackLength = stack.size();
				for (int i = 0; i < stackLength; i++) {
					foundStack.addElement(stack.elementAt(i));
				}
				
				if (debug.DEBUG)
					debug.debug("getPath: look for item");

				// look for item in parent by examining its children
				int index;
				for (index = 0; index < count; index++) {
					// compare
					Rectangle rectChild = parentMenu.getItemScreenRectangle(index);
					if (debug.DEBUG)
						debug.debug("getPath: check child: " + index
								+ " at " + rectChild);
					if (isPointInRect(pt, rectChild)) {
						break;
					}
				}

				// if found child-add it to stack
				if (index < count) {
					if (debug.DEBUG)
						debug.debug("getPath: found child: " + index);
					Subitem s = getSubitem(parentMenu, index);
					if (debug.DEBUG)
						debug.debug("getPath: found child: " + s);
					foundStack.addElement(s);
				} else {
					// did not find one in the child list; could be label, so set
					// flag and continue; if an item is found in a deeper menu,
					// then this will not be used
					foundStack.removeAllElements();
					// Marks a label hit. The flag stays set even if a deeper menu later finds an
					// item, but a non-empty foundStack takes precedence at the end.
					noopPath = true;
				}
			}

			// look for an item with an open popup menu; if one, stack it and
			// continue there; if none, then end
			if (debug.DEBUG)
				debug.debug("getPath: look for menu popup");
			// Only the first item with an open submenu is followed, so a single chain of open
			// menus is searched.
			int index = 0;
			Menu childMenu = null;
			for (; index < count; index++) {
				childMenu = parentMenu.getItemPopupMenu(index, popups);
				if ( childMenu != null ) {
					break;
				}
			}
			
			
			//check to see if we have any children popups
			if ((index >= count) || (childMenu == null)) {
				//no children popups, done
				break;
			}

			//save the subitem with its popup
			stack.addElement(getSubitem(parentMenu, index));
			
			//set parent menu to the child popup menu and continue
			parentMenu = childMenu;
		}

		// if found a path, return the subitems array; if not, return a null
		// path array with first being the null item
		int length = (foundStack != null ? foundStack.size() : 0);
		Subitem[] result = (Subitem[]) null;
		if (length > 0) {
			// initialize
			result = new Subitem[length];
			for (int i = 0; i < length; i++) {
				result[i] = (Subitem) foundStack.elementAt(i);
			}
		} else if (noopPath) {
			// have to use a path with the first as null so can tell if did not
			// find the point in a popup or if there was just no item on it
			result = new Subitem[1];
		}
		return result;
	}

	/**
	 * check to see if point in rect
	 */
	private boolean isPointInRect(Point pt, Rectangle rect) {
		if (pt.x >= rect.x && pt.x <= rect.x + rect.width && pt.y >= rect.y
				&& pt.y <= rect.y + rect.height) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * check to see if path is a null path
	 */
	private boolean isNoopPath(Subitem[] path) {
		// Matches only the label marker built by getPath; a null path or a longer path is not a
		// label.
		if (path != null && path.length == 1 && path[0] == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * build the subitem for a menu item: its text without accelerator and
	 * mnemonic, else its index
	 */
	private Subitem getSubitem(Menu menu, int index) {
		// if get text skip accelerator and mnemonic if any
		String text = menu.getItemText(index);
		if (text != null) {
			String newText = null;

			// skip accelerator if any
			int accIndex = -1;
			if ((accIndex = text.indexOf("\t")) != -1) {
				newText = text.substring(0, accIndex);
			} else {
				newText = text;
			}

			// skip & if any
			int mneIndex = -1;
			if ((mneIndex = newText.indexOf("&")) != -1) {
				if (mneIndex == 0) {
					text = newText.substring(1);
				} else {
					text = newText.substring(0, mneIndex);
					text = text.concat(newText.substring(mneIndex + 1));
				}
			} else {
				text = newText;
			}
		}

		// if no text, use index
		if (text != null) {
			return new Text(text);
		} else {
			return new Index(index);
		}
	}

	/**
	 * return the screen rectangle of the popup menu
	 */
	public Rectangle getScreenRectangle() {
		// if Windows get the menu handle rectangle, else use the window rectangle
		Rectangle rect = null;
		// On Windows the rectangle comes from the menu handle; elsewhere the popup window's
		// rectangle is used.
		if (OperatingSystem.isWindows()) {
			Menu menu = this.popupWindow.getPopupMenu();
			rect = menu.getScreenRectangle();
		} else
			rect = this.popupWindow.getScreenRectangle();

		if (debug.DEBUG)
			debug.debug("PopupMenuProxy: getScreenRectangle: " + rect);

		return rect;
	}

	/**
	 * clipped rectangle; same as the screen rectangle
	 */
	public Rectangle getClippedScreenRectangle() {
		return getScreenRectangle();
	}

	/**
	 * return the visual clipped rect
	 */
	public Rectangle getVisualClippedRectangle() {
		// check cache
		if (this.vomClippedRectangle != null) {
			return this.vomClippedRectangle;
		}

		// cache the clipped rectangle
		this.vomClippedRectangle = getClippedScreenRectangle();
		return this.vomClippedRectangle;
	}

	/**
	 * return the screen rectangle of a subitem, opening child menus along the
	 * path as needed
	 */
	public Rectangle getScreenRectangle(Subitem subitem) {
		// Walks the path level by level from the top context menu. A closed submenu is opened by
		// clicking its parent item and then waiting for it. The call returns null when no context
		// menu is up. It throws SubitemNotFoundException when an item is missing or the path is
		// empty, and UnableToPerformActionException when a submenu does not appear.
		if (subitem instanceof List) {
			// convert subitem into rect by walking the menus
			List list = (List) subitem;

			// check for an empty list
			int size = list.getSubitemCount();
			if (size > 0) {
				Subitem[] items = list.getSubitems();

				// start with the top menu
				Menu parentMenu = getTopContextMenu();
				if (parentMenu == null) {
					// no menu up
					return null;
				}

				// loop to find each item of the list in its menu
				for (int index = 0; index < size; index++) {
					// get the item to find in the parent
					Subitem item = items[index];

					// find child in parent
					int length = parentMenu.getItemCount();
					int child = 0;
					for (child = 0; child < length; child++) {
						if (isSubitem(item, parentMenu, child)) {
							break;
						}
					}

					// if not found, no good--dump
					if (child >= length) {
						throw new SubitemNotFoundException(subitem);
					}

					// if last entry, get rectangle and done
					if (index == size - 1) {
						// The last level returns here, and every missing item throws above, so the
						// loop never completes normally.
						return parentMenu.getItemScreenRectangle(child);
					}

					// get the open popup menu for the child
					Window[] popups = Window.getPopupWindows();
					Menu childMenu = parentMenu.getItemPopupMenu(child, popups);

					// if dont have one, then click it open; use the rect
					if (childMenu == null) {
						// save child's rect
						Rectangle childRect = parentMenu
								.getItemScreenRectangle(child);

						// click on child to open
						clickMenuAtRect(childRect);

						// wait
						childMenu = waitForPopupMenu(parentMenu, child,
								this.popupWindow);
					}

					// set the parent to the child menu
					parentMenu = childMenu;

					// error if not found
					if (parentMenu == null) {
						throw new UnableToPerformActionException(
								Message
										.fmt("awt.context_menu.unable_to_raise_child_menu",
												subitem));
					}
				}

				// can never get here; if do, error
				throw new SubitemNotFoundException(subitem);
			} else {
				// no items in list!
				throw new SubitemNotFoundException(subitem);
			}
		} else if (subitem instanceof Text || subitem instanceof Index) {
			// just treat as a single element list
			return getScreenRectangle(new List(subitem));
		} else {
			// unknown subtype
			throw new SubitemNotFoundException(subitem);
		}
	}

	/**
	 * test to see if a subitem is the same as the one at the index of the parent
	 * menu
	 */
	private boolean isSubitem(Subitem item, Menu menu, int index) {
		// depending on type of subitem
		if (item instanceof Index) {
			//check
			if (((Index) item).getIndex() == index) {
				return true;
			} else {
				return false;
			}
		} else if (item instanceof Text) {
			// clean up label
			String text = ((Text) item).getText();
			String itemText = menu.getItemText(index);
			if (itemText != null) {
				String newText = null;

				// skip accelerator if any
				int accIndex = -1;
				if ((accIndex = itemText.indexOf("\t")) != -1) {
					newText = itemText.substring(0, accIndex);
				} else {
					newText = itemText;
				}

				// skip & if any
				int mneIndex = -1;
				if ((mneIndex = newText.indexOf("&")) != -1) {
					if (mneIndex == 0) {
						itemText = newText.substring(1);
					} else {
						itemText = newText.substring(0, mneIndex);
						itemText = itemText.concat(newText
								.substring(mneIndex + 1));
					}
				} else {
					itemText = newText;
				}
			}

			// check labels
			if (text != null && text.equals(itemText)) {
				return true;
			} else {
				return false;
			}
		} else {
			// unknown type
			throw new SubitemNotFoundException(item);
		}
	}

	/**
	 * click on the menu popup menu at the rectangle
	 */
	private void clickMenuAtRect(Rectangle rect) {
		if (rect != null) {
			// just do it
			Point screenPt = new Point(rect.x + rect.width / 2, rect.y
					+ rect.height / 2);
			BaseChannelScreen.nClick(1, LEFT, screenPt);
		}
	}

	/**
	 * wait for the popup menu of the child item of the parent menu
	 */
	private Menu waitForPopupMenu(Menu parentMenu, int child,
			Window window) {
		Menu result = null;

		// poll for up to ten seconds
		int countdown = 10000;
		int increment = 100;
		while (true) {
			// look for children's popup windows and see if one
			Window[] popups = Window.getPopupWindows();
			result = parentMenu.getItemPopupMenu(child, popups);

			if ((result != null) || (countdown <= 0)) {
				break;
			}

			// not here yet; sleep
			Transaction.sleep(increment);
			countdown -= increment;
		}

		// return what happened
		return result;
	}

	/**
	 * return the screen point of a subitem: the center of its rectangle
	 */
	public Point getScreenPoint(Subitem subitem) {
		// use the center point of the subitem rectangle
		Rectangle rect = getScreenRectangle(subitem);

		// if none found, then dump
		if (rect == null) {
			// A null rectangle here means no context menu was up.
			throw new SubitemNotFoundException(subitem);
		}

		// return center point
		return new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
	}

	public Point getScreenPoint(Subitem subitem, Point pt) {
		// get the rect first
		Rectangle rect = getScreenRectangle(subitem);
		if (rect == null) {
			throw new SubitemNotFoundException(subitem);
		}

		// check if point is in rectangle: if not, use regular center point
		Point screenPt = new Point(rect.x + pt.x, rect.y + pt.y);
		if (screenPt.x < rect.x || screenPt.x > rect.x + rect.width
				|| screenPt.y < rect.y || screenPt.y > rect.y + rect.height) {
			// not in rectangle, just revert back to regular version
			return getScreenPoint(subitem);
		} else {
			// in rect, return point as specified
			return new Point(rect.x + pt.x, rect.y + pt.y);
		}
	}

	/**
	 * return a proxy for the window at the center point of the subitem
	 */
	public Object getSubitem(Subitem subitem) {
		// The returned proxy wraps the window at the item's centre and has no parent proxy.
		Point pt = getScreenPoint(subitem);

		// put the pt on a window
		Window wind = new Window(pt);
		return new PopupMenuProxy(wind);
	}

	/**
	 * click method on the child with a Subitem reference for the default point.
	 */
	public void click(Subitem subitem) {
		click(LEFT, subitem);
	}

	/**
	 * this version includes mouse modifiers
	 */
	public void click(MouseModifiers modifiers, Subitem subitem) {
		Point pt = getScreenPoint(subitem);
		BaseChannelScreen.nClick(1, modifiers, pt);
	}

	/**
	 * click method on the child with Subitem/point reference.
	 */
	public void click(Subitem subitem, Point pt) {
		click(LEFT, subitem, pt);
	}

	/**
	 * this version includes mouse modifiers
	 */
	public void click(MouseModifiers modifiers, Subitem subitem, Point pt) {
		// convert point to screen coordinates
		pt = getScreenPoint(subitem, pt);
		BaseChannelScreen.nClick(1, modifiers, pt);
	}

	/**
	 * double click method on the child with a Subitem reference for the default
	 * point.
	 */
	public void doubleClick(Subitem subitem) {
		doubleClick(LEFT, subitem);
	}

	/**
	 * this version includes mouse modifiers
	 */
	public void doubleClick(MouseModifiers modifiers, Subitem subitem) {
		Point pt = getScreenPoint(subitem);
		BaseChannelScreen.nClick(2, modifiers, pt);
	}

	/**
	 * double click the sub-window at the specified point relative to the child.
	 */
	public void doubleClick(Subitem subitem, Point pt) {
		doubleClick(LEFT, subitem, pt);
	}

	/**
	 * this version includes mouse modifiers
	 */
	public void doubleClick(MouseModifiers modifiers, Subitem subitem, Point pt) {
		// convert point to screen coordinates
		pt = getScreenPoint(subitem, pt);
		BaseChannelScreen.nClick(2, modifiers, pt);
	}

	/**
	 * field a click event on the specified child
	 */
	public void nClick(int clickCount, MouseModifiers modifiers, Subitem subitem,
			Point pt) {
		pt = getScreenPoint(subitem, pt);
		BaseChannelScreen.nClick(clickCount, modifiers, pt);
	}

	/**
	 * drag to the specified child with the default point in its rectangle
	 */
	public void drag(Subitem subitem) {
		drag(LEFT, subitem);
	}

	/**
	 * this version includes mouse modifiers
	 */
	public void drag(MouseModifiers modifiers, Subitem subitem) {
		Point pt = getScreenPoint(subitem);

		// start a bit outside to be sure
		Point pt1 = new Point(pt.x - 1, pt.y - 1);
		Point pt2 = new Point(pt.x + 1, pt.y + 1);
		BaseChannelScreen.drag(modifiers, pt1, pt2);
	}

	/**
	 * drag to the end child starting at the first child
	 */
	public void drag(Subitem subitem1, Subitem subitem2) {
		drag(LEFT, subitem1, subitem2);
	}

	/**
	 * this version includes mouse modifiers
	 */
	public void drag(MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {
		// see if part of the same list
		if (related(subitem1, subitem2)) {
			// start at one item and end at another
			Point pt1 = getScreenPoint(subitem1);
			Point pt2 = getScreenPoint(subitem2);
			BaseChannelScreen.drag(modifiers, pt1, pt2);
		} else {
			// unrelated: drag on the second item only
			drag(modifiers, subitem2);
		}
	}

	/**
	 * determine if the paths are related; they must share all but their last
	 * levels in order to be related, unless not both are lists
	 */
	private boolean related(Subitem subitem1, Subitem subitem2) {
		// unless both are lists, they are related
		if (!(subitem1 instanceof List && subitem2 instanceof List)) {
			return true;
		}

		// both List; check depth of path existence
		List list1 = (List) subitem1;
		List list2 = (List) subitem2;
		int sharedDepth = Math.min(list1.getSubitemCount(), list2
				.getSubitemCount());

		// now check for equals
		for (int i = 0; i < sharedDepth - 1; i++) {
			if (!list1.getSubitem(i).equals(list2.getSubitem(i))) {
				return false;
			}
		}

		// if get here, they are related
		return true;
	}

	/**
	 * drag from p1 of subitem1 to p2 of subitem2
	 */
	public void drag(Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
		drag(LEFT, subitem1, pt1, subitem2, pt2);
	}

	/**
	 * this version includes mouse modifiers
	 */
	public void drag(MouseModifiers modifiers, Subitem subitem1, Point pt1,
			Subitem subitem2, Point pt2) {
		// see if part of the same list
		if (related(subitem1, subitem2)) {
			// translate both points
			pt1 = getScreenPoint(subitem1, pt1);
			pt2 = getScreenPoint(subitem2, pt2);

			// start at one item and end at another
			BaseChannelScreen.drag(modifiers, pt1, pt2);
		} else {
			// unrelated: drag on the second item only
			drag(modifiers, subitem2);
		}

		return;
	}

	/**
	 * field a click and drag event specified by two subitem references
	 */
	public void nClickDrag(int clickCount, MouseModifiers modifiers,
			Subitem subitem1, Subitem subitem2) {
		Point pt1 = getScreenPoint(subitem1);
		Point pt2 = getScreenPoint(subitem2);
		BaseChannelScreen.nClickDrag(clickCount, modifiers, pt1, pt2);
	}

	/**
	 * field a click and drag event specified by two subitem references and points
	 */
	public void nClickDrag(int clickCount, MouseModifiers modifiers,
			Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
		pt1 = getScreenPoint(subitem1, pt1);
		pt2 = getScreenPoint(subitem2, pt2);
		BaseChannelScreen.nClickDrag(clickCount, modifiers, pt1, pt2);
	}

	/**
	 * drag to a point specified in screen coordinates
	 */
	public void dragToScreenPoint(Subitem subitem, Point screenPt) {
		dragToScreenPoint(LEFT, subitem, screenPt);
	}

	/**
	 * this version includes mouse modifiers
	 */
	public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem,
			Point screenPt) {
		Point subitemPt = getScreenPoint(subitem);
		BaseChannelScreen.drag(modifiers, subitemPt, screenPt);
	}

	/**
	 * drag to a point specified in screen coordinates, with the down point
	 * specified with respect to the subitem rectangle
	 */
	public void dragToScreenPoint(Subitem subitem, Point subitemPt,
			Point screenPt) {
		dragToScreenPoint(LEFT, subitem, subitemPt, screenPt);
	}

	/**
	 * this version includes mouse modifiers
	 */
	public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem,
			Point subitemPt, Point screenPt) {
		subitemPt = getScreenPoint(subitem, subitemPt);
		BaseChannelScreen.drag(modifiers, subitemPt, screenPt);
	}

	/**
	 * specify the complete point the hard way: screen coordinate
	 */
	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers,
			Subitem subitem, Point screenPt) {
		Point subitemPt = getScreenPoint(subitem);
		BaseChannelScreen.nClickDrag(clickCount, modifiers, subitemPt,
				screenPt);
	}

	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers,
			Subitem subitem, Point subitemPt, Point screenPt) {
		subitemPt = getScreenPoint(subitem, subitemPt);
		BaseChannelScreen.nClickDrag(clickCount, modifiers, subitemPt,
				screenPt);
	}

	/**
	 * set the mouse position to the center point of the specified subitem
	 */
	public void mouseMove(Subitem subitem) {
		mouseMove(LEFT, subitem);
	}

	/**
	 * set the mouse position at a point relative to the subitem rectangle
	 */
	public void mouseMove(Subitem subitem, Point subitemPt) {
		mouseMove(LEFT, subitem, subitemPt);
	}

	/**
	 * set the mouse position to the center point of the specified subitem with
	 * modifiers
	 */
	public void mouseMove(MouseModifiers modifiers, Subitem subitem) {
		// convert point to screen coordinates
		Point pt = getScreenPoint(subitem);
		BaseChannelScreen.mouseMove(modifiers, pt);
	}

	/**
	 * set the mouse position, with optional modifiers, at a point specified
	 * relative to the subitem rectangle
	 */
	public void mouseMove(MouseModifiers modifiers, Subitem subitem, Point pt) {
		// convert point to screen coordinates
		pt = getScreenPoint(subitem, pt);
		BaseChannelScreen.mouseMove(modifiers, pt);
	}

	/**
	 * hover over a subitem for a specified amount of time
	 */
	public void hover(double secondDelay, Subitem subitem) {
		// convert default point
		Point pt = getScreenPoint(subitem);
		BaseChannelScreen.hover(secondDelay, pt);
	}

	/**
	 * hover over a point relative to a subitem for a specified amount of time
	 */
	public void hover(double secondDelay, Subitem subitem, Point pt) {
		// convert pt to screen point
		pt = getScreenPoint(subitem, pt);
		BaseChannelScreen.hover(secondDelay, pt);
	}

	/**
	 * hover at the default point for the default delay interval.
	 */
	public void hover(Subitem subitem) {
		// The default hover time comes from the "rt.time.mouse_hover_time" option.
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"),
				subitem);
	}

	/**
	 * hover at a point (relative to the subitem) for the default delay
	 * interval.
	 */
	public void hover(Subitem subitem, Point pt) {
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"),
				subitem, pt);
	}
}
