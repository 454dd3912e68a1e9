/*
 * Declares how an HTML proxy resolves a subitem into a sub-proxy and reports screen rectangles and
 * points for a given proxy; one variant also takes a point.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.script.Subitem;

import java.awt.Point;
import java.awt.Rectangle;

public interface IHtmlGraphicalSubitem {

    public HtmlGuiProxy getSubobject(Subitem aItem);
    public java.awt.Rectangle getScreenRectangle(HtmlGuiProxy aHtmlGuiProxy);
    public java.awt.Point getScreenPoint(HtmlGuiProxy aHtmlGuiProxy);
    public java.awt.Point getScreenPoint(HtmlGuiProxy aHtmlGuiProxy, Point aPoint);
}
