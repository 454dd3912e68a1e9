/*
 * Exception for a screen point that lies off screen, with a message from Message.fmt that may
 * include the point.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.util.Message;

import java.awt.Point;

public class CoordinateOffScreenException extends RationalTestException implements IAutomaticRetry
{
    public CoordinateOffScreenException()
    {
        super(Message.fmt("rational_ft.coordsoffscreen"));
    }

    public CoordinateOffScreenException(Point pointOnScreen)
    {
        // A null point prints as a placeholder instead of failing.
        this(pointOnScreen != null ? pointOnScreen.toString() : "<???>");
    }

    public CoordinateOffScreenException(String pointOnScreen)
    {
        super(Message.fmt("rational_ft.coordsoffscreen_witharg", pointOnScreen));
    }
}
