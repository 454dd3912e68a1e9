package com.bravoria.test.ft.domain.java.swt;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.services.ClientSession;

/** In a simple combo, list row n lies n rows below the text field. */
public class ComboHackTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    /** A simple combo at (100,50), 20 pixels of text field, rows 15 pixels high. */
    static class SimpleCombo extends ComboHack {
        SimpleCombo() {
            super(null);
        }
        protected boolean isSimple() {
            return true;
        }
        protected int getItemIndex(Subitem subitem) {
            return ((Index) subitem).getIndex();
        }
        public Rectangle getScreenRectangle() {
            return new Rectangle(100, 50, 80, 200);
        }
        public int getItemHeight() {
            return 15;
        }
        public int getTextHeight() {
            return 20;
        }
    }

    @Test
    public void theFirstRowStartsRightBelowTheTextField() {
        assertEquals(70, new SimpleCombo().getScreenRectangle(new Index(0)).y);
    }

    @Test
    public void theThirdRowStartsTwoRowsLower() {
        assertEquals(100, new SimpleCombo().getScreenRectangle(new Index(2)).y);
    }
}
