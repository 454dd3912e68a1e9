package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.UnableToPerformActionException;

/**
 * A scroll of a window's scroll bar, sent natively by emit. kind 1 scrolls by an amount, kind 2
 * scrolls to a position; orientation 1 is horizontal, 2 vertical; units 3 and 4 scroll to the
 * first and the last end.
 */
public class ScrollEvent extends Event
{
    public Window window;
    public int kind;
    public int orientation;
    public int units;
    public int amount;

    public ScrollEvent(int timestamp, Window window, int kind, int orientation, int units, int amount)
    {
        super(timestamp);
        this.window = window;
        this.kind = kind;
        this.orientation = orientation;
        this.units = units;
        this.amount = amount;
    }

    /**
     * Emits this ScrollEvent natively.
     */
    public native void emit() throws UnableToPerformActionException;

    public String toString()
    {
        return "ScrollEvent kind: " + kind + " orientation: " + orientation + " units: " + units
            + " amount: " + amount + ", window: " + (window != null ? window.toString() : "")
            + ", timestamp=" + timestamp;
    }
}
