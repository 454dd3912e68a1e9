/*
 * Proxies a Dojo accordion pane, reading its selected state and label from the page element and
 * clicking its title area. Clicking restores and activates the top-level window, scrolls the pane
 * into view if needed, and then clicks a point inside the title-node rectangle.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;

public class DojoAccordionPaneProxy extends DojoHtmlGuiProxy {
    
    public DojoAccordionPaneProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
    }

    public boolean shouldBeMapped() {
        return false;
    }
    
    public boolean isSelected() {
        // A missing isSelected property counts as not selected.
        Boolean selected = (Boolean)getPropertyInternal("isSelected");
        if (selected != null)
            return selected.booleanValue();
        return false;
    }
    
    public String getLabel() {
        String label = null;
        try {
            // Any failure while reading the label is swallowed, so callers get null and must
            // handle it.
            label = (String)getPropertyInternal(".label");
        } catch (Exception ignore) {
        }
        return label;
    }
    
    // clicks on the title node of the pane
    public void click(MouseModifiers mods) {
        restoreTopLevelWindow();
        activateTopWindow();
        if (!isInView())
            scrollIntoView();
        // If the title rectangle is absent or no point can be derived from it, the click fails
        // with UnsupportedActionException.
        Rectangle rectToClick = (Rectangle)getPropertyInternal("titleNodeRectangle");
        Point screenPoint = null;
        if (rectToClick != null)
            screenPoint = getPointToClick(rectToClick);
        if (screenPoint != null) {
    	    clickAtScreenPoint(mods, screenPoint);
        }
        else
            throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
    }
}
