/*
 * Represents a Swing scroll pane to the test framework, deciding whether the pane itself or the
 * single scrollable component in its viewport stands as the test object. getRealTestObject makes
 * that choice, shouldBeMapped is true only when the choice is the pane, and getAssociateProxy
 * picks the target for recorded actions, preferring an owning combo box. Scroll subitems and
 * scroll actions are routed to JScrollBarProxy children. The route runs through isScroll and
 * getScroll to getVScroll or getHScroll, which search the children of the pane chosen by
 * getScrollPaneProxy.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.domain.java.awt.ComponentProxy;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Proxy for a javax.swing.JScrollPane
 * 
 */

public class JScrollPaneProxy extends JfcGraphicalSubitemProxy implements ISubitem
{
    public JScrollPaneProxy(Object theObjectInTheSUT)
    {
		super(theObjectInTheSUT);
    }

    public String getRole()
    {
        return("ScrollPane");
    }

	public ProxyTestObject getRealTestObject()
	{
		// The option defaults to true, and if reading it throws, the error is only logged and the
		// default stays in force.
		boolean useNewLogic = true;
		try {
			useNewLogic = FtInstallOptions.getBooleanOption("rational.test.ft.java.jfc.jscrollpane.mapped",  useNewLogic);
			if (FtDebug.DEBUG) debug.debug("JScrollPane: shouldBeMapped: " + useNewLogic);
		} catch (Throwable e) {
			if (FtDebug.DEBUG) debug.stackTrace("JScrollPane: shouldBeMapped ", e, 1);
		}

		if (!useNewLogic) {	// old behavior, use heuristically-filtered children
			// Under the older logic the first mappable child ComponentProxy that can be scrolled
			// wins, and the pane stands for itself if there is none.
			ProxyTestObject[] childrenArray = getMappableChildren();
			if (childrenArray != null)
			{
				for(int i=0; i<childrenArray.length; i++)
				{
					if(childrenArray[i] instanceof ComponentProxy)
					{
						if (((ComponentProxy)childrenArray[i]).canBeScrolled())
						{
							return childrenArray[i];
						}
					}
				}
				// default if no scrollable children--very arbitrary!
				return this;
			}
			else
			{
				return this;
			}
		} else {
			// Under the newer logic a scrollable pane is its own object, and otherwise the
			// viewport's component is used only when it is the sole component and its proxy can be
			// scrolled.
			if (canBeScrolled())
				return this;
			JScrollPane pane = (JScrollPane)theTestObject;
			JViewport port = pane.getViewport();
			if (port == null)
				return this;
			Component[] comps = port.getComponents();
			if (comps.length != 1)
				return this;
			ComponentProxy proxy = (ComponentProxy)ProxyClassMap.getProxy(comps[0]);
			if (proxy.canBeScrolled())
				return proxy;
			return this;
		}
	}

	protected Object getViewport()
	{
		return ((JScrollPane)theTestObject).getViewport();
	}

	public ProxyTestObject getAssociateProxy()
	{
		// A mappable parent that is itself a scroll pane is skipped by one level.
		ProxyTestObject parent = getMappableParent();
		if (parent != null && parent instanceof JScrollPaneProxy)
			parent = parent.getMappableParent();
		if (parent == null)
		{
			// scroll pane in a popup?
			for (parent = getParent(); parent != null && !(parent instanceof JPopupMenuProxy); parent = parent.getParent())	;
			if (parent != null && parent instanceof JPopupMenuProxy && ((JPopupMenuProxy)parent).getInvoker() instanceof JComboBox)
				return ProxyClassMap.getProxy(((JPopupMenuProxy)parent).getInvoker());
		} else if (parent instanceof JPopupMenuProxy) {
			if (((JPopupMenuProxy)parent).getInvoker() instanceof JComboBox)
				return ProxyClassMap.getProxy(((JPopupMenuProxy)parent).getInvoker());
		} else if (parent instanceof JComboBoxProxy) {
			return parent;
		}
		// When no combo box owns the pane, actions go to whatever getRealTestObject chooses.
		return getRealTestObject();
	}

