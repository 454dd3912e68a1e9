package com.bravoria.test.ft.value.jfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.ui.jfc.TextComparator;
import com.bravoria.test.ft.value.RegularExpression;

/** The label text, difference display and read-back of a regular expression. */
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

    @Test
    public void twoRegularExpressionsAreComparedByTheirPatterns() {
        TextComparator comparator = (TextComparator) new RegularExpressionDisplay().getDifferenceDisplay(
                new RegularExpression("a.*"), new RegularExpression("b.*"), true, null, true);
        assertEquals("a.*", comparator.getLeftData());
    }

    @Test
    public void theLeftTextOfTheComparatorBecomesThePattern() {
        RegularExpression re = new RegularExpression("a.*");
        new RegularExpressionDisplay().getUpdatedObject(re, new TextComparator("b.*", "abc", true, null, true));
        assertEquals("b.*", re.getPattern());
    }
}
