package com.bravoria.test.ft.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** Splitting a command line the way the launch and playback arguments are split (not on Windows). */
public class ArgumentParserTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    private static String[] parse(String line) {
        return new ArgumentParser(line).parseArguments();
    }

    @Test
    public void aCommandLineIsSplitIntoArguments() {
        assertArrayEquals(new String[] {"-datastore", "/tmp/my project", "-playback", "Script1"},
                parse("-datastore \"/tmp/my project\" -playback Script1"));
        assertEquals(Arrays.asList("a", "b"), new ArgumentParser("a b").parseArgumentsAsList());
    }

    @Test
    public void whitespaceAndQuotesAtTheEdges() {
        assertArrayEquals(new String[0], parse(""));
        assertArrayEquals(new String[] {"a", "b"}, parse("  a \t\n b  "));
        // a quoted run joins the token it stands in
        assertArrayEquals(new String[] {"x=y z", "w"}, parse("x=\"y z\" w"));
        // an unclosed quote runs to the end; an empty quoted argument stays an argument
        assertArrayEquals(new String[] {"a", "b c"}, parse("a \"b c"));
        assertArrayEquals(new String[] {"a", "", "b"}, parse("a \"\" b"));
    }
}
