package com.bravoria.test.ft.ui.jfc;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.JPanel;

import org.junit.Test;

/** The button row of the checkout dialog, spread across its width with buttons of their own sizes. */
public class CheckOutWizardDialogTest {

    @Test
    public void theLastButtonEndsAtTheRightEdge() {
        CheckOutWizardDialog.ButtonAreaLayout layout = new CheckOutWizardDialog.ButtonAreaLayout(false, 6);
        JPanel row = new JPanel(layout);
        JPanel first = new JPanel();
        first.setPreferredSize(new Dimension(60, 20));
        JPanel second = new JPanel();
        second.setPreferredSize(new Dimension(80, 20));
        row.add(first);
        row.add(second);
        row.setSize(300, 40);

        layout.layoutContainer(row);

        assertEquals(0, first.getX());
        assertEquals(300, second.getX() + second.getWidth());
    }
}
