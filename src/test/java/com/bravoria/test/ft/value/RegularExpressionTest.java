package com.bravoria.test.ft.value;

import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** A regular expression built to match its text literally. */
public class RegularExpressionTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void bracesMatchLiterally() {
        String pattern = new RegularExpression("a{2}", true).getPattern();

        assertTrue(pattern, Pattern.matches(pattern, "a{2}"));
    }
}
