package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Separator;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JToolBar;

/**
 * The JSeparatorProxy class implements the functions of the JSeparator type.
 */
public class JSeparatorProxy extends JMenuItemProxy {
/**
 * Constructs a JSeparatorProxy object.
 * @param theObjectInTheSUT	The object in the System Under Test that this JSeparatorProxy will represent.
 */
	public JSeparatorProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}

/**
 * Returns the test object name for this proxy, "GuiSubitemTestObject".
 * @return String	  The test object name
 */
	public String getTestObjectClassName() {
		return "GuiSubitemTestObject";
	}

/**
 * Returns the role for this proxy, "Separator".
 * @return String	  The role of this proxy
 */
	public String getRole() {
		return "Separator";
	}

/**
 * Gets the requested property; "mnemonic" and "accelerator" are always null.
 * @param propertyName     The name of the property to query (required)
 * @return Object           The value of the property
 */
	public Object getProperty(String propertyName) {
		if (propertyName.equals("mnemonic")) {
			return null;
		}
		if (propertyName.equals("accelerator")) {
			return null;
		}
		return super.getProperty(propertyName);	
	}

/**
 * Returns true, indicating that this is an opaque object.
 * @return boolean    Always true
 */
	public boolean isOpaque() {
		return true;
	}

/**
 * Returns the subitem for this separator.
 * @return Subitem        Return the value of the subitem for this proxy
 * @see setIndex 
 */
	public Subitem getSubitem() {
		setIndex();
		return new Separator(index);
	}

/**
 * Sets the 0 based index of this separator among the separators of its parent.
 */
	protected void setIndex() {
		// The index is computed once and cached by indexSet. It counts the separators that come
		// before this one among the parent's children. For example, with children [item, sep,
		// item, this] the index is 1. If there is no parent or no children list, the method
		// returns with indexSet still false, so a later call tries again.
		if (!indexSet) {
			ProxyTestObject parent = getParent();
			ProxyTestObject[] children = null;
			if (parent == null) {
				return;
			}
			if (parent instanceof JToolBarProxy) {
				// Under a toolbar, separators are counted from the toolbar's separator array
				// rather than from its general children.
				children = ((JToolBarProxy) parent).getSeparatorsArray();
			} else {
				children = parent.getChildren();
			}
			if (children == null) {
				return;
			}
			// If this separator is not found, index ends up as the total number of separators in
			// the list.
			for (int i = 0; i < children.length; i++) {
				if (children[i].equals(this)) {
					break;
				}
				if (children[i] instanceof JSeparatorProxy) {
					index++;
				}
			}
			indexSet = true;
		}
	}

/**
 * Returns the path for this separator.
 * @return Subitem      Array returned containing all the subitems for this menu
 */
	public Subitem[] getPath() {
		setIndex();
		// Subitems are collected from this separator upward, leaf first, and are reversed into
		// root-first order at the end.
		Vector path = new Vector(20);
		path.addElement((Subitem) getSubitem());
		ProxyTestObject theParent;
		
		//loop through and construct the hierarchy
		for (theParent = getParent(); theParent != null; theParent = theParent.getParent()) {
			if (theParent instanceof JMenuItemProxy) {
				path.addElement((Subitem) ((JMenuItemProxy) theParent).getSubitem());
			} else if (theParent instanceof JPopupMenuProxy) {
				// If the popup belongs to a menu, record the menu instead of the popup
				if (theParent.getParent() instanceof JMenuProxy) {
					// Reassigning theParent makes the loop continue from the menu's parent, so the
					// popup and its menu add only one entry.
					theParent = (JMenuProxy)((JPopupMenuProxy) theParent).getParent();
					path.addElement((Subitem) ((JMenuProxy) theParent).getSubitem());
				} else if (((JPopupMenuProxy) theParent).getSubitem() != null) {
					path.addElement((Subitem) ((JPopupMenuProxy) theParent).getSubitem());
				}
			}
			// The walk stops at the first frame, menu bar or toolbar; no ancestor above it is
			// added to the path.
			if (theParent instanceof com.bravoria.test.ft.domain.java.jfc.JFrameProxy) {
				// We're at the top, so exit loop.
				break;
			}
			
			if (theParent instanceof com.bravoria.test.ft.domain.java.jfc.JMenuBarProxy) {
				// We're at the top, so exit loop.
				break;
			}
			
			if (theParent.getObject() instanceof javax.swing.JToolBar) {
					// We're at the top, so exit loop.
					break;
			}
		}
		int pathCount = path.size();
		Subitem[] pathArr = new Subitem[pathCount];
		// This reverses the list. For example, [separator, menu, outer menu] becomes [outer menu,
		// menu, separator]. A null element leaves a null slot at its mirrored position.
		for (int index = 0; index < pathCount; index++) {
			if (((Subitem) path.elementAt(index)) != null) {
				pathArr[pathCount - 1 - index] = (Subitem) path.elementAt(index);
			}
		}
		return pathArr;
	}

