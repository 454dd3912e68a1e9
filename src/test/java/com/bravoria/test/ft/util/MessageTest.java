package com.bravoria.test.ft.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.bravoria.test.ft.services.ClientSession;

/** Messages formatted through the locale message service the program registers (FtMessages). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessageTest {

    private static final String INVALID = "*** Invalid resource[%s] ***";

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void a_aKeyIsFormattedWithItsArguments() {
        assertEquals("The configuration file could not be read: no such file",
                Message.fmt("configfile.load_error", "no such file"));
        assertEquals("The configuration file f.rftcust could not be written: denied",
                Message.fmt("configfile.store_error", "f.rftcust", "denied"));
        assertEquals("Internal error: 3 of 4 failed", Message.fmtInternalError("{0} of {1} failed", "3", "4"));
    }

    @Test
    public void b_aMissingKeyOrMessageGivesTheMarker() {
        assertEquals(String.format(INVALID, "no.such.key"), Message.fmt("no.such.key"));
        assertEquals(String.format(INVALID, "no.such.key"), Message.fmt("no.such.key", "x"));
        assertEquals(String.format(INVALID, "rft.internal.error"), Message.fmtInternalError("", "x"));
        try {
            Message.fmtInternalError("{0", "x");
            fail("a pattern MessageFormat rejects was formatted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void c_withoutTheServiceTheKeyCarriesItsArguments() {
        Message.resetLocaleMessage();
        assertEquals("configfile.load_error{1}{x}", Message.fmt("configfile.load_error", 1, "x"));
        assertEquals("configfile.load_error", Message.fmt("configfile.load_error"));
        assertEquals("CRF0001", Message.GetMessageID("configfile.load_error", "CRF0001"));
    }
}
