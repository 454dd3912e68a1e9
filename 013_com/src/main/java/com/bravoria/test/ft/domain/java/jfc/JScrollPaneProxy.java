/*
 * Wraps a Swing scroll pane and routes scrolling requests to its scroll bars. getRealTestObject
 * decides whether the pane stands for itself or for the single scrollable component in its
 * viewport; shouldBeMapped and getAssociateProxy build on that choice. Location subitems whose
 * names start with SCROLL_ are sent to the vertical bar for up/down names and to the horizontal
 * bar otherwise. The bars are found among the children of the proxy that getScrollPaneProxy
 * answers, and the matching JScrollBarProxy then handles the subitem, its screen rectangle, clicks
 * and setState.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.domain.java.awt.ComponentProxy;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.Subitem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JScrollPane;

/**
 * Proxy for JFC JScrollPane object.
 */
public class JScrollPaneProxy extends JfcGraphicalSubitemProxy implements ISubitem 
{
    
    /**
     * Current scrollbar interest.
     */
    protected JScrollBarProxy theScrollBar = null;
    
    /**
     * Create a proxy to wrap the indicated realTestObject.
     * @param realTestObject The object to wrap.
     */
    public JScrollPaneProxy(Object realTestObject)
    {
        super(realTestObject);
    }

    public String getRole() {
        return "ScrollPane";
    }


    /**
    If this proxy is a "dummy wrapper", answer the underlying object proxy.
    * If none can be found, return self. If more than one is found, return self.
    */
    public ProxyTestObject getRealTestObject() {
        // A pane that can scroll itself is its own real object. Otherwise, if the viewport holds
        // exactly one component whose proxy can scroll (for example a single table), that proxy is
        // answered; an empty viewport or two or more children leaves the pane as itself.
        if(canBeScrolled()) {
            return this;
        } 
        Container vp = (((JScrollPane)theTestObject).getViewport());
        if(vp == null) {
            return this;
        }
        Component[] c = vp.getComponents();
        if(c.length != 1)
            return this;
        // The proxy found for the viewport child is taken as a ComponentProxy so that
        // canBeScrolled can be asked.
        ComponentProxy realThing = (ComponentProxy)ProxyClassMap.getProxy(c[0]);
        if(realThing.canBeScrolled())
            return realThing;
        return this;
    }


    public ProxyTestObject getAssociateProxy() {
        // When the mappable parent is itself a scroll pane, the search goes one level further up,
        // so nested panes do not claim the action.
        ProxyTestObject result = getMappableParent();
        if((result != null) && (result instanceof JScrollPaneProxy))
            result = result.getMappableParent();
        // With no mappable parent, the parent chain is walked to the first popup menu, and the
        // proxy of the component that invoked that popup becomes the associate; if none is found,
        // control falls through to getRealTestObject.
        if(result == null) {
            // check to see if we're inside a popup menu
            ProxyTestObject kling = getParent();
            while(kling != null) {
                if(kling instanceof JPopupMenuProxy)
                    break;
                kling = kling.getParent();
            }
            if((kling != null) && (kling instanceof JPopupMenuProxy))
                return ProxyClassMap.getProxy(((JPopupMenuProxy)kling).getInvoker());
        } else if((result instanceof JPopupMenuProxy))
            return result.getMappableParent();
        else if(result instanceof JComboBoxProxy)
            return result;
        return getRealTestObject();
    }

    
    /**
     * Override to answer if this object should be mapped into the object directory.
     * @return Boolean true if this object should be in the object directory
     */
    public boolean shouldBeMapped() {
        // When the pane hands off to a scrollable viewport child, that child is mapped and the
        // pane is not.
        if(getRealTestObject() == this)
            return true;
        return false;
    }
    
    /**
     * Answer true if point falls within the bounds of the JScrollPane object.
     * Specifically, the bounds of the scroll pane answered by getScrollPaneProxy().
     */
     public boolean isPointInObject(Point p) {
        // Both edges count as inside, since only points strictly beyond them are rejected: for x
        // 100 and width 50, x values 100 through 150 pass.
        if(!isShowing())
            return false;
        // Bounds come from the proxy answered by getScrollPaneProxy, which is this pane unless an
        // enclosing scroll pane yields its scrollable viewport child.
        Rectangle scrollBounds = getScrollPaneProxy().getScreenRectangle();
        if(p.x < scrollBounds.x)
            return false;
        if(p.x > scrollBounds.x + scrollBounds.width)
            return false;
        if(p.y < scrollBounds.y)
            return false;
        if(p.y > scrollBounds.y + scrollBounds.height)
            return false;
        
        return true;
    }


    /**
     * Answer the subitem, if it's valid.
     * @param   theSubitem
     */
    public Object getSubitem(Subitem theSubitem) {
        // Only scroll locations are supported; they are handed to the bar that getScroll picks,
        // which then searches its own arrow buttons.
        if(isScroll(theSubitem) ) {
            if(getScroll(theSubitem) == null)
                throw new UnsupportedSubitemException(theSubitem);
            return ((JScrollBarProxy)getScroll(theSubitem)).getSubitem(theSubitem);
        }
        throw new UnsupportedSubitemException(theSubitem);
    }
    
