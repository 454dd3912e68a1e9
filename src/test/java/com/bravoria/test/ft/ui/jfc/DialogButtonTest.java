package com.bravoria.test.ft.ui.jfc;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A dialog button whose text is cleared. */
public class DialogButtonTest {

    @Test
    public void theTextOfAButtonCanBeCleared() {
        DialogButton button = new DialogButton("OK", null);
        button.setText(null);
        assertNull(button.getText());
    }
}
