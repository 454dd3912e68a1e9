package com.bravoria.test.ft.value.jfc;

import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** The text shown for a combo box value. */
public class ComboBoxDisplayTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aComboWithNothingSelectedIsDescribedAsEmpty() {
        assertEquals("", new ComboBoxDisplay().getPropertyDescription(new JComboBox()));
    }
}
