package com.bravoria.test.ft.value.jfc;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.value.FontInfo;

/** The size of a font edited through its parts. */
public class FontDisplayTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void theLargestListedSizeIsReadBack() {
        FontDisplay display = new FontDisplay();
        FontInfo info = new FontInfo("Dialog", 0, 32);
        Object size = display.getChildren(info).getProperty("size").getValue();

        assertEquals(32, ((FontInfo) display.updateFromChildren("size", size, info)).getSize());
    }
}