	public boolean shouldBeMapped() {
		if (getRealTestObject() == this)
			return true;
		return false;
	}

	/**
	 *
	 * @param   pt - location to be interrogated
	 * @return  true if the point is in the test object
	 */
	public boolean isPointInObject(Point pt)
	{
		if (!isShowing())
			return false;
		// rect is the visible area of the pane chosen by getScrollPaneProxy, which may be an
		// enclosing pane, and visibleRect is this pane's own.
		Rectangle rect = getScrollPaneProxy().getVisibleRectangle();
		Rectangle visibleRect = getVisibleRectangle();
		if(rect == null) return false;

		if(visibleRect.contains(pt))
			return true;

		// A point outside this pane's visible rectangle still counts if it lies in the outer
		// rectangle strictly below and right of this pane's origin. With own (10,10,100,100) and
		// outer (0,0,200,200), (150,150) is accepted but (5,150) is not.
		if(rect.contains(pt) && pt.y > visibleRect.y && pt.x > visibleRect.x )
			return true;
		else
		return false;
	}

	public Object getSubitem(Subitem subitem)
	{
		if ( isScroll(subitem) )
		{
			if ( getScroll(subitem) == null )
				throw new UnsupportedSubitemException(subitem);
			return ((JScrollBarProxy)getScroll(subitem)).getSubitem(subitem);
		}
		else
		{
			throw new UnsupportedSubitemException(subitem);
		}
	}

	/**
	 * Intersects the child's rectangle with the parent's clipped screen rectangle. With child
	 * (0,0,50,50) and parent (20,20,100,100) the result is (20,20,30,30). It returns null when the
	 * child rectangle is null, the parent is not a JavaGuiProxy, the parent rectangle is null or
	 * the overlap is empty.
	 */
	public Rectangle getClippedRect(Rectangle childRect) {
		Rectangle clipRect = null;

		// intersect the child rectangle with the parent's clipped rectangle
        if(childRect != null) {
			ProxyTestObject parent = this.getParent();
			if(parent != null && parent instanceof JavaGuiProxy) {
				Rectangle parentRect = ((JavaGuiProxy)parent).getClippedScreenRectangle();
				if(parentRect != null) {
					clipRect = new Rectangle(parentRect.intersection(childRect));
				}
			}
		}
		if(clipRect == null) return null;
		if(clipRect.width > 0 && clipRect.height > 0)
			return clipRect;
		else
			return null;
	}

	/**
	 * Unlike getSubitem, which throws for a non-scroll subitem or a missing bar, this returns null
	 * in both cases.
	 */
	public Rectangle getScreenRectangle(Subitem subitem)
	{
		if ( isScroll(subitem) )
		{
			if ( getScroll(subitem) == null )
				return null;
			return ((JScrollBarProxy)getScroll(subitem)).getScreenRectangle(subitem);
		}
		else
		{
			return null;
		}
	}

    /**
     * A scroll action for a direction the pane has no bar for is ignored silently, and any other
     * kind of action is rejected.
     */
    public void setState(Action action)
    {
		if ( action.isVScroll() )
		{
			if ( getVScroll() == null )
				return ;
			((JScrollBarProxy)getVScroll()).setState(action);
		}
		else if ( action.isHScroll() )
		{
			if ( getHScroll() == null )
				return ;
			((JScrollBarProxy)getHScroll()).setState(action);
		}
		else
		{
			throw new UnsupportedActionException(action);
		}
    }

	public void setState(Action action, Subitem item)
	{
		throw new UnsupportedMethodException(this.getClass().getName(), "setState(Action action, Subitem item)");
	}

