package com.bravoria.test.ft.vom;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import org.junit.Test;

/** Removing one id keeps every other id on its own rectangle. */
public class VOMRectanglesTest {

    @Test
    public void removeKeepsLaterIdsOnTheirRectangles() {
        Rectangle a = new Rectangle(0, 0, 10, 10);
        Rectangle b = new Rectangle(10, 0, 10, 10);
        Rectangle c = new Rectangle(20, 0, 10, 10);
        VOMRectangles rects = new VOMRectangles(1, a);
        rects.addRectangle(2, b);
        rects.addRectangle(3, c);

        rects.removeRectangle(1);

        assertEquals(b, rects.getRectangleForVomID(2));
        assertEquals(c, rects.getRectangleForVomID(3));
    }

    @Test
    public void removeKeepsSharedRectangleForTheOtherId() {
        Rectangle a = new Rectangle(0, 0, 10, 10);
        VOMRectangles rects = new VOMRectangles(1, a);
        rects.addRectangle(2, new Rectangle(0, 0, 10, 10));

        rects.removeRectangle(1);

        assertEquals(a, rects.getRectangleForVomID(2));
    }
}
