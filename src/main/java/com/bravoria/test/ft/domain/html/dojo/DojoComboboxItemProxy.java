/*
 * Proxy for one option of a dojo combobox drop-down, reached through a channel handle. It gives
 * the option's text as a Text subitem, reports whether its inline display style hides it, reads
 * its index property, and works out a clipping rectangle from its parent container so the visible
 * part of the option can be found on screen.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlGuiProxy;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.domain.html.SubobjectProxy;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.util.RectangleUtilities;

import java.awt.Rectangle;

public class DojoComboboxItemProxy extends SubobjectProxy {

	public DojoComboboxItemProxy(HtmlTestDomainImplementation domain,
			IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	public Subitem getSubitem() {
		// Leading and trailing whitespace in .text is trimmed, so the subitem never carries
		// surrounding blanks.
		return new Text(((String)getPropertyInternal(".text")).trim());
	}
	
	/**
	 * @see com.bravoria.test.ft.domain.html.HtmlGuiProxy#getClippingParent()
	 */
	public IGraphical getClippingParent() {
		return (IGraphical) getParent();
	}
	
	public Rectangle getClippingParentRectangle() {
		if (FtDebug.DEBUG_HTML) debug.verbose("DojoComboboxItemProxy.getClippingParentRectangle: start");
		Rectangle clippingRect = null;
    	IGraphical clippingParent = getClippingParent();
    	// With no parent, the option's own screen rectangle is returned as it is, without the
    	// screen intersection below.
    	if (clippingParent == null) {
    		clippingRect = getScreenRectangle();
    	} else {
    		Rectangle rect = null;
    		
    		try {
    			// The parent's .clientRect is preferred; a failing read is swallowed and handled
    			// like a missing value.
    			rect = (Rectangle)((HtmlProxy)clippingParent).getPropertyInternal(".clientRect");
    		} catch (Throwable e) {
//    			ignore
    		}
    		if (rect == null) {
        		// subtract the scrollbars of div and span containers from the clipping rectangle
        		rect = clippingParent.getScreenRectangle();
        		String tag = ((HtmlGuiProxy)clippingParent).getHtmlTag();
        		if (rect != null && tag!=null
        				&& (tag.equalsIgnoreCase("div") || tag.equalsIgnoreCase("span"))) {
        			try {
	        			// Example: a div with a screen rectangle 200 wide and a vertical scrollbar
	        			// width of 16 gives 184; sizes that are not positive or can't be read
	        			// leave the rectangle unchanged.
	        			int vScrollWidth = (Integer)((HtmlProxy)clippingParent).getPropertyInternal(".vScrollWidth");
	        			if (vScrollWidth > 0) {
	        				rect.width -= vScrollWidth;
	        			}
	        			int hScrollHeight = (Integer)((HtmlProxy)clippingParent).getPropertyInternal(".hScrollHeight");
	        			if (hScrollHeight > 0) {
	        				rect.height -= hScrollHeight;
	        			}
        			} catch (Throwable e) {
//        				ignore
        			} 
        		}
    		}
	    	if (clippingRect == null) {
	    		clippingRect = rect;
	    	} else {
	    		clippingRect = rect.intersection(clippingRect);
	    	}
	    	// Clipping to the screen means the parts of the parent that lie off screen are not
	    	// counted.
	    	clippingRect = RectangleUtilities.intersection(Screen.get().getScreenRectangle(), clippingRect);
    	}
    	return clippingRect;
    }    
		
    public boolean isDisplayed() {
    	
    	
    	String visible = (String)getPropertyInternal("style.display");
    	// Only an inline display of none, in any letter case, hides the option; a missing property
    	// counts as displayed.
    	if (visible != null && visible.equalsIgnoreCase("none"))
    	{		
    		return false;
    	}
    	else
    		return true;
    }
    
    // return -1 when index property can't be found on this item
    public int getIndex()
	{
		// The value comes from the item's own index property, not from its position among its
		// siblings.
		Integer indexObject = (Integer)getPropertyInternal("index");
		int index = -1;
		if (indexObject != null) {
			index = indexObject.intValue();
		}
		return index;
	}
}
