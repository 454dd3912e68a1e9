package com.bravoria.test.ft.domain.html.chrome;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** The request that the regular-expression lookup writes by hand for the extension. */
public class ChromeCommunicatorTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void controlCharactersInAValueAreEscapedInTheRequest() {
        final StringBuilder sent = new StringBuilder();
        new ChromeCommunicator() {
            protected String sendMessage(String message) {
                sent.append(message);
                return null;
            }
        }.getElementsByMatchingRegex(5, new String[] {"text"}, new String[] {"a\tb\nc"},
                new Boolean[] {false}, new Boolean[] {true});
        assertTrue(sent.toString(), sent.indexOf("\"a\\u0009b\\u000ac\"") > 0);
        assertFalse(sent.toString(), sent.toString().matches("(?s).*[\\x00-\\x1f].*"));
    }
}