/**
 * Returns the Associate Proxy, when needed.
 * @return ProxyTestObject      The top object in the hierarchy
 */
	public ProxyTestObject getAssociateProxy() {
		// A menu bar, popup or toolbar owner is recorded directly. A menu hands off to its own
		// associate proxy, and any other parent makes the separator record against itself.
		if (getMappableParent() instanceof JMenuBarProxy 
		|| getMappableParent() instanceof JPopupMenuProxy
		|| (getMappableParent().getObject() instanceof javax.swing.JToolBar)) {
			return getMappableParent();
		} else {
			if (getMappableParent() instanceof JMenuProxy) {
				return ((JMenuProxy) getMappableParent()).getAssociateProxy();
			} else {
				return this;
			}
		}
	}

/**
 * Processes a single mouse event and records a click, doubleClick or drag on the separator.
 * @param action                                     The Action
 */
	public void processSingleMouseEvent(IMouseActionInfo action) {
//If the associate proxy is self then its parent is not a menu,
//so no path is recorded for this separator.
		if (getAssociateProxy() == this) {
			// Once cleared, isSubitem is never set back to true, so later events on this proxy
			// also omit the path argument.
			isSubitem = false;
		}
		setIndex();
		boolean isDrag = isDrag(action);
		// Only the event-state-1 case, a drag, or a change of modifiers is recorded here;
		// everything else goes to the superclass.
		if (action.getEventState() == 1 || isDrag || modifiersChanged(action)) {
			String method = "click";
			
			int clicks = action.getClickCount();
			// This branch handles single and double clicks, but not a drag with more than one
			// click.
			if (clicks <= 2 && (clicks > 1 && isDrag) == false) {
				// The script flags are captured only on the first event of the action, so later
				// events reuse the pre-down state.
				if (action.getEventCount() == 1) {
					preDownState = getScriptCommandFlags();
				}
				Vector args = new Vector(20);
				Object[] argsArr;
				Rectangle rect = getScreenRectangle();
				IMouseEventInfo event0 = action.getEventInfo(0);
				Point firstPoint = new Point(event0.getX(), event0.getY());
				IMouseEventInfo eventN = action.getEventInfo(action.getEventCount() - 1);
				Point nthPoint = new Point(eventN.getX(), eventN.getY());
				// Put the keyboard modifiers in if there are any.
				int modifiers = eventN.getModifiers();
				// A modifier value of 0 or 1 adds no MouseModifiers argument.
				if (modifiers != 0 && modifiers != 1) {
					args.addElement(new MouseModifiers(modifiers));
				}
				if (isSubitem) {
					args.addElement(new List(getPath()));
				}
				if (clicks == 2) {
					method = "doubleClick"; //$NON-NLS-1$
				}

				// If this is a drag, then substitute drag for click.  Also,
				// make substitutions for source and target points.
				if (isDrag) {
					// Determine whether this was a full on drag or one with multiple points
					// outside the object.
					if  (isPointInObject(firstPoint) && isPointInObject(nthPoint)) {
						method = "drag"; //$NON-NLS-1$
					} else {
						if (isPointInObject(firstPoint)) {
							method = "dragToScreenPoint"; //$NON-NLS-1$
							// Add the start point relative to the object.
							args.addElement(new Point(firstPoint.x - rect.x, firstPoint.y - rect.y));
							// Add the mouse up signature.
							args.addElement(action.getDropPointMethodSpecification());
						} else {
							super.processSingleMouseEvent(action);
							return;
						}
					}
				} 
				argsArr = new Object[args.size()];
				for (int index = 0; index < argsArr.length; index++) {
					argsArr[index] = args.elementAt(index);
				}
				if (FtDebug.DEBUG) {
					debug.verbose("JSeparator::set spec in processSingleMouseEvent");
				}
				// The recorded call targets the associate proxy, which may be a menu bar, popup or
				// toolbar rather than this separator.
				action.setActionMethodSpecification(MethodSpecification.proxyMethod(getAssociateProxy(),
					method, argsArr, preDownState));
				
				return;
			} else {
				if (FtDebug.DEBUG) {
					debug.verbose("JSeparator delegates to super");
				}
				super.processSingleMouseEvent(action);
			}
		} else {
			super.processSingleMouseEvent(action);
		}
	}
	
	private boolean isSubitem = true;
	private boolean indexSet  = false;
	private int index = 0;	//the 0 based index of the separator
}
