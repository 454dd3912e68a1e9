package com.bravoria.test.ft.value.jfc;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.value.RegularExpression;

/** The label text of a regular expression. */
public class RegularExpressionDisplayTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void angleBracketsInThePatternAreShownAsText() {
        String label = new RegularExpressionDisplay().getPropertyDescription(new RegularExpression("<b>.*"));

        assertTrue(label, label.endsWith(" &lt;b&gt;.*</html>"));
    }
}
