package com.bravoria.test.ft.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.ValueManagerManager;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.value.managers.ColorValue;
import com.bravoria.test.ft.value.managers.FontInfoValue;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.RectangleValue;

/** Values saved to XML and restored through the value managers a customization file registers. */
public class ValuePersistenceTest {

    @ClassRule
    public static TemporaryFolder classTemp = new TemporaryFolder();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void registerValueManagers() throws Exception {
        System.setProperty("java.awt.headless", "true");
        ClientSession.start(classTemp.newFolder("home"), classTemp.newFolder("datastore"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ConfigFile L=\".ConfigFile\">"
                + "<Section L=\".ConfigFileSection\"><Name>valueManagers</Name><Val L=\".ValueManagerManager\">"
                + "<ComponentModel L=\".ComponentModel\"><Name>Java</Name>");
        for (IManageValueClass m : new IManageValueClass[] {new RectangleValue(), new ColorValue(), new FontInfoValue()}) {
            xml.append("<Obj L=\".ValueManager\"><Id>").append(m.getCanonicalName()).append("</Id><ValueClass>")
                    .append(m.getClassName()).append("</ValueClass><Manager>").append(m.getClass().getName())
                    .append("</Manager></Obj>");
        }
        xml.append("</ComponentModel></Val></Section></ConfigFile>");
        File custom = classTemp.newFile("values.rftcust");
        Files.write(custom.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
        TestContext.getRunningTestContext().loadCustomizationFile(custom.getPath());
        ValueManagerManager.register();
    }

    private static Object roundTrip(Object value) {
        return new XmlPersist().persistFromString(new XmlPersist().persistToString(value));
    }

    @Test
    public void aListOfRectangleColorFontAndPlainValuesIsSavedAndRestored() throws Exception {
        Vector<Object> values = new Vector<Object>(Arrays.asList(new Rectangle(1, 2, 30, 40), new Color(10, 20, 30),
                new FontInfo("Dialog", Font.BOLD | Font.ITALIC, 12), "text", Integer.valueOf(5)));
        File file = temp.newFile("values.xml");

        new XmlPersist().persistOut(values, file.getPath(), null);
        Object restored = new XmlPersist().persistIn(file.getPath(), null);

        assertEquals(values, restored);
        assertEquals(100, RegisteredConverters.doCompare(values, restored));
    }

    @Test
    public void valuesCompareEqualOnlyWhenEveryFieldAgrees() {
        assertEquals(0, RegisteredConverters.doCompare(new Rectangle(0, 0, 10, 10), new Rectangle(0, 0, 10, 11)));
        assertEquals(0, RegisteredConverters.doCompare(new Color(1, 2, 3), new Color(1, 2, 4)));
        // name, style and size are scored apart and averaged
        assertEquals(66, RegisteredConverters.doCompare(new FontInfo("Dialog", Font.PLAIN, 12),
                new FontInfo("Dialog", Font.PLAIN, 14)));
        // a plain bold font keeps its style through the weight it is stored as
        assertEquals(new FontInfo("Dialog", Font.BOLD, 12), roundTrip(new FontInfo("Dialog", Font.BOLD, 12)));
    }

    @Test
    public void listsScoreTheShareOfElementsThatMatch() {
        Vector<Object> left = new Vector<Object>(Arrays.asList("a", "b", "c", "d"));
        assertEquals(75, RegisteredConverters.doCompare(left, new Vector<Object>(Arrays.asList("a", "b", "c", "x"))));
        assertEquals(75, RegisteredConverters.doCompare(left, new Vector<Object>(Arrays.asList("a", "b", "c"))));
        assertEquals(0, RegisteredConverters.doCompare(left, new Vector<Object>(Arrays.asList("w", "x", "y", "z"))));
        assertEquals("a string matches a number of the same value", 100, RegisteredConverters.doCompare("42", Integer.valueOf(42)));
    }

    @Test
    public void aCopyOfAValueIsIndependentOfItsSource() {
        Rectangle source = new Rectangle(1, 2, 3, 4);
        Rectangle copy = (Rectangle) RegisteredConverters.copy(source);
        assertNotSame(source, copy);
        source.width = 99;
        assertEquals(3, copy.width);
    }

    @Test
    public void unregisteredClassesMissingAndEmptyFilesAreRefused() throws Exception {
        try {
            new XmlPersist().persistToString(new java.awt.Insets(1, 2, 3, 4));
            fail("a value without a manager was written");
        } catch (RationalTestException expected) {
        }
        try {
            new XmlPersist().persistIn(new File(temp.getRoot(), "missing.xml").getPath(), null);
            fail("a missing file was read");
        } catch (RationalTestException expected) {
        }
        File empty = temp.newFile("empty.xml");
        try {
            new XmlPersist().persistIn(empty.getPath(), null);
            fail("an empty file was read");
        } catch (RationalTestException expected) {
        }
        // a value class the reader does not know is kept as an unsupported object, not dropped
        Object unknown = new XmlPersist().persistFromString("<Vector L=\".Vector\"><E L=\".NoSuchValue\"><X>1</X></E></Vector>");
        assertTrue(String.valueOf(unknown), ((Vector<?>) unknown).get(0) instanceof UnsupportedObject);
    }

    @Test
    public void aTimeoutReferenceIsSavedAndRestoredWithItsCauseThroughTheShippedManager() throws Exception {
        com.bravoria.test.ft.sys.HashtableEx cause = new com.bravoria.test.ft.sys.HashtableEx();
        cause.put("TIMEOUT_CAUSE", "busy");
        Object restored;
        com.bravoria.test.ft.sys.Transaction.begin();
        try {
            restored = roundTrip(new com.bravoria.test.ft.domain.RegisteredTimeoutObjectReference(cause));
        } finally {
            com.bravoria.test.ft.sys.Transaction.end();
        }
        assertTrue(String.valueOf(restored), restored instanceof com.bravoria.test.ft.domain.RegisteredTimeoutObjectReference);
        assertEquals("busy", ((com.bravoria.test.ft.domain.RegisteredTimeoutObjectReference) restored).getMap().get("TIMEOUT_CAUSE"));
    }
}
