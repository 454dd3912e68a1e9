package com.bravoria.test.ft.ui.jfc;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** Removing the pattern menu from one of two text fields that have it. */
public class RegExPopupMenuTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void theMenuLeavesTheFieldItIsRemovedFrom() {
        JTextField first = new JTextField();
        JTextField second = new JTextField();
        int plain = first.getMouseListeners().length;
        RegExPopupMenu.addRegExPopupMenu(first, true);
        RegExPopupMenu.addRegExPopupMenu(second, true);
        RegExPopupMenu.removeRegExPopupMenu(first);
        assertEquals(plain, first.getMouseListeners().length);
    }
}
