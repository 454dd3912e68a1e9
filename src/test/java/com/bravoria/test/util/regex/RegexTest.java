package com.bravoria.test.util.regex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.RegularExpressionManager;

/** Regular expressions as verification points use them: a RegularExpression value matched by Regex. */
public class RegexTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    private static int compare(RegularExpression expected, Object actual) {
        // the comparator only scores two patterns against each other; an actual value is matched
        return new RegularExpressionManager().compare(expected, actual, (ICompareValueClass) null);
    }

    @Test
    public void anExpectedExpressionMatchesTheActualValue() {
        assertEquals(100, compare(new RegularExpression("Order [0-9]+"), "Your Order 42 is ready"));
        assertEquals(0, compare(new RegularExpression("Order [0-9]+"), "your order 42"));
        assertEquals(100, compare(new RegularExpression("^1, null, 3$"), new Object[] {1, null, 3}));
        assertEquals(0, compare(new RegularExpression(".*"), null));
    }

    @Test
    public void aLiteralExpressionMatchesOnlyItsOwnText() {
        String text = "a.b*(c)?[d]$^|\\-:=+\t";
        RegularExpression literal = new RegularExpression(text, true);
        assertEquals(100, compare(literal, "x" + text + "y"));
        assertEquals(0, compare(literal, "axb*(c)?[d]$^|\\-:=+\t"));
        assertEquals("", new RegularExpression(null, true).getPattern());
        assertEquals(new RegularExpression("a\\.b"), new RegularExpression("a.b", true));
    }

    @Test
    public void aBadPatternIsReportedAsSuch() {
        try {
            compare(new RegularExpression("Order (["), "Order");
            fail("matched with a bad pattern");
        } catch (RationalTestException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Unclosed character class"));
        }
        for (String pattern : new String[] {"a(", null}) {
            try {
                new Regex(pattern);
                fail("compiled " + pattern);
            } catch (RegexSyntaxException expected) {
            }
        }
        for (int flags : new int[] {4, -1}) {
            try {
                new Regex("a", flags);
                fail("took the match flags " + flags);
            } catch (RegexSyntaxException expected) {
            }
        }
    }

    @Test
    public void theGroupsOfTheLastMatchAreKept() {
        Regex re = new Regex("(\\d+)-(\\d+)");
        assertNull(re.getMatch());
        assertTrue(re.matches("tel 12-34"));
        assertEquals("12-34", re.getMatch());
        assertEquals("34", re.getMatch(2));
        assertEquals(2, re.getMatchCount());
        assertFalse(re.matches("none"));
        assertNull(re.getMatch());
    }

    @Test
    public void matchFlagsChangeCaseAndLineMatching() {
        assertFalse(new Regex("^b").matches("a\nB"));
        assertFalse(new Regex("^b", Regex.MATCH_MULTILINE).matches("a\nB"));
        assertTrue(new Regex("^b", Regex.MATCH_MULTILINE | Regex.MATCH_CASEINDEPENDENT).matches("a\nB"));
        assertTrue(new Regex("\u00e9t\u00e9", Regex.MATCH_CASEINDEPENDENT).matches("\u00c9T\u00c9"));
        assertEquals(Regex.MATCH_MULTILINE, new Regex("a", Regex.MATCH_MULTILINE).getMatchFlags());
    }
}