	public void setState(Action action, Subitem start, Subitem end)
	{
		throw new UnsupportedMethodException(this.getClass().getName(), "setState(Action action, Subitem start,Subitem end)");
	}

	/**
	 * Any Location whose name starts with SCROLL_ counts, and callers check this before getScroll
	 * casts the subitem to Location.
	 */
	public boolean isScroll(Subitem subitem)
	{
		if ( (subitem instanceof Location) &&
				 (((Location)subitem).getLocation().startsWith("SCROLL_")) )
			return true;
		return false;
	}

	public void click(Subitem subitem)
	{
		if ( isScroll(subitem) )
		{
			// A scroll subitem with no matching bar makes the click do nothing.
			if ( getScroll(subitem) == null )
				return ;
			((JScrollBarProxy)getScroll(subitem)).click(subitem);
		}
		else
		{
			super.click(subitem);
		}
	}
	/**
	 * Walks raw parents up to, but not including, the mappable parent, and if that is null the
	 * walk goes up to the root. The first scroll pane found is used only when its viewport holds
	 * exactly one component and that component's proxy can be scrolled; otherwise this pane is
	 * used.
	 */
	protected JScrollPaneProxy getScrollPaneProxy()
	{
		ProxyTestObject mappableParent = getMappableParent();
		ProxyTestObject parent = getParent();
		if (parent == null)
			return this;

		while (parent != mappableParent)
		{ 
			if ( parent instanceof JScrollPaneProxy )
			{
				JScrollPaneProxy proxy = (JScrollPaneProxy) parent;
				JScrollPane pane = (JScrollPane)proxy.getObject();
				JViewport port = pane.getViewport();
				if (port == null)
					return this;
				Component[] comps = port.getComponents();
				if (comps.length != 1)
					return this;
				ComponentProxy child = (ComponentProxy)ProxyClassMap.getProxy(comps[0]);
				if (child.canBeScrolled())
					return proxy;
				return this;
			}
			parent = parent.getParent();
		}

		return this;
	}

	public ProxyTestObject getVScroll()
	{
		// Returns the first child ComponentProxy of the chosen pane that reports a vertical
		// orientation, or null when there is none or no children.
		ProxyTestObject[] childrenArray = ((ProxyTestObject)getScrollPaneProxy()).getChildren();
		if (childrenArray != null)
		{
			for(int i=0; i<childrenArray.length; i++)
			{
				if(childrenArray[i] instanceof ComponentProxy)
				{
					if (((ComponentProxy)childrenArray[i]).isVScroll())
					{
						return childrenArray[i];
					}
				}
			}
			return null;
		}
		else
		{
			return null;
		}
	}

	public ProxyTestObject getHScroll()
	{
		ProxyTestObject[] childrenArray = ((ProxyTestObject)getScrollPaneProxy()).getChildren();
		if (childrenArray != null)
		{
			for(int i=0; i<childrenArray.length; i++)
			{
				if(childrenArray[i] instanceof ComponentProxy)
				{
					if (((ComponentProxy)childrenArray[i]).isHScroll())
					{
						return childrenArray[i];
					}
				}
			}
			return null;
		}
		else
		{
			return null;
		}
	}

	public ProxyTestObject getScroll(Subitem subitem)
	{
		int orientation = 0;

		// Only the up and down names select the vertical bar, and every other scroll location,
		// including the left and right buttons, selects the horizontal bar.
		if ( ((Location)subitem).getLocation().equals("SCROLL_UPBUTTON") ||
				 ((Location)subitem).getLocation().equals("SCROLL_DOWNBUTTON") ||
				 ((Location)subitem).getLocation().equals("SCROLL_UP") ||
				 ((Location)subitem).getLocation().equals("SCROLL_DOWN") )
			orientation = 1;

		if ( orientation == 1 )
			return getVScroll();
		else if ( orientation == 0 )
			return getHScroll();
		else
			return null;
	}

	protected JScrollBarProxy theScrollBar = null;
}
