/*
 * Wraps one tab of a Dojo tab container. It reports selection, label and close-button state from
 * page properties, and clicks either the tab rectangle or the close button rectangle.
 * DojoTabContainerProxy finds these proxies by label and calls click and close on them, and it
 * uses isCloseNode to decide between recording select and close.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;

public class DojoTabPaneProxy extends DojoHtmlGuiProxy {

    public DojoTabPaneProxy(HtmlTestDomainImplementation parentDomain, IChannel parentChannel, long parentHandle) {
        super(parentDomain, parentChannel, parentHandle);
    }
    
    /**
     * Any failure reading the property, including a non-Boolean value, counts as not selected.
     */
    public boolean isSelected(){
        try {
            Boolean isSelected = (Boolean)getPropertyInternal("isSelected");
            if (isSelected == null){
                return false;
            } else {
                return isSelected.booleanValue();
            }
        } catch (Exception e) {
            return false;
        }
    }
    
    public boolean shouldBeMapped() {
        return false;
    }
    
    public String getLabel(){
        return (String)getPropertyInternal(".label");
    }
    
    /**
     * A missing property counts as false, and DojoTabContainerProxy then records a select rather
     * than a close.
     */
    public boolean isCloseNode(){
        Boolean isCloseNode = (Boolean)getPropertyInternal("isCloseNode");
        if (isCloseNode != null){
            return isCloseNode.booleanValue();
        } else {
            return false;
        }
    }

    /**
     * Scrolls only when out of view, then clicks inside tabRectangle with the given modifiers. A
     * missing rectangle or point throws UnsupportedActionException.
     */
    public void click(MouseModifiers modifiers) {
        restoreTopLevelWindow();
        activateTopWindow();
        if (isInView() == false){
            scrollIntoView();
        }
        Rectangle tabRectangle = (Rectangle)getPropertyInternal("tabRectangle");
        Point clickPoint = null;
        if (tabRectangle != null) {
            clickPoint = getPointToClick(tabRectangle);
        }
        if (clickPoint != null) {
            clickAtScreenPoint(modifiers, clickPoint);
        } else {
            throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
        }
    }
    
    /**
     * Always uses the LEFT modifiers on closeButtonRectangle. Unlike click, a missing rectangle or
     * point throws UnableToPerformActionException.
     */
    public void close(){
        restoreTopLevelWindow();
        activateTopWindow();
        if (isInView() == false){
            scrollIntoView();
        }
        Rectangle closeButtonRectangle = (Rectangle)getPropertyInternal("closeButtonRectangle");
        Point clickPoint = null;
        if (closeButtonRectangle != null) {
            clickPoint = getPointToClick(closeButtonRectangle);
        }
        if (clickPoint != null) {
            clickAtScreenPoint(LEFT, clickPoint);
        } else {
            throw new UnableToPerformActionException(Message.fmt("html.gui.no_screen_point"));
        }
    }

}