    /**
     * Returns the bounding rectangle in absolute screen coordinates defined
     * by the subitem.
     */
    public Rectangle getScreenRectangle(Subitem o) {
        // Answers null both when no matching bar exists and for subitems that are not scroll
        // locations, instead of throwing.
        if( isScroll(o) ) {
            if(getScroll(o) == null)
                return null;
            else
                return ((JScrollBarProxy)getScroll(o)).getScreenRectangle(o);
        }
        return null;
    }

    
    /**
     * Cause the object being played back to enter the state described by the given value.
     * This method is useful for single-state objects (e.g. scroll bars) or for objects which
     * are stateful in two ways (eg. a check box). The action's meaning varies with the type of
     * object. For example, when the object is a scroll bar, the
     * rule is a relative position; for a check box, the rule is a toggle check (no value).
     * @param theRule the appropriate state to be set.
     */
    public void setState(Action theRule) {
        // Determine which scroll bar
        JScrollBarProxy scroller;
        
        // The bar is chosen by the action's own direction; when the pane has no such bar, the
        // request is ignored silently, and the chosen bar clamps the position into its range.
        if(theRule.isVScroll()) {  // vertical scrollbar
            if(getVScroll() == null)
                return;
            scroller = (JScrollBarProxy)getVScroll();
        } else if(theRule.isHScroll()) {  // horizontal scrollbar
            if(getHScroll() == null)
                return;
            scroller = (JScrollBarProxy)getHScroll();
        } else
            throw new UnsupportedActionException(theRule);
               
        scroller.setState(theRule);
    }
    
    /**
     * Notify the object to perform the rule with the specified subitem
     */
    public void setState(Action theRule, Subitem theAction) {
        // Subitem forms of setState always throw here.
        throw new UnsupportedActionException(theRule);
    }
    
    /**
     * Notify the object to perform the rule with the specified subitems
     */
    public void setState(Action theRule,
                         Subitem theAction, Subitem theActionModifier) {
        throw new UnsupportedActionException(theRule);
    }

    /**
     * Convenience method to find out if a subitem is a scroll bar
     */
    public boolean isScroll(Subitem theSubitem) {
        // The prefix test accepts every scroll name, the arrow-button names as well as SCROLL_UP
        // and SCROLL_DOWN.
        if(theSubitem instanceof Location && ((Location) theSubitem).getLocation().startsWith("SCROLL_"))
            return true;
        return false;
    }

    /**
     * Perform a click operation on this object with the specified subitem
     */
     public void click(Subitem theSubitem) {
        // A scroll click with no matching bar does nothing; subitems that are not scroll locations
        // go to the superclass click.
        if(isScroll(theSubitem) ) {
            if(getScroll(theSubitem) == null)
                return;
            else
                ((JScrollBarProxy)getScroll(theSubitem)).click(theSubitem);
        } else
            super.click(theSubitem);
    }
    
    /**
    * Ask our parent JScrollPaneProxy (if any) to return
    * back to us the JScrollPane surrounding us, if one exists, and it can be scrolled.
    */
    protected JScrollPaneProxy getScrollPaneProxy() {
        // Walks up from the direct parent and stops at the mappable parent, or at null when there
        // is none. At the first scroll-pane ancestor, a viewport holding exactly one scrollable
        // component yields that ancestor pane; every other outcome answers this pane.
        ProxyTestObject boundary = getMappableParent();
        ProxyTestObject kling = getParent();
        if(kling == null)
            return this;
        while(kling != boundary) {
            if(kling instanceof JScrollPaneProxy) {
                Container vp = (((JScrollPane)((JScrollPaneProxy) kling).getObject()).getViewport());
                if(vp == null) {
                    return this;
                }
                Component[] c = vp.getComponents();
                if(c.length != 1)
                    return this;
                ComponentProxy realThing = (ComponentProxy)ProxyClassMap.getProxy(c[0]);
                if(realThing.canBeScrolled())
                    return (JScrollPaneProxy)kling;
                return this;
            }
            kling = kling.getParent();
        }
        return this;
    }
    /**
     * Convenience method to answer a ProxyTestObject representing the vertical scroll bar
    * for this scroll pane
     */
    public ProxyTestObject getVScroll() {
        // The first child proxy that reports a vertical orientation is the vertical bar; null when
        // there are no children or none is vertical.
        ProxyTestObject[] kids = getScrollPaneProxy().getChildren();
        if(kids != null) {
            for(int i = 0; i < kids.length; i++) {
                if(kids[i] instanceof ComponentProxy && ((ComponentProxy)kids[i]).isVScroll() )
                    return kids[i];
            }
            return null;
        }
        return null;
    }
            
    

    /**
     * Convenience method to answer a ProxyTestObject representing the horizontal scroll bar
    * for this scroll pane
     */
     public ProxyTestObject getHScroll() {
        // Same scan as getVScroll, but for the first child reporting a horizontal orientation.
        ProxyTestObject[] kids = getScrollPaneProxy().getChildren();
        if(kids != null) {
            for(int i = 0; i < kids.length; i++) {
                if(kids[i] instanceof ComponentProxy && ((ComponentProxy)kids[i]).isHScroll() )
                    return kids[i];
            }
            return null;
        }
        return null;
    }

    /**
     * Convenience method to answer the scroll bar a scroll subitem refers to:
     * the vertical one for up/down locations, the horizontal one otherwise.
     *
     * @param theSubitem a scroll Location subitem
     */
    public ProxyTestObject getScroll(Subitem theSubitem) {
        boolean isVScroll = false;
        
        // Up and down names select the vertical bar; every other name, including the left and
        // right buttons and any unknown SCROLL_ name, selects the horizontal one. The subitem must
        // be a Location, which callers ensure through isScroll.
        if (((Location)theSubitem).getLocation().equals("SCROLL_UPBUTTON") ||
            ((Location)theSubitem).getLocation().equals("SCROLL_DOWNBUTTON") ||
            ((Location)theSubitem).getLocation().equals("SCROLL_UP") ||
            ((Location)theSubitem).getLocation().equals("SCROLL_DOWN")) {
            isVScroll = true;
        }
        
        if (isVScroll) {
            return getVScroll();
        } else {
            return getHScroll();
        }
        
    }


}
