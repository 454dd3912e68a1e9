package com.bravoria.test.ft.ui.jfc;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** Keyboard use of the comparator toolbar buttons. */
public class ComparatorToolbarPanelTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    private int steps;

    @Test
    public void oneEnterKeystrokeStepsForwardOnce() {
        ComparatorToolbarPanel panel = new ComparatorToolbarPanel(false, false) {
            public void stepForward() { steps++; }
        };
        KeyEvent press = new KeyEvent(panel.forwardButton, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
        KeyEvent release = new KeyEvent(panel.forwardButton, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n');
        panel.keyListener.keyPressed(press);
        panel.keyListener.keyReleased(release);
        assertEquals(1, steps);
    }
}
