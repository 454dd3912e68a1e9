package com.bravoria.test.ft.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.InvalidOptionException;
import com.bravoria.test.ft.util.InvalidOptionTypeException;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.OptionNotFoundException;

/** The option manager of a client session, with options defined by a customization file. */
public class OptionManagerTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static String option(String name, int type, String defaultValue, String rest) {
        return "<Obj L=\".Option\"><Name>" + name + "</Name><Type>" + type + "</Type><ReadOnly>false</ReadOnly>"
                + "<DefaultValue>" + defaultValue + "</DefaultValue><Description/><Label/><Category>test</Category>"
                + rest + "</Obj>\n";
    }

    @BeforeClass
    public static void defineOptions() throws Exception {
        File datastore = temp.newFolder("datastore");
        ClientSession.start(temp.newFolder("home"), datastore);
        File custom = temp.newFile("test.rftcust");
        Files.write(custom.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ConfigFile L=\".ConfigFile\">"
                + "<Section L=\".ConfigFileSection\"><Name>options</Name><Val L=\".Options\">\n"
                + option("rt.test_level", 1, "low", "<LegalValues L=\".Vector\"><E>low</E><E>high</E></LegalValues>")
                + option("rt.test_count", 3, "5", "<MinValue>1</MinValue><MaxValue>10</MaxValue>")
                + option("rt.test_ratio", 6, "0.5", "<MinValue/><MaxValue/>")
                + "</Val></Section></ConfigFile>\n").getBytes(StandardCharsets.UTF_8));
        TestContext.getRunningTestContext().loadCustomizationFile(custom.getPath());
        new OptionManager().init(datastore.getPath());
    }

    @Test
    public void anOptionIsSetReadAndReset() {
        assertEquals(5, OptionManager.getInteger("rt.test_count"));
        OptionManager.set("rt.test_count", Integer.valueOf(7));
        assertEquals(7, OptionManager.getInteger("rt.test_count"));
        OptionManager.reset("rt.test_count");
        assertEquals(5, OptionManager.getInteger("rt.test_count"));

        OptionManager.set("rt.test_level", "high");
        OptionManager.set("rt.test_count", Integer.valueOf(2));
        OptionManager.resetAll();
        assertEquals("low", OptionManager.getString("rt.test_level"));
        assertEquals(5, OptionManager.getInteger("rt.test_count"));
    }

    @Test
    public void anUnknownOptionIsNotFound() {
        Runnable[] uses = {
            () -> OptionManager.get("rt.test_unknown"),
            () -> OptionManager.set("rt.test_unknown", "x"),
            () -> OptionManager.reset("rt.test_unknown")};
        for (Runnable use : uses) {
            try {
                use.run();
                fail("an unknown option was used");
            } catch (OptionNotFoundException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("rt.test_unknown"));
            }
        }
    }

    @Test
    public void aValueOfAnotherNumberTypeIsConvertedWhereItFits() {
        OptionManager.set("rt.test_count", Long.valueOf(8));
        assertEquals(Integer.valueOf(8), OptionManager.get("rt.test_count"));
        OptionManager.set("rt.test_ratio", Integer.valueOf(2));
        assertEquals(2.0, OptionManager.getDouble("rt.test_ratio"), 0.0);

        Object[][] wrong = {{"rt.test_count", Long.valueOf(3000000000L)}, {"rt.test_count", "8"},
            {"rt.test_level", Integer.valueOf(1)}, {"rt.format_xml_output", "true"}};
        for (Object[] set : wrong) {
            try {
                OptionManager.set((String) set[0], set[1]);
                fail("set " + set[0] + " to " + set[1]);
            } catch (InvalidOptionTypeException expected) {
            }
        }
        try {
            OptionManager.getString("rt.test_count");
            fail("read an integer option as a string");
        } catch (InvalidOptionTypeException expected) {
        }
        assertEquals(8, OptionManager.getInteger("rt.test_count"));
    }

    @Test
    public void aValueOutsideTheDefinitionIsRefused() {
        try {
            OptionManager.set("rt.test_count", Integer.valueOf(11));
            fail("set a value above the maximum");
        } catch (InvalidOptionException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("11"));
        }
        try {
            OptionManager.set("rt.test_level", "medium");
            fail("set a value that is not a legal value");
        } catch (InvalidOptionException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("low, high"));
        }
        OptionManager.set("rt.test_count", Integer.valueOf(10));
        assertEquals(10, OptionManager.getInteger("rt.test_count"));
    }
}
